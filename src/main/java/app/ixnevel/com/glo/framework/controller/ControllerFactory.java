/*
 * Creates screen controllers, one static method per controller type, each passing the given
 * IResponseListener to that controller's constructor. Every call returns a new instance; nothing
 * is cached or shared. Two calls for the same screen therefore yield two independent controllers,
 * each reporting to its own listener. Callers that want repeated requests to reach one listener
 * should keep the returned controller rather than call the factory again.
 */
package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.framework.iface.IResponseListener;

/**
 * Factory for creating the controller for each screen.
 */
public  class ControllerFactory {

    /**
     * No null check is made here. CommunityController and CreatePostController call the listener
     * directly on each response, so a null listener fails only when a response arrives.
     */
    public static ProfileController getProfileController(IResponseListener responseListener){
        return new ProfileController(responseListener);
    }
    public static LoginController getLoginController(IResponseListener responseListener){
        return new LoginController(responseListener);
    }
    public static PostStatusController getPostStatusController(IResponseListener responseListener){
        return new PostStatusController(responseListener);
    }
    public static TeamController getTeamController(IResponseListener responseListener){
        return new TeamController(responseListener);
    }
    public static SearchController getSearchController(IResponseListener responseListener){
        return new SearchController(responseListener);
    }
    public static BirthdayController getBirthdayController(IResponseListener responseListener){
        return new BirthdayController(responseListener);
    }
    public static AnniversaryController getAnniversaryController(IResponseListener responseListener){
        return new AnniversaryController(responseListener);
    }
    public static UserFeedController getUserFeedController(IResponseListener responseListener){
        return new UserFeedController(responseListener);
    }
    public static CommunityController getCommunityController(IResponseListener responseListener){
        return new CommunityController(responseListener);
    }
    public static CreatePostController getCreatePostController(IResponseListener responseListener){
        return new CreatePostController(responseListener);
    }
    public static RecognitionController getRecognitionController(IResponseListener responseListener){
        return new RecognitionController(responseListener);
    }
    public static NotificationsController getNotificationsController(IResponseListener responseListener){
        return new NotificationsController(responseListener);
    }
    public static MBOController getMBOController(IResponseListener responseListener) {
        return new MBOController(responseListener);
    }
}
