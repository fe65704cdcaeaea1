/*
 * Volley request that sends optional form params and headers, then turns the response body into
 * value objects of a class the caller chooses. parseNetworkResponse decodes the body with the
 * charset named in the response headers. It sends a top-level array element by element, or a
 * top-level object whole, to ParseResponse. Volley hands a successful result to deliverResponse
 * and any VolleyError to deliverError. deliverError maps the error to an app Error code and then
 * calls the same RestClientListener that was also passed to the base constructor.
 */
package app.ixnevel.com.glo.network;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.ListOfJSONVO;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Volley request that parses a JSON object or array response into value objects.
 */
public class ConnectionRequest extends Request<IValueObject> {

    /**
     * Gets parsed results through onResponse and mapped app Errors through onErrorInResponse.
     */
    private RestClientListener listener;
    /**
     * When params or headers are null, getParams and getHeaders fall back to Volley's defaults.
     */
    private Map<String, String> params;
    /**
     * The type each parsed object is built as. deliverError also copies its simple name into the
     * error class of every Error it creates.
     */
    private Class<? extends IValueObject> mResponseVoClass;
    private Map<String, String> headers;

    public ConnectionRequest(int method, String url, Class<? extends IValueObject> responseVOClass, Map<String, String> headers,
                             Map<String, String> params, RestClientListener responseListener) {
        super(method, url, responseListener);
        // The first attempt times out after 12500 ms. With a backoff multiplier of 1, the single
        // retry gets 12500 + 12500 × 1 = 25000 ms, so there are at most two attempts.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(12500, 1, 1);
        setRetryPolicy(retryPolicy);
        mResponseVoClass = responseVOClass;
        this.headers = headers;
        this.params = params;
        this.listener = responseListener;
    }

    /**
     * Passing some parameters to the server
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes these params as the form body only for methods that carry a body, such as
        // POST or PUT.
        return (null != this.params) ? this.params : super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's default is an empty map, so null headers add no extra headers.
        return (headers != null) ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(IValueObject response) {
        // Volley calls this on its delivery thread, the main thread by default, with the value
        // parseNetworkResponse succeeded with.
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Every branch builds a fresh Error and calls onErrorInResponse once. Only the code
        // differs: auth failure, no network, timeout, or the generic REST error for everything
        // else.
        if (error instanceof AuthFailureError) {
            app.ixnevel.com.glo.Error.Error restError = new app.ixnevel.com.glo.Error.Error();
            restError.setErrorCode(Error.ERR_AUTH_FAILURE);
            restError.setErrorClass(mResponseVoClass.getSimpleName());
            restError.setErrorMsg(error.getMessage());
            listener.onErrorInResponse(restError);
        } else if (error instanceof NoConnectionError) {
            app.ixnevel.com.glo.Error.Error restError = new app.ixnevel.com.glo.Error.Error();
            // The two cases are told apart only by message text. A message containing
            // "UnknownHostException" or "Network is unreachable" gives ERR_NO_NETWORK. Something
            // like "Connection refused", or a null message, gives ERR_REST_ERROR.
            if (null != error.getMessage() && (error.getMessage()
                    .contains("UnknownHostException") || error.getMessage().contains("Network is unreachable"))) {
                restError.setErrorCode(Error.ERR_NO_NETWORK);
                restError.setErrorClass(mResponseVoClass.getSimpleName());
                restError.setErrorMsg(error.getMessage());
                listener.onErrorInResponse(restError);
            } else {
                restError.setErrorCode(Error.ERR_REST_ERROR);
                restError.setErrorClass(mResponseVoClass.getSimpleName());
                restError.setErrorMsg(error.getMessage());
                listener.onErrorInResponse(restError);
            }
        } else if (error instanceof TimeoutError) {
            app.ixnevel.com.glo.Error.Error restError = new app.ixnevel.com.glo.Error.Error();
            restError.setErrorClass(mResponseVoClass.getSimpleName());
            restError.setErrorCode(Error.ERR_NETWORK_TIMEOUT);
            restError.setErrorMsg(error.getMessage());
            listener.onErrorInResponse(restError);
        } else {
            app.ixnevel.com.glo.Error.Error restError = new app.ixnevel.com.glo.Error.Error();
            restError.setErrorClass(mResponseVoClass.getSimpleName());
            restError.setErrorCode(Error.ERR_REST_ERROR);
            restError.setErrorMsg(error.getMessage());
            listener.onErrorInResponse(restError);
        }
    }

    /**
     * Runs on a Volley worker thread, so the heavy parsing stays off the main thread.
     */
    @Override
    protected Response<IValueObject> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // The charset comes from the Content-Type header. HttpHeaderParser falls back to
            // ISO-8859-1 when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Logger.debug("API Response", jsonString);
            // nextValue reads only the first JSON value, to find out whether the body is an array
            // or an object before the full parse.
            Object json = new JSONTokener(jsonString).nextValue();
            if (json instanceof JSONArray) {
                List<IValueObject> objectList = new ArrayList<IValueObject>();
                // The body is parsed again as an array. getJSONObject throws JSONException if any
                // element is not an object, so a body like [1,2] makes the whole response a
                // ParseError.
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String jsonStringValue = jsonObject.toString();
                    // Each element is turned back into text so ParseResponse can parse it on its
                    // own into mResponseVoClass.
                    IValueObject obj = new ParseResponse().doParsing(jsonStringValue,
                            mResponseVoClass);
                    objectList.add(obj);
                }
                // Wrapping the list lets many objects travel as the single IValueObject result. An
                // empty array gives an empty list.
                ListOfJSONVO listJSON = new ListOfJSONVO();
                listJSON.setValueObjects(objectList);
                result = Response.success(listJSON,
                        HttpHeaderParser.parseCacheHeaders(response));
            } else if (json instanceof JSONObject) {
                IValueObject obj = new ParseResponse().doParsing(jsonString,
                        mResponseVoClass);
                // The cache entry built from the response headers lets Volley's cache follow the
                // server's caching directives.
                result = Response.success(obj,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            // Each parse failure becomes a ParseError. Volley routes it to deliverError, where it
            // falls into the generic ERR_REST_ERROR branch.
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;

    }

}
