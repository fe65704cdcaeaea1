/*
 * Joins Volley's response and error listener interfaces into one type without adding any methods.
 */
package app.ixnevel.com.glo.framework.iface;

import com.android.volley.Response;

public interface NetworkResponseListener extends Response.ErrorListener, Response.Listener {
}
