/*
 * A Serializable callback with no arguments, run when the network becomes available again.
 */
package app.ixnevel.com.glo.framework.iface;

import java.io.Serializable;

public interface NoNetworkAnniversaryCallback extends Serializable {
    void onNetworkAvailable();
}
