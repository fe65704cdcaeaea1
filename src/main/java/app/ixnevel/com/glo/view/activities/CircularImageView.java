package app.ixnevel.com.glo.view.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that shows its picture cut to the largest circle that fits the view, whatever
 * set the picture, including images that arrive later from the network.
 */
public class CircularImageView extends AppCompatImageView {
    private final Path mCirclePath = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCirclePath.reset();
        mCirclePath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mCirclePath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
