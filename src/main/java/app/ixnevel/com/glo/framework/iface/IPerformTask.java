package app.ixnevel.com.glo.framework.iface;

import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Posts a comment on behalf of the view that holds the comment input
 *
 **/
public interface IPerformTask {
    /**
     * postId names the post; the layout and image view come from the caller.
     */
    void postComment(String commentBody, String postId, LinearLayout linear_layout_send_comment1, ImageView imageView);
}
