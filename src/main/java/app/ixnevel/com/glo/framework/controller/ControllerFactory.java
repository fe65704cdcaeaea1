package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.framework.iface.IResponseListener;

/**
 * Factory for creating the controller for each screen.
 */
public  class ControllerFactory {

    /**
     * Each factory method builds a new controller on every call; nothing is cached or shared.
     */
    public static ProfileController getProfileController(IResponseListener responseListner){
        return new ProfileController(responseListner);
    }
    /**
     * Every controller is bound to the listener passed in, which receives all of that controller's
     * network results.
     */
    public static LoginController getLoginController(IResponseListener responseListner){
        return new LoginController(responseListner);
    }
    public static PostStatusController getPostStatusController(IResponseListener responseListner){
        return new PostStatusController(responseListner);
    }
    public static TeamController getTeamController(IResponseListener responseListner){
        return new TeamController(responseListner);
    }
    public static SearchController getSearchController(IResponseListener responseListner){
        return new SearchController(responseListner);
    }
    public static BirthdayController getBirthdayController(IResponseListener responseListner){
        return new BirthdayController(responseListner);
    }
    public static AnniversaryController getAnniversaryController(IResponseListener responseListner){
        return new AnniversaryController(responseListner);
    }
    public static UserFeedController getUserFeedController(IResponseListener responseListner){
        return new UserFeedController(responseListner);
    }
    /**
     * Screens that need separate callbacks must each request their own CommunityController.
     */
    public static CommunityController getCommunityController(IResponseListener responseListner){
        return new CommunityController(responseListner);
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
