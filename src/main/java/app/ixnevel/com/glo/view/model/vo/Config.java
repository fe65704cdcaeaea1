package app.ixnevel.com.glo.view.model.vo;

/**
 * The app's settings, read from the settings file: the server's base URL (ending in "/"), the app
 * key that follows it in every URL, and whether this is a production build ("true" or not).
 */
public class Config {

    private String baseUrl;
    private String appKey;
    private String isProduction;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getIsProduction() {
        return isProduction;
    }
}
