/*
 * A layout-inflated text view drawn in Raleway Medium.
 */
package app.ixnevel.com.glo.view.FontUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view in Raleway Medium, loaded from assets/fonts/Raleway-Medium.ttf.
 */
public class RalewayMediumTextView extends AppCompatTextView {

    public RalewayMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The path is relative to assets; an absent file makes createFromAsset throw, so inflating
        // the layout fails.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Medium.ttf"));
    }
}
