/*
 * Posts a status update for the stored user, either as plain text or as a multipart upload with an
 * attached file. The plain path URL-encodes the status text into a "body" query parameter. The
 * file path puts the file location, its MIME type and the text into one PostStatusRO under
 * "attachments[]" and hands that to RestClient.executeMultipart. Both paths target the
 * users/{userName}/status path, built from the configured base URL, the app key, and the
 * "appToken" and "userName" preferences. Results go to the constructor's listener through the two
 * callbacks.
 */
package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.ro.IRequestObject;
import app.ixnevel.com.glo.view.model.ro.PostStatusRO;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.LogoutResponseVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PostStatusController extends BaseControllerImpl {

    /**
     * Set only by the constructor. Both callbacks use it, so a null listener makes them throw.
     */
    private IResponseListener networkResponseListener;

    public PostStatusController(IResponseListener responseListener) {
        this.networkResponseListener = responseListener;
    }


    public void postStatus(final IRequestObject requestObject) {

        Map<String, String> headers = new HashMap<String, String>();

        Map<String, String> bodyParams = new HashMap<String, String>();

        // The cast throws ClassCastException unless the request object is a PostStatusRO.
        PostStatusRO object = (PostStatusRO) requestObject;

        String statusValue = object.getStatus();

        bodyParams.put("body", statusValue);

        // The status becomes one encoded pair, so "hi there" gives "body=hi+there". A null status
        // gives "body=".
        String postStatusValue = mapToString(bodyParams);

        String status_base_url = getPostStatusUrl(postStatusValue);

        headers.put("Content-Type", "application/json");

        headers.put("Accept", "application/json");

        // method 1 = POST
        RestClient restClient = new RestClient(status_base_url, 1, headers, null, LogoutResponseVO.class, this);

        // The body map is null, so the status text reaches the server only as the URL query,
        // despite the JSON Content-Type header.
        restClient.execute();
    }

    public void postStatusWithImage(String contentPath, String contentMime, String statusText) {

        Map<String, String> headers = new HashMap<String, String>();

        String uploadURI = getPostStatusWithImageUrl("upload_profile_picture");

        headers.put("Accept", "application/json");

        // The map's key, "attachments[]", is the field name paired with the file details for the
        // multipart request.
        Map<String, PostStatusRO> params = new HashMap<String, PostStatusRO>();

        PostStatusRO picDetails = new PostStatusRO();
        picDetails.setmContentPath(contentPath);
        picDetails.setmMimeType(contentMime);
        picDetails.setStatus(statusText);
        params.put("attachments[]", picDetails);


        // Only Accept is set here; no Content-Type header is added, unlike postStatus. No query
        // string is built, so the status text travels inside the PostStatusRO.
        RestClient restClient = new RestClient(uploadURI, 1, headers, null, LogoutResponseVO.class, this);

        // executeMultipart is used instead of execute, so the file path, MIME type and text are
        // all handed over together.
        restClient.executeMultipart(params);

    }


    private String getPostStatusWithImageUrl(String statusValue) {

        Config config = AppConfig.getInstance().getConfigData();

        String baseUrl = config.getBaseUrl();

        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();

        String token = pref.getValue("appToken");

        String appToken = "/" + token + "/gloapis/users/";

        // The stored user name is inserted into the path as is, without URL encoding.
        String profileName = pref.getValue("userName") + "/status";

        String postStatusUrl = baseUrl + appKey + appToken + profileName;

        return postStatusUrl;
    }


    private String getPostStatusUrl(String statusValue) {

        Config config = AppConfig.getInstance().getConfigData();

        String baseUrl = config.getBaseUrl();

        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();

        String token = pref.getValue("appToken");

        String appToken = "/" + token + "/gloapis/users/";

        String profileName = pref.getValue("userName") + "/status";

        String profile = "?" + statusValue;

        // The result has the form base+key+"/TOKEN/gloapis/users/NAME/status?body=hi+there".
        String postStatusUrl = baseUrl + appKey + appToken + profileName + profile;

        return postStatusUrl;
    }

    /**
     * Builds the query text from "key=value" pairs joined by "&", each URL-encoded as UTF-8, with
     * null keys or values written as empty text. Here the map only ever holds "body", so no "&"
     * appears.
     */
    private String mapToString(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();

        for (String key : map.keySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            String value = map.get(key);
            try {
                stringBuilder.append((key != null ? URLEncoder.encode(key, "UTF-8") : ""));
                stringBuilder.append("=");
                stringBuilder.append(value != null ? URLEncoder.encode(value, "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The value object is forwarded unchanged for either kind of post.
     */
    @Override
    public void onNetworkCallSuccess(IValueObject valueObject) {
        networkResponseListener.updateViewOnSuccess(valueObject);

    }

    @Override
    public void onNetworkCallFailure(app.ixnevel.com.glo.Error.Error error) {
        networkResponseListener.updateViewOnFailure(error);

    }
}
