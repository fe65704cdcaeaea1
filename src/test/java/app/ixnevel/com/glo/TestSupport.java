package app.ixnevel.com.glo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.IResponseListner;
import app.ixnevel.com.glo.view.model.ro.LoginRO;
import app.ixnevel.com.glo.view.model.vo.LoginResponseVO;

/**
 * What the tests share: waiting for Volley's answers on the paused main looper, a listener that
 * keeps what a controller hands back, and a login through the app's own controller.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Idles the main looper until done holds, failing after ten seconds. */
    public static void idleMainUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Keeps the last answer a controller hands to its screen. */
    public static class Listener implements IResponseListner {
        public Object response;
        public Error error;

        @Override
        public void updateViewOnSuccess(Object response) {
            this.response = response;
        }

        @Override
        public void updateViewonFailure(Error error) {
            this.error = error;
        }

        /** Waits for the next answer and returns it, failing on an error. */
        @SuppressWarnings("unchecked")
        public <T> T await() {
            idleMainUntil(() -> response != null || error != null);
            if (error != null) {
                fail("request failed: " + error.getErrorCode() + " " + error.getErrorClass() + " " + error.getErrorMsg());
            }
            Object answer = response;
            response = null;
            return (T) answer;
        }
    }

    /** Logs in through LoginController and stores the token and user as LoginActivity does. */
    public static LoginResponseVO login(String user, String password) {
        Listener listener = new Listener();
        LoginRO login = new LoginRO();
        login.setUserName(user);
        login.setPassword(password);
        ControllerFactory.getLoginController(listener).doLogin(login);
        LoginResponseVO answer = listener.await();
        PrefHelper.getInstance().saveAppToken(answer.getApp_token());
        PrefHelper.getInstance().saveUserName(user);
        PrefHelper.getInstance().saveEmpId(answer.getUserInfo().getEcode());
        PrefHelper.getInstance().saveUserInfo(new com.google.gson.Gson().toJson(answer.getUserInfo()));
        return answer;
    }
}
