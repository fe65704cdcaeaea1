package app.ixnevel.com.glo.framework.iface;

/**
 * used to update whether downloads has been completed or not
 */
public interface ShowDownloadsCallback {
    /**
     * Called to show a snackbar telling the user about the download state.
     */
    void showSnackBar();
}
