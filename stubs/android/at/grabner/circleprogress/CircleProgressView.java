// Stand-in for the CircleProgressView widget (at.grabner.circleprogress).
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// A ring that shows a value from 0 to 100, or spins.
public class CircleProgressView extends View {
    /**
     * Unlike the library's widget, where the maximum can be set, this stub fixes it at 100.
     */
    private static final float MAX_VALUE = 100;
    private static final float SPIN_ARC = 90;
    private static final float SPIN_STEP = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;
    private boolean spinning;
    private float spinStart;
    private boolean seekModeEnabled;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        // The library's own styling attributes in attrs are not read here, unlike the real widget;
        // the ring is always a 4dp grey and blue stroke.
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    // In seek mode a touch on the ring sets the value.
    public void setSeekModeEnabled(boolean enabled) {
        seekModeEnabled = enabled;
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void setValue(float value) {
        spinning = false;
        this.value = Math.max(0, Math.min(MAX_VALUE, value));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!seekModeEnabled) {
            return super.onTouchEvent(event);
        }
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
        setValue((float) ((angle + 360) % 360 / 360 * MAX_VALUE));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.rgb(0, 150, 220));
        if (spinning) {
            canvas.drawArc(bounds, spinStart, SPIN_ARC, false, paint);
            spinStart = (spinStart + SPIN_STEP) % 360;
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(bounds, -90, value / MAX_VALUE * 360, false, paint);
        }
    }
}
