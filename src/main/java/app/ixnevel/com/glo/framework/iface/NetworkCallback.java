package app.ixnevel.com.glo.framework.iface;

/**
 * to handle the network availability
 *
 **/
public interface NetworkCallback {
    /**
     * Receives a message describing the change in network availability.
     */
    void onNetworkChanged(String mMessage);

}
