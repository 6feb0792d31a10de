/*
 * updateBounds recomputes the bitmap's drawn rectangle on every draw and every touch, so hits
 * always match what is on screen. A press on the remove handle, in edit mode only, reports
 * onRemove. A press inside the bitmap starts tracking, and movement past the touch slop turns it
 * into a drag that adds the finger's travel to offsetX/offsetY. On release the listener hears
 * onMoved after a drag or onSelected after a tap. The view never detaches itself or changes its
 * own edit mode; the listener decides both.
 */
package zensanor.moviex.maker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A bitmap laid over the photo, centred in the view (scaled down when larger) and moved by dragging.
 * In edit mode it shows a frame and a remove handle at its top right corner. Touches outside the
 * bitmap are not taken, so they reach the views below.
 */
public class StickerView extends View {

    /**
     * Callbacks for the hosting screen. onRemove passes no view, unlike the other two.
     */
    public interface OperationListener {
        void onRemove();

        void onSelected(StickerView stickerView);

        void onMoved(StickerView stickerView);
    }

    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    /**
     * offsetX/offsetY shift the bitmap from the centre and change only through drags. downX/downY
     * is the press point used for the slop test, and lastX/lastY is the last point applied to the
     * offsets.
     */
    private float offsetX, offsetY, downX, downY, lastX, lastY;
    private boolean dragging;
    private final RectF bounds = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final int touchSlop;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.RED);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private void updateBounds() {
        // Fits the bitmap inside the view without enlarging it. A 2000×400 bitmap in a 1000×800
        // view gets scale min(1, 0.5, 2) = 0.5 and becomes 1000×200, while a 100×50 bitmap keeps
        // scale 1. Needs a non-null bitmap, which both callers check first.
        float scale = Math.min(1f, Math.min(getWidth() / (float) bitmap.getWidth(),
                getHeight() / (float) bitmap.getHeight()));
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        // Centres first, then adds the drag offsets: the 100×50 bitmap in that view starts at left
        // 450, top 375.
        float left = (getWidth() - w) / 2 + offsetX, top = (getHeight() - h) / 2 + offsetY;
        bounds.set(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateBounds();
        canvas.drawBitmap(bitmap, null, bounds, null);
        if (inEdit) {
            canvas.drawRect(bounds, framePaint);
            // The cross's arms reach half the handle radius from the corner, so the white X sits
            // inside the red circle.
            float r = handleRadius / 2;
            canvas.drawCircle(bounds.right, bounds.top, handleRadius, handlePaint);
            canvas.drawLine(bounds.right - r, bounds.top - r, bounds.right + r, bounds.top + r, crossPaint);
            canvas.drawLine(bounds.right - r, bounds.top + r, bounds.right + r, bounds.top - r, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        updateBounds();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is tested before the rectangle, so the part of it that sticks out
                // past the corner still works. Its hit radius equals its drawn radius.
                if (inEdit && Math.hypot(x - bounds.right, y - bounds.top) <= handleRadius) {
                    if (operationListener != null) {
                        operationListener.onRemove();
                    }
                    return true;
                }
                // Returning false on DOWN declines the whole gesture, so the rest of it goes to
                // the views below.
                if (!bounds.contains(x, y)) {
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offsets add x - lastX, and lastX moves only while dragging, so the move that
                // crosses the slop applies all travel since the press. Moves to +30 and then +60
                // px shift the bitmap by 60 either way.
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offsetX += x - lastX;
                    offsetY += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            // dragging stays set after release until the next press resets it.
            case MotionEvent.ACTION_UP:
                if (operationListener != null) {
                    if (dragging) {
                        operationListener.onMoved(this);
                    } else {
                        operationListener.onSelected(this);
                    }
                }
                return true;
            // Cancel and other actions are consumed without telling the listener.
            default:
                return true;
        }
    }
}
