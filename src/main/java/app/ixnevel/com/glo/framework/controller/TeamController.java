/*
 * Builds REST URLs for a user's projects, a user's staff list, a project's details and a project's
 * members, then starts a RestClient request for each with JSON headers and the matching
 * value-object class. Each public method casts the incoming request object to the concrete type it
 * expects, picks a path key, and calls one private URL builder. The builders all join the
 * configured base URL, app key and stored app token ahead of a fixed path. The paginated variants
 * first turn per_page and page into a query string with mapToString. Results come back through the
 * two overrides at the end, which hand them unchanged to the listener given to the constructor.
 */
package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.ro.DirectReporteeRO;
import app.ixnevel.com.glo.view.model.ro.IRequestObject;
import app.ixnevel.com.glo.view.model.ro.TeamMemberRO;
import app.ixnevel.com.glo.view.model.ro.UserIdRO;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.DirectReporteeVO;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.ProjectDetailsVO;
import app.ixnevel.com.glo.view.model.vo.ProjectVO;
import app.ixnevel.com.glo.view.model.vo.TeamMembersVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TeamController extends BaseControllerImpl {
    /**
     * Receives every success and failure forwarded by the two network callbacks; it is set once in
     * the constructor and never reassigned in this class.
     */
    private IResponseListener networkResponseListener;

    public TeamController(IResponseListener responseListener) {
        this.networkResponseListener = responseListener;
    }

    /**
     * Expects a UserIdRO; any other request object fails the cast with ClassCastException. A
     * non-null user name wins over the id, so the id is read only when the name is null, and an
     * empty name is still used as is.
     */
    public void getProjects(IRequestObject requestObject) {

        Map<String, String> headers = new HashMap<>();

        UserIdRO object = (UserIdRO) requestObject;
        final String requestUrl;
        if (object.getUserName() != null) {
            requestUrl = getCurrentProjectsUrl(object.getUserName());
        } else {
            requestUrl = getCurrentProjectsUrl(object.getId());
        }

        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        // Every request in this class passes 0 as the second argument and null where
        // UserFeedController sometimes passes its parameter map. This controller is passed last,
        // and its two overrides below are what forward results to the listener.
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, ProjectVO.class, this);
        restClient.execute();
    }

    /**
     * Uses the same name-over-id choice as getProjects, but targets the /staff path and expects
     * DirectReporteeVO; getDirectReporteeByPagination hits the same path with a query string
     * added.
     */
    public void getDirectReportee(IRequestObject requestObject) {

        Map<String, String> headers = new HashMap<>();

        UserIdRO object = (UserIdRO) requestObject;
        final String requestUrl;
        if (object.getUserName() != null) {
            requestUrl = getDirectReporteeUrl(object.getUserName());
        } else {
            requestUrl = getDirectReporteeUrl(object.getId());
        }

        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, DirectReporteeVO.class, this);
        restClient.execute();
    }

    /**
     * Expects a TeamMemberRO and uses only its project id; the paging fields that
     * getTeamMembersByPagination reads from the same type are ignored here.
     */
    public void getProjectDetails(IRequestObject requestObject) {
        Map<String, String> headers = new HashMap<>();
        TeamMemberRO object = (TeamMemberRO) requestObject;
        final String projectID = object.getProjectId();
        final String requestUrl = getProjectDetailsUrl(projectID);

        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, ProjectDetailsVO.class, this);
        restClient.execute();
    }

    /**
     * Takes the same request object as getProjectDetails, but the URL gains /members and the reply
     * is parsed as TeamMembersVO.
     */
    public void getTeamMembers(IRequestObject requestObject) {

        Map<String, String> headers = new HashMap<>();

        TeamMemberRO object = (TeamMemberRO) requestObject;
        final String projectID = object.getProjectId();
        final String teamMemberUrl = getTeamMembersUrl(projectID);
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(teamMemberUrl, 0, headers, null, TeamMembersVO.class, this);
        restClient.execute();
    }

    /**
     * Puts the paging values in a map, turns them into a query string, and appends it after the
     * staff path. With per_page 20 and page 2 the tail reads /staff?per_page=20&page=2, or with
     * the pairs swapped, since HashMap does not specify iteration order.
     */
    public void getDirectReporteeByPagination(IRequestObject requestObject) {
        Map<String, String> headers = new HashMap<>();
        Map<String, Integer> bodyParams = new HashMap<>();

        DirectReporteeRO object = (DirectReporteeRO) requestObject;
        bodyParams.put("per_page", object.getPer_page());
        bodyParams.put("page", object.getPageNo());

        String body = mapToString(bodyParams);
        final String requestUrl;
        if (object.getUserName() != null) {
            // The query string comes first and the user key second here, the reverse of
            // getTeamMembersPaginationUrl's argument order.
            requestUrl = getDirectReporteePaginationUrl(body, object.getUserName());
        } else {
            requestUrl = getDirectReporteePaginationUrl(body, object.getId());
        }
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, DirectReporteeVO.class, this);
        restClient.execute();
    }

    /**
     * Mirrors getDirectReporteeByPagination for a project's members, with the project id taking
     * the place of the user key.
     */
    public void getTeamMembersByPagination(IRequestObject requestObject) {
        Map<String, String> headers = new HashMap<>();
        Map<String, Integer> bodyParams = new HashMap<>();

        TeamMemberRO object = (TeamMemberRO) requestObject;
        bodyParams.put("per_page", object.getPer_page());
        bodyParams.put("page", object.getPageNo());

        String body = mapToString(bodyParams);
        final String projectID = object.getProjectId();

        final String requestUrl = getTeamMembersPaginationUrl(projectID, body);
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, TeamMembersVO.class, this);
        restClient.execute();
    }


    /**
     * Reads the base URL and app key from AppConfig and the token from PrefHelper on every call,
     * so a token stored later is picked up by the next request. No separator is added between base
     * URL and app key, so the base must end with one: base "B/", key "K", token "T" and id "7"
     * give "B/K/T/gloapis/projects/7".
     */
    private String getProjectDetailsUrl(String projectID) {
        String requestUrl;
        String projectId = projectID;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/projects/" + projectId;
        return requestUrl;
    }

    /**
     * Builds .../gloapis/users/{key}/staff from the same three configured parts; the key is
     * whichever of user name or id the caller chose, inserted as given.
     */
    private String getDirectReporteeUrl(String uniqueUserID) {
        String requestUrl;
        String uniqueID = uniqueUserID;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/users/" + uniqueID + "/staff";
        return requestUrl;
    }

    /**
     * Returns the staff URL followed by "?" and the query string, which leaves a bare "?" at the
     * end when the string is empty.
     */
    private String getDirectReporteePaginationUrl(String param, String UserId) {
        String requestUrl;
        String uniqueID = UserId;
        String parameters = param;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/users/" + uniqueID + "/staff" + "?" + parameters;
        return requestUrl;
    }

    /**
     * Has the same shape as getDirectReporteeUrl, with /projects in place of /staff.
     */
    private String getCurrentProjectsUrl(String uniqueUserID) {
        String requestUrl;
        String uniqueID = uniqueUserID;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/users/" + uniqueID + "/projects";
        return requestUrl;
    }

    private String getTeamMembersUrl(String projectId) {
        String requestUrl;
        String projectID = projectId;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/projects/" + projectID + "/members";
        return requestUrl;
    }

    /**
     * Appends "/members?" and the query string to the project URL; an empty query string leaves
     * the URL ending in "?".
     */
    private String getTeamMembersPaginationUrl(String projectId, String param) {
        String requestUrl;
        String projectID = projectId;
        String parameters = param;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/projects/" + projectID + "/members?" + parameters;
        return requestUrl;
    }


    //convert Map into & separated key-value pairs
    private String mapToString(Map<String, Integer> map) {
        // The length check puts "&" before every pair except the first, and an empty map returns
        // an empty string. Keys are URL-encoded as UTF-8, with a null key becoming empty, while
        // int values are written as digits: {per_page=10, page=1} becomes per_page=10&page=1 in
        // HashMap order.
        StringBuilder stringBuilder = new StringBuilder();

        for (String key : map.keySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            // Unboxing here throws NullPointerException if a key maps to null.
            int value = map.get(key);
            try {
                stringBuilder.append((key != null ? URLEncoder.encode(key, "UTF-8") : ""));
                stringBuilder.append("=");
                stringBuilder.append(value);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this wrapping of the checked
                // exception is not expected to run.
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }

        return stringBuilder.toString();
    }

    @Override
    public void onNetworkCallSuccess(IValueObject valueObject) {
        // All six request kinds arrive here with nothing else attached, so the listener can tell
        // them apart only by the value object's runtime type.
        networkResponseListener.updateViewOnSuccess(valueObject);
    }

    @Override
    public void onNetworkCallFailure(app.ixnevel.com.glo.Error.Error ex) {
        // Failures from every request are forwarded the same way, with no record of which request
        // failed.
        networkResponseListener.updateViewOnFailure(ex);
    }

}
