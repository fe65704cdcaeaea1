package app.ixnevel.com.glo.framework.iface;

import android.view.View;

/**
 * This interface is created to pass the callback from the adapter class to the fragment class while in search mode
 *
 **/
public interface CustomItemClickListenerSearch {
    /**
     * Same as CustomItemClickListener, but also carries an item value of any type.
     */
    void onItemClick(View view, int position, Object value);
}
