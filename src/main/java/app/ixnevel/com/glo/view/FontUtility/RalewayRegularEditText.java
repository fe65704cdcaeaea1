/*
 * A layout-inflated text field drawn in Raleway Regular; ActionEditText inherits this face.
 */
package app.ixnevel.com.glo.view.FontUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * A text field in Raleway Regular, loaded from assets/fonts/Raleway-Regular.ttf.
 */
public class RalewayRegularEditText extends AppCompatEditText {

    public RalewayRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so the field's XML typeface is replaced before any subclass setup runs.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf"));
    }
}
