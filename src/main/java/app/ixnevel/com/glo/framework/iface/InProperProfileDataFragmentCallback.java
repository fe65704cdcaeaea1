package app.ixnevel.com.glo.framework.iface;

import android.os.Bundle;

import app.ixnevel.com.glo.view.fragment.MyProfileFragment;
import app.ixnevel.com.glo.view.fragment.RecognitionFragment;

/**
 * perform action on the callback method
 */
public interface InProperProfileDataFragmentCallback {
    /**
     * @param profileArgument bundle with values to be set
     * @param myProfileFragmentContext profile data fragment context
     * @param fragmentDataCallback callback to toggle swiping
     */
    void sendCallBack(Bundle profileArgument, MyProfileFragment myProfileFragmentContext, InProperProfileDataCallback fragmentDataCallback);

    /**
     * @param profileArgument bundle with values to be set
     * @param recognitionFragment recognition fragment context
     * @param fragmentDataCallback callback to toggle swiping
     */
    void sendCallBack(Bundle profileArgument, RecognitionFragment recognitionFragment, InProperProfileDataCallback fragmentDataCallback);
}
