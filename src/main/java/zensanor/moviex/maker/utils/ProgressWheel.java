/*
 * Draws a 270° arc and turns it 10° on every frame. Each onDraw schedules the next frame, so the
 * wheel keeps spinning for as long as the view is drawn.
 */
package zensanor.moviex.maker.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc shown in the progress dialog.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xFF3F51B5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 6 px inset on each side keeps the 6 px stroke, which is centred on the arc's path,
        // inside the view.
        bounds.set(6, 6, getWidth() - 6, getHeight() - 6);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // The modulo keeps the start angle in 0..350; for example, 350 + 10 gives 0.
        angle = (angle + 10) % 360;
        postInvalidateOnAnimation();
    }
}
