package app.ixnevel.com.glo.view.model.vo;

/**
 * The plain "done" answer to logout, unfollow, a status update or a new post. Only its arrival is
 * used, so it has no content.
 */
public class LogoutResponseVO implements IValueObject {
}
