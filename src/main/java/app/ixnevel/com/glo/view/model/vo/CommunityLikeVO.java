package app.ixnevel.com.glo.view.model.vo;

/**
 * The answer to liking a community post: the post as it now stands.
 */
public class CommunityLikeVO implements IValueObject {

    private CommunityPostsVO.Results.Posts post;

    public CommunityPostsVO.Results.Posts getPost() {
        return post;
    }
}
