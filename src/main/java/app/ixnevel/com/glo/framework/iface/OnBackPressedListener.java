package app.ixnevel.com.glo.framework.iface;

/**
 * This is an interface to implement back in the fragment which holds different fragments
 *
 **/
public interface OnBackPressedListener {
    /**
     * Lets the host route a back press to the fragment holding nested fragments.
     */
    void doBack();
}
