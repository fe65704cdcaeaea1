package app.ixnevel.com.glo.common.app;

import app.ixnevel.com.glo.view.model.vo.Config;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Holds the app's settings: the backend base URL (ending in "/"), the app key and the
 * isProduction flag. They are read once, on first use, from the asset config.json.
 */
public class AppConfig {

    private static final String CONFIG_FILE = "config.json";

    private static AppConfig mInstance;

    private final Config mConfigData;

    private AppConfig(Config configData) {
        mConfigData = configData;
    }

    /**
     * Returns the shared instance, reading the settings file through the application context on
     * the first call. A settings file that cannot be read is a packaging fault and throws
     * IllegalStateException.
     */
    public static synchronized AppConfig getInstance() {
        if (mInstance == null) {
            try (Reader reader = new InputStreamReader(GloApp.getContext().getAssets().open(CONFIG_FILE),
                    "UTF-8")) {
                mInstance = new AppConfig(new Gson().fromJson(reader, Config.class));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read assets/" + CONFIG_FILE, e);
            }
        }
        return mInstance;
    }

    /**
     * Returns the settings read from the settings file.
     */
    public Config getConfigData() {
        return mConfigData;
    }
}
