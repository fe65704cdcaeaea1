package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utils.Helper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.ro.SearchRO;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.SearchByNameResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchBySkillResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchCommunityResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchSkillSuggestionVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Issues the people, skill and community searches and their type-ahead suggestions through
 * RestClient, all as GET requests with the keyword and paging in the query string, and forwards
 * every result or error unchanged to the listener given at construction.
 */
public class SearchController extends BaseControllerImpl {

    private IResponseListener networkResponseListener;

    public SearchController(IResponseListener responseListener) {
        this.networkResponseListener = responseListener;
    }

    /**
     * Searches people by name, one page at a time; the result is a SearchByNameResultVO.
     */
    public void searchUserByNameByPagination(SearchRO searchRO) {
        search(ConstantValues.GET_SEARCH_RESULT_BY_USER, pageQuery(ConstantValues.SEARCH_KEYWORD, searchRO),
                SearchByNameResultVO.class);
    }

    /**
     * Searches people by skill, one page at a time; the result is a SearchBySkillResultVO.
     */
    public void searchUserBySkillByPagination(SearchRO searchRO) {
        search(ConstantValues.GET_SEARCH_RESULT_BY_SKILL, pageQuery(ConstantValues.SEARCH_SKILL_KEYWORD, searchRO),
                SearchBySkillResultVO.class);
    }

    /**
     * Searches communities, one page at a time; the result is a SearchCommunityResultVO.
     */
    public void searchCommunityByPagination(SearchRO searchRO) {
        search(ConstantValues.GET_SEARCH_RESULT_BY_COMMUNITY, pageQuery(ConstantValues.SEARCH_KEYWORD, searchRO),
                SearchCommunityResultVO.class);
    }

    /**
     * Suggests people for the typed text; the result is a SearchByNameResultVO.
     */
    public void getSuggestions(String typeahead) {
        search("/users/suggest", keywordQuery(typeahead), SearchByNameResultVO.class);
    }

    /**
     * Suggests skills for the typed text; the result is a SearchSkillSuggestionVO.
     */
    public void getSuggestionsForSkill(String typeahead) {
        search("/skills/suggest", keywordQuery(typeahead), SearchSkillSuggestionVO.class);
    }

    /**
     * Suggests communities for the typed text; the result is a SearchCommunityResultVO.
     */
    public void getSuggestionsForCommunity(String typeahead) {
        search("/communities/suggest", keywordQuery(typeahead), SearchCommunityResultVO.class);
    }

    private void search(String method, Map<String, String> queryParams, Class<? extends IValueObject> responseVoClass) {
        Map<String, String> headers = new HashMap<>();
        String requestUrl = Helper.getSearchUrl(method) + "?" + buildQueryParam(queryParams);
        headers.put("Accept", "application/json");
        // method 0 = GET
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, responseVoClass, this);
        restClient.execute();
    }

    private Map<String, String> pageQuery(String keywordName, SearchRO searchRO) {
        Map<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put(keywordName, searchRO.getSearchKeyword());
        queryParams.put("per_page", String.valueOf(searchRO.getPer_page()));
        queryParams.put("page", String.valueOf(searchRO.getPageNo()));
        return queryParams;
    }

    private Map<String, String> keywordQuery(String typeahead) {
        Map<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put(ConstantValues.SEARCH_KEYWORD, typeahead);
        return queryParams;
    }

    /**
     * Joins the entries as key=value with "&", URL-encoding keys and values, so the keyword "a b"
     * is sent as "keyword=a+b".
     */
    private String buildQueryParam(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : map.keySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            String value = map.get(key);
            try {
                stringBuilder.append(URLEncoder.encode(key, "UTF-8"));
                stringBuilder.append("=");
                stringBuilder.append(value != null ? URLEncoder.encode(value, "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }
        return stringBuilder.toString();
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
