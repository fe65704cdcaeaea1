package app.ixnevel.com.glo.framework.iface;

import android.view.View;

/**
 * This interface is created to pass the callback from the adapter class to the fragment class
 *
 **/
public interface CustomItemClickListener {
  /**
   * Receives only the clicked view and its adapter position; no item object.
   */
  void onItemClick(View view, int position);
}
