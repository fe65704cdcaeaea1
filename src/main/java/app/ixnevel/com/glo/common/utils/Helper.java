/*
 * Builds request URLs from the configured base URL and app key, the saved token and the stored
 * user name.
 */
package app.ixnevel.com.glo.common.utils;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.view.model.vo.Config;

public class Helper {

    /**
     * Appends the base URL, app key, the token segment when a token is saved, the method name,
     * then the stored user name. Example: base B, key K, token T, method /m/ and user u give
     * BK/T/gloapis/m/u.
     */
    public static String getUrl(String methodName) {
        Config config = AppConfig.getInstance().getConfigData();

        StringBuilder urlValue = new StringBuilder();
        urlValue.append(config.getBaseUrl());
        urlValue.append(config.getAppKey());

        PrefHelper pref = PrefHelper.getInstance();
        String appToken = pref.getValue("appToken");

        if (appToken != null) {
            urlValue.append("/" + appToken + "/gloapis");
        }
        urlValue.append(methodName);
       urlValue.append(pref.getValue("userName"));
        String url = urlValue.toString();
        return url;
    }

    /**
     * Same as getUrl but without the user name at the end. With no token, the result is just base,
     * key and method name.
     */
    public static String getSearchUrl(String methodName) {
        Config config = AppConfig.getInstance().getConfigData();

        StringBuilder urlValue = new StringBuilder();
        urlValue.append(config.getBaseUrl());
        urlValue.append(config.getAppKey());

        PrefHelper pref = PrefHelper.getInstance();
        String appToken = pref.getValue("appToken");

        if (appToken != null) {
            urlValue.append("/" + appToken + "/gloapis");
        }
        urlValue.append(methodName);
        String url = urlValue.toString();
        return url;
    }

    /**
     * Like getSearchUrl, but "/users/" and the stored user name follow gloapis. Without a token
     * that path is left out too.
     */
    public static String getDirectReportsUrl(String methodName) {
        Config config = AppConfig.getInstance().getConfigData();

        StringBuilder urlValue = new StringBuilder();
        urlValue.append(config.getBaseUrl());
        urlValue.append(config.getAppKey());

        PrefHelper pref = PrefHelper.getInstance();
        String appToken = pref.getValue("appToken");

        if (appToken != null) {
            // Example: base B, key K, token T, user u and method /m give BK/T/gloapis/users/u/m.
            urlValue.append("/" + appToken + "/gloapis/users/" + pref.getValue("userName"));
        }
        urlValue.append(methodName);
        String url = urlValue.toString();
        return url;
    }


}
