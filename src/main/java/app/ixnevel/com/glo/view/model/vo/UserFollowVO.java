package app.ixnevel.com.glo.view.model.vo;

/**
 * The answer to following a user. Only its arrival is used, so it has no content.
 */
public class UserFollowVO implements IValueObject {
}
