package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.view.model.vo.Config;

/** The app's start: the manifest's Application, the shipped settings and the stand-ins load. */
@RunWith(RobolectricTestRunner.class)
public class GloAppTest {

    @Test
    public void applicationStartsFromTheManifestAndReadsTheSettingsFile() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GloApp);
        assertEquals(RuntimeEnvironment.getApplication(), GloApp.getAppInstance());

        Config config = AppConfig.getInstance().getConfigData();
        assertEquals("http://127.0.0.1:18765/", config.getBaseUrl());
        assertEquals("glo", config.getAppKey());
        // The analytics stand-in gives the tracker that screens report through.
        assertTrue(GloApp.getAppInstance().getTracker() != null);
    }
}
