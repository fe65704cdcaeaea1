/*
 * A layout-inflated text view drawn in Raleway Light.
 */
package app.ixnevel.com.glo.view.FontUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view in Raleway Light, loaded from assets/fonts/Raleway-Light.ttf.
 */
public class RalewayLightTextView extends AppCompatTextView {

    /**
     * Only the two-argument constructor exists, so code creating one must pass an AttributeSet,
     * which may be null.
     */
    public RalewayLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Light.ttf"));
    }
}
