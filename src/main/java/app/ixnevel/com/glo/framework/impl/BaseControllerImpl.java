/*
 * Abstract base for IAdapterListener implementers. TAG holds each subclass's runtime simple class
 * name for logging.
 */
package app.ixnevel.com.glo.framework.impl;

public abstract class BaseControllerImpl implements IAdapterListener {

    protected final String TAG = getClass().getSimpleName();
    
}
