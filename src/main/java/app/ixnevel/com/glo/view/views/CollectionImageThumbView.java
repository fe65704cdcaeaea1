/*
 * Builds a thumbnail tile. Each constructor calls init, which inflates the image_thumb layout into
 * this frame and caches four child views: a network image, a play icon, an overlay text and a
 * video overlay row. Callers reach these through getters to fill or show them.
 */
package app.ixnevel.com.glo.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ixnevel.com.glo.R;

import com.android.volley.toolbox.NetworkImageView;

public class CollectionImageThumbView extends FrameLayout {
    NetworkImageView imageThumb;
    ImageView imagePlayIcon;
    TextView textOverLay;
    LinearLayout videoOverlay;


    public CollectionImageThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollectionImageThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CollectionImageThumbView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs only after super, so getContext is ready; each cast throws if the layout gives that id
     * a different view type.
     */
    private void init() {
        inflate(getContext(), R.layout.image_thumb, this);
        imageThumb = (NetworkImageView) findViewById(R.id.imageThumb);
        imagePlayIcon = (ImageView) findViewById(R.id.overlayIcon);
        textOverLay = (TextView) findViewById(R.id.overlayText);
        videoOverlay = (LinearLayout) findViewById(R.id.video_overlay);
    }

    public NetworkImageView getImageThumb() {
        return imageThumb;
    }

    public LinearLayout getVideoOverlay() {
        return videoOverlay;
    }

    public ImageView getImagePlayIcon() {
        return imagePlayIcon;
    }

    public TextView getTextOverLay() {
        // This getter also forces the text colour to white every time it is called.
        textOverLay.setTextColor(getResources().getColor(R.color.colorwhite));
        return textOverLay;
    }


}
