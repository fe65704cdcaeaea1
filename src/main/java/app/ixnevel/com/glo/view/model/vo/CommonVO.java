package app.ixnevel.com.glo.view.model.vo;

/**
 * The answer to a birthday or anniversary wish. Only its arrival is used, so it has no content.
 */
public class CommonVO implements IValueObject {
}
