package app.ixnevel.com.glo.framework.iface;

/**
 * callback to toggle the viewpager swipe
 */
public interface InProperProfileDataCallback {
    /**
     * enable/disable the swiping
     * @param b if true enables else disables
     */
    void enableDisableSwiping(boolean b);

    /**
     * after profile swipe set change the actionbar title
     */
    void changeToolbar();

    /**
     * after profile swipe set change the actionbar title
     * @param title title to be set for the actionbar
     */
    void changeToolbar(String title);
}
