/*
 * Volley POST request that builds a multipart body from request objects keyed by part name, then
 * parses a JSON object response with Gson. The body entity is built once in the constructor, so
 * the parameter map and the files its objects point to must be ready before construction.
 * getBodyContentType and getBody then both read that same entity, including its generated
 * boundary. Parsed objects go to the listener's onResponse. VolleyErrors are mapped to app Error
 * codes and passed to onErrorInResponse.
 */
package app.ixnevel.com.glo.network;

import android.graphics.Bitmap;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.view.model.ro.CreatePostRO;
import app.ixnevel.com.glo.view.model.ro.IRequestObject;
import app.ixnevel.com.glo.view.model.ro.PostStatusRO;
import app.ixnevel.com.glo.view.model.ro.UploadPicRO;
import app.ixnevel.com.glo.view.model.vo.IValueObject;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This wrapper class is used to send the multipart to the server.
 *
 * @param <E> type of the value object the response is parsed into
 * @param <T> type of the request objects that make up the parts
 */
class MultipartRequest<E extends IValueObject, T extends IRequestObject> extends Request<IValueObject> {
    /**
     * The Gson object the parser will use.
     */
    private final Gson mGson = new Gson();
    //httpmime library for making multipart Http Request
    private HttpEntity mHttpEntity;

    /**
     * The response class by which the JSON response will be parsed.
     */
    private Class<E> mResponseVoClass;

    /**
     * The listener interface for the response.
     */
    private final RestClientListener mListener;

    /**
     * The headers to be sent with the request.
     */
    private final Map<String, String> mHeaders;

    /**
     * The parameters to be sent as multipart parts with the request.
     */
    private final Map<String, T> mParams;


    /**
     * The method is always POST. params must not be null, because buildMultipartEntity reads its
     * key set straight away.
     */
    public MultipartRequest(String url, Map<String, String> headers, Map<String,
            T> params, RestClientListener responseListener, Class<E> responseVoClass) {
        super(Method.POST, url, responseListener);
        // The first attempt gets 250000 ms. With a multiplier of 1.0, the single retry gets 250000
        // + 250000 = 500000 ms.
        setRetryPolicy(new DefaultRetryPolicy(250000,
                1,
                1.0f));
        mResponseVoClass = responseVoClass;
        mListener = responseListener;
        mHeaders = headers;
        mParams = params;
        // Built once and shared by getBodyContentType and getBody, so the boundary in the
        // Content-Type header matches the one written in the body.
        mHttpEntity = buildMultipartEntity();
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When headers are null, Volley's default empty map is used instead.
        return (mHeaders != null) ? mHeaders : super.getHeaders();
    }

    private HttpEntity buildMultipartEntity(Bitmap file) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.addBinaryBody("picture", file.getNinePatchChunk());
        return builder.build();
    }


    /**
     * Goes through each param once and adds parts according to the request-object type. Values of
     * any other type add no parts.
     */
    private HttpEntity buildMultipartEntity() {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        Set<String> keys = mParams.keySet();
        for (String key : keys) {
            // The picture goes out as a file part named after the map key, with the object's MIME
            // type and the file's own name. For example, key "avatar" with path ".../me.jpg" sends
            // part "avatar" with filename me.jpg.
            if (mParams.get(key) instanceof UploadPicRO) {
                UploadPicRO picObj = (UploadPicRO) mParams.get(key);
                File picFile = new File(picObj.getmContentPath());
                builder.addBinaryBody(key,
                        picFile,
                        ContentType.create(picObj.getmMimeType()),
                        picFile.getName());
            } else if (mParams.get(key) instanceof PostStatusRO) {
                PostStatusRO postStatusObj = (PostStatusRO) mParams.get(key);
                File picFile = new File(postStatusObj.getmContentPath());
                builder.addBinaryBody(key,
                        picFile,
                        ContentType.create(postStatusObj.getmMimeType()),
                        picFile.getName());
                builder.addTextBody("body", postStatusObj.getStatus());
            } else if (mParams.get(key) instanceof CreatePostRO) {
                CreatePostRO createPostRO = (CreatePostRO) mParams.get(key);
                if (createPostRO.getPostBody() != null)
                    builder.addTextBody("body", createPostRO.getPostBody());
                if (createPostRO.getTitle() != null)
                    builder.addTextBody("title", createPostRO.getTitle());
                if (createPostRO.getTagList() != null)
                    builder.addTextBody("tag_list", createPostRO.getTagList());
                if (createPostRO.getPostClass() != null)
                    builder.addTextBody("post_class", createPostRO.getPostClass().name());
                if (createPostRO.getUserId() != null)
                    builder.addTextBody("user_id", createPostRO.getUserId());
                // Each non-null attachment becomes its own file part under the shared name
                // "attachments[]", so three attachments give three parts with that name. Null
                // entries are skipped.
                if (createPostRO.getAttachments() != null) {
                    for (PostStatusRO uploadPicRO : createPostRO.getAttachments()) {
                        if (uploadPicRO != null) {
                            File picFile = new File(uploadPicRO.getmContentPath());
                            builder.addBinaryBody("attachments[]",
                                    picFile,
                                    ContentType.create(uploadPicRO.getmMimeType()),
                                    picFile.getName());
                        }
                    }
                }
            }
        }
        // The built entity holds the boundary that getBodyContentType later reports.
        return builder.build();
    }


    @Override
    public String getBodyContentType() {
        // Returns multipart/form-data together with its boundary parameter, which the server needs
        // to split the parts.
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // writeTo streams every part, file contents included, into one in-memory byte array, so
        // memory use grows with the size of the files.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mHttpEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }


    /**
     * Unlike ConnectionRequest, parsing uses Gson directly and turns only a top-level JSON object
     * into a result.
     */
    @Override
    protected Response<IValueObject> parseNetworkResponse(NetworkResponse
                                                                 response) {
        Response result = null;
        try {
            // The charset comes from the Content-Type header, with Volley's ISO-8859-1 fallback
            // when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.debug("API Response", jsonString);
            Object json = new JSONTokener(jsonString).nextValue();
            if (json instanceof JSONObject) {
                // Gson maps the whole body text onto the fields of mResponseVoClass in one pass.
                IValueObject obj = mGson.fromJson(jsonString, mResponseVoClass);
                result = Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            Logger.debug("Multipart", e.toString());
        }
        return result;
    }

    @Override
    protected void deliverResponse(IValueObject response) {
        // Called by Volley on its delivery thread with the object parseNetworkResponse produced.
        mListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Maps errors as ConnectionRequest does, with two differences: only "UnknownHostException"
        // in the message counts as no network, and timeouts are reported as ERR_REST_ERROR.
        if (error instanceof AuthFailureError) {
            app.ixnevel.com.glo.Error.Error restError = new app.ixnevel.com.glo.Error.Error();
            restError.setErrorCode(Error.ERR_AUTH_FAILURE);
            restError.setErrorClass(mResponseVoClass.getSimpleName());
            restError.setErrorMsg(error.getMessage());
            mListener.onErrorInResponse(restError);
        } else if (error instanceof NoConnectionError) {
            app.ixnevel.com.glo.Error.Error restError = new app.ixnevel.com.glo.Error.Error();
            // A message containing "Network is unreachable", or a null message, therefore gets
            // ERR_REST_ERROR here.
            if (null != error.getMessage() && error.getMessage()
                    .contains("UnknownHostException")) {
                restError.setErrorCode(Error.ERR_NO_NETWORK);
                restError.setErrorClass(mResponseVoClass.getSimpleName());
                restError.setErrorMsg(error.getMessage());
                mListener.onErrorInResponse(restError);
            } else {
                restError.setErrorCode(Error.ERR_REST_ERROR);
                restError.setErrorClass(mResponseVoClass.getSimpleName());
                restError.setErrorMsg(error.getMessage());
                mListener.onErrorInResponse(restError);
            }
        } else if (error instanceof TimeoutError) {
            // Timeouts share the generic ERR_REST_ERROR code, so the code alone does not tell them
            // apart from other failures. Only the message differs.
            app.ixnevel.com.glo.Error.Error restError = new app.ixnevel.com.glo.Error.Error();
            restError.setErrorClass(mResponseVoClass.getSimpleName());
            restError.setErrorCode(Error.ERR_REST_ERROR);
            restError.setErrorMsg(error.getMessage());
            mListener.onErrorInResponse(restError);
        } else {
            // Covers every other VolleyError, such as a ParseError or a server error. Each branch
            // calls onErrorInResponse exactly once.
            app.ixnevel.com.glo.Error.Error restError = new app.ixnevel.com.glo.Error.Error();
            restError.setErrorClass(mResponseVoClass.getSimpleName());
            restError.setErrorCode(Error.ERR_REST_ERROR);
            restError.setErrorMsg(error.getMessage());
            mListener.onErrorInResponse(restError);
        }
    }

}
