package app.ixnevel.com.glo.framework.iface;

/**
 * apis related to what needs to be done to get profile informations from server
 */
public interface IProfileController {
    /**
     * perform network call to get the profile details of a particular user
     * @param viewControllerListener callback attached to the network api
     */
    void getProfileInfo(IResponseListener viewControllerListener);
}
