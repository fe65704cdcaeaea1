/*
 * A layout-inflated button whose text is drawn in Raleway Bold.
 */
package app.ixnevel.com.glo.view.FontUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button in Raleway Bold, loaded from assets/fonts/Raleway-Bold.ttf.
 */
public class RalewayBoldButton extends AppCompatButton {

    public RalewayBoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so this face overrides any typeface chosen by XML attributes.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Bold.ttf"));
    }
}
