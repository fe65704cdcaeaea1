/*
 * A Volley success and error listener that adds two view-notification hooks, each taking an
 * untyped object.
 */
package app.ixnevel.com.glo.framework.iface;

import com.android.volley.Response;

public interface IViewControllerListener extends Response.ErrorListener, Response.Listener {

    void notifyViewOnSuccess(Object response);

    void notifyViewOnFailure(Object error);
}
