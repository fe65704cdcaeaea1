package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.framework.iface.IResponseListner;

/**
 * Factory for creating the controller for each screen.
 */
public  class ControllerFactory {

    /**
     * Each factory method builds a new controller on every call; nothing is cached or shared.
     */
    public static ProfileController getProfileController(IResponseListner responseListner){
        return new ProfileController(responseListner);
    }
    /**
     * Every controller is bound to the listener passed in, which receives all of that controller's
     * network results.
     */
    public static LoginController getLoginController(IResponseListner responseListner){
        return new LoginController(responseListner);
    }
    public static PostStatusController getPostStatusController(IResponseListner responseListner){
        return new PostStatusController(responseListner);
    }
    public static TeamController getTeamController(IResponseListner responseListner){
        return new TeamController(responseListner);
    }
    public static SearchController getSearchController(IResponseListner responseListner){
        return new SearchController(responseListner);
    }
    public static BirthdayController getBirthdayController(IResponseListner responseListner){
        return new BirthdayController(responseListner);
    }
    public static AnniversaryController getAnniversaryController(IResponseListner responseListner){
        return new AnniversaryController(responseListner);
    }
    public static UserFeedController getUserFeedController(IResponseListner responseListner){
        return new UserFeedController(responseListner);
    }
    /**
     * Screens that need separate callbacks must each request their own CommunityController.
     */
    public static CommunityController getCommunityController(IResponseListner responseListner){
        return new CommunityController(responseListner);
    }
    public static CreatePostController getCreatePostController(IResponseListner responseListener){
        return new CreatePostController(responseListener);
    }
    public static RecognitionController getRecognitionController(IResponseListner responseListener){
        return new RecognitionController(responseListener);
    }
    public static NotificationsController getNotificationsController(IResponseListner responseListener){
        return new NotificationsController(responseListener);
    }
    public static MBOController getMBOController(IResponseListner responseListener) {
        return new MBOController(responseListener);
    }
}
