/*
 * Sends a new post to a community as a multipart request and passes the server's answer to the
 * listener supplied at construction. createPost builds the /communities/{id}/posts URL from the
 * configured base URL, app key and stored app token. It wraps the CreatePostRO in a map under the
 * key "createPostRO" and calls executeMultipart instead of execute. RestClient reports back
 * through onNetworkCallSuccess or onNetworkCallFailure, which forward unchanged to the listener.
 */
package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.ro.CreatePostRO;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.LogoutResponseVO;

import java.util.HashMap;
import java.util.Map;

/**
 * This controller is to handle the main functionality for create  Post.
 */

public class CreatePostController extends BaseControllerImpl {


    private IResponseListener networkResponseListener;

    public CreatePostController(IResponseListener responseListener) {
        this.networkResponseListener = responseListener;
    }


    public void createPost(CreatePostRO createPostRO, String communityId){
        Map<String, String> headers = new HashMap<>();
        String url = getCreatePostUrl(communityId);
        headers.put("Accept", "application/json");
        Map<String, CreatePostRO> param = new HashMap<>();
        param.put("createPostRO",createPostRO);
        // The reply is parsed as LogoutResponseVO. The body argument is null because the post data
        // goes through executeMultipart's parameter map instead.
        RestClient restClient = new RestClient(url, 1, headers, null, LogoutResponseVO.class, CreatePostController.this);
        restClient.executeMultipart(param);
    }

    /**
     * communityId is a String placed into the path as given, without encoding.
     */
    private String getCreatePostUrl(String communityId) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/communities/"+ communityId+"/posts";
        return url;
    }

    @Override
    public void onNetworkCallSuccess(IValueObject valueObject) {
        networkResponseListener.updateViewOnSuccess(valueObject);
    }

    @Override
    public void onNetworkCallFailure(app.ixnevel.com.glo.Error.Error ex) {
        networkResponseListener.updateViewOnFailure(ex);
    }




}
