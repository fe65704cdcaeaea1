/*
 * A layout-inflated text view drawn in Raleway Bold, like RalewayBoldButton.
 */
package app.ixnevel.com.glo.view.FontUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view in Raleway Bold, loaded from assets/fonts/Raleway-Bold.ttf.
 */
public class RalewayBoldTextView extends AppCompatTextView {

    public RalewayBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super applies the XML attributes, so any typeface chosen in XML is replaced.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Bold.ttf"));
    }
}
