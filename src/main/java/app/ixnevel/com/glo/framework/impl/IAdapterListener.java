/*
 * Controller callbacks for the outcome of a network call: the app's Error on failure, or the
 * parsed IValueObject on success.
 */
package app.ixnevel.com.glo.framework.impl;

import app.ixnevel.com.glo.view.model.vo.IValueObject;

/**
 * Controller Listeners
 */
public interface IAdapterListener {

    void  onNetworkCallFailure(app.ixnevel.com.glo.Error.Error error);

    void  onNetworkCallSuccess(IValueObject iValueObject);

}
