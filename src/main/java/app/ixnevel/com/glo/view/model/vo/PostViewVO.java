package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * The answer to counting a view of a community post: {"post": {"views_count": n}}.
 */
public class PostViewVO implements IValueObject {

    private Post post;

    public Post getPost() {
        return post;
    }

    public static class Post implements Serializable {

        private int views_count;

        public int getViews_count() {
            return views_count;
        }
    }
}
