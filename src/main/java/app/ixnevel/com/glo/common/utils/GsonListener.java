/*
 * Callback receiving the value object a finished task produced.
 */
package app.ixnevel.com.glo.common.utils;

import app.ixnevel.com.glo.view.model.vo.IValueObject;

public interface GsonListener {
   public void onTaskCompleted(IValueObject resultObject);
}
