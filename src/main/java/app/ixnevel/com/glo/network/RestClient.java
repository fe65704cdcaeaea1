package app.ixnevel.com.glo.network;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.framework.impl.IAdapterListener;
import app.ixnevel.com.glo.view.model.ro.IRequestObject;
import app.ixnevel.com.glo.view.model.vo.IValueObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Sends one request for a controller and hands the result back to it. Plain requests go out as a
 * ConnectionRequest, uploads as a MultipartRequest, both on one shared Volley queue; Volley
 * delivers the outcome on the main thread, where it reaches the controller's
 * onNetworkCallSuccess or onNetworkCallFailure.
 */
public class RestClient implements RestClientListener {

    private static RequestQueue mRequestQueue;

    private final String mUrl;
    private final int mMethod;
    private final Map<String, String> mHeaders;
    private final Map<String, String> mBodyParams;
    private final Class<? extends IValueObject> mResponseVoClass;
    private final IAdapterListener mListener;

    /**
     * @param url             full request URL
     * @param method          Volley request method: 0 = GET, 1 = POST
     * @param headers         request headers, or null for Volley's defaults
     * @param bodyParams      form body of a POST, or null for none
     * @param responseVoClass class the response is parsed into; its simple name marks errors
     * @param listener        controller that receives the result
     */
    public RestClient(String url, int method, Map<String, String> headers, Map<String, String> bodyParams,
                      Class<? extends IValueObject> responseVoClass, IAdapterListener listener) {
        mUrl = url;
        mMethod = method;
        mHeaders = headers;
        mBodyParams = bodyParams;
        mResponseVoClass = responseVoClass;
        mListener = listener;
    }

    /**
     * Returns the queue shared by every request of the app, creating it on first use.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(GloApp.getContext());
        }
        return mRequestQueue;
    }

    /**
     * Queues the request with the method, headers and body given at construction.
     */
    public void execute() {
        getRequestQueue().add(new ConnectionRequest(mMethod, mUrl, mResponseVoClass, mHeaders, mBodyParams, this));
    }

    /**
     * Queues a multipart POST whose parts are built from the given request objects, each named by
     * its key. A part that cannot be built (a blank MIME type, for example) is reported to the
     * controller as error code 3 instead of being sent.
     */
    public <T extends IRequestObject> void executeMultipart(Map<String, T> parts) {
        MultipartRequest<? extends IValueObject, T> request;
        try {
            request = new MultipartRequest<>(mUrl, mHeaders, parts, this, mResponseVoClass);
        } catch (RuntimeException e) {
            onErrorInResponse(newError(e.getMessage()));
            return;
        }
        getRequestQueue().add(request);
    }

    /**
     * Passes the parsed value object to the controller.
     */
    @Override
    public void onResponse(IValueObject response) {
        mListener.onNetworkCallSuccess(response);
    }

    /**
     * Passes the app error to the controller.
     */
    @Override
    public void onErrorInResponse(app.ixnevel.com.glo.Error.Error error) {
        mListener.onNetworkCallFailure(error);
    }

    /**
     * Both requests map their failures themselves; any VolleyError that still arrives here is
     * reported as error code 3.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        onErrorInResponse(newError(error.getMessage()));
    }

    private app.ixnevel.com.glo.Error.Error newError(String message) {
        app.ixnevel.com.glo.Error.Error error = new app.ixnevel.com.glo.Error.Error();
        error.setErrorCode(Error.ERR_REST_ERROR);
        error.setErrorClass(mResponseVoClass.getSimpleName());
        error.setErrorMsg(message);
        return error;
    }
}
