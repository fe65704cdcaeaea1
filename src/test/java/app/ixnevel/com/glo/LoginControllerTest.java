package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.view.model.ro.LoginRO;
import app.ixnevel.com.glo.view.model.vo.LoginResponseVO;
import backend.BackendServer;

/** The login request through LoginController against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void loginGivesTokenAndUserAndWrongPasswordGivesAuthError() {
        LoginResponseVO answer = TestSupport.login("ann", "ann123");
        assertFalse(answer.getApp_token().isEmpty());
        assertEquals("Ann", answer.getUserInfo().getFirst_name());

        TestSupport.Listener listener = new TestSupport.Listener();
        LoginRO wrong = new LoginRO();
        wrong.setUserName("ann");
        wrong.setPassword("nope");
        ControllerFactory.getLoginController(listener).doLogin(wrong);
        TestSupport.idleMainUntil(() -> listener.error != null || listener.response != null);
        assertNull(listener.response);
        assertEquals(Error.ERR_AUTH_FAILURE, listener.error.getErrorCode());
    }
}
