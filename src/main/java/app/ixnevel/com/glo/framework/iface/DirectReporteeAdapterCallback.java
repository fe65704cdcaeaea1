/*
 * A one-method callback with no arguments. Implementers supply the action to run after the
 * reportee list is populated.
 */
package app.ixnevel.com.glo.framework.iface;

public interface DirectReporteeAdapterCallback {
    void afterReporteeListPopulated();
}
