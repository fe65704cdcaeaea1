/*
 * A callback with two outcomes. Success gets an untyped response and failure gets the app's Error
 * object.
 */
package app.ixnevel.com.glo.framework.iface;

public interface IResponseListener {
    void updateViewOnSuccess(Object response);

    void updateViewOnFailure(app.ixnevel.com.glo.Error.Error error);
}
