/*
 * A one-method callback with no arguments. Implementers supply the action to run after the team
 * list is populated.
 */
package app.ixnevel.com.glo.framework.iface;

public interface TeamAdapterCallbacks {
    void afterListPopulated();
}
