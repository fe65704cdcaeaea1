package app.ixnevel.com.glo.view.FontUtility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The comment box: a Raleway Regular text field that may hold several lines and still offers the
 * keyboard's action key, so Enter reaches its editor-action listener.
 */
public class ActionEditText extends RalewayRegularEditText {

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
