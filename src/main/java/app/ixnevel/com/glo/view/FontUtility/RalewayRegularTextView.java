/*
 * A layout-inflated text view drawn in Raleway Regular, the same face RalewayRegularEditText uses
 * for fields.
 */
package app.ixnevel.com.glo.view.FontUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view in Raleway Regular, loaded from assets/fonts/Raleway-Regular.ttf.
 */
public class RalewayRegularTextView extends AppCompatTextView {

    public RalewayRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applied after super, so it wins over any XML typeface.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf"));
    }
}
