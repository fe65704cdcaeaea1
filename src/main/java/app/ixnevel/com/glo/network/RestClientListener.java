package app.ixnevel.com.glo.network;

import app.ixnevel.com.glo.view.model.vo.IValueObject;

import com.android.volley.Response;

/**
 * Receives the outcome of a ConnectionRequest or MultipartRequest: the parsed value object, or the
 * app's Error that the request mapped from the Volley failure.
 */
public interface RestClientListener extends Response.Listener<IValueObject>, Response.ErrorListener {

    /**
     * Called with the app error built from a failed request.
     */
    void onErrorInResponse(app.ixnevel.com.glo.Error.Error error);
}
