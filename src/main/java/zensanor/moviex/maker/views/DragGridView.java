/*
 * onInterceptTouchEvent and onTouchEvent both pass each event to handleDrag first, so the drag
 * logic sees the gesture whether a cell or the grid is handling it. A press on a cell posts
 * startDrag after the long-press timeout, and moving past the touch slop before then cancels it,
 * leaving a normal tap or scroll. Once startDrag has run, handleDrag consumes every event: moves
 * reorder items through the adapter, and dispatchDraw paints the cell snapshot under the finger.
 * Up or cancel ends the drag and has the adapter rebind.
 */
package zensanor.moviex.maker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import zensanor.moviex.maker.adapters.DragDropAdapter;

/**
 * A GridView whose cells can be dragged: a long press on a cell picks it up, and as the finger
 * passes over other cells the item is moved there through DragDropAdapter.moveItem(from, to); the
 * drop ends the drag with setDropDone(true). A copy of the picked cell follows the finger.
 */
public class DragGridView extends GridView {
    private final int touchSlop;
    /**
     * downX/downY is the press point and lastX/lastY the latest touch. offsetX/offsetY is the
     * press point's distance from the picked cell's top-left corner.
     */
    private int downX, downY, lastX, lastY, offsetX, offsetY;
    /**
     * Adapter position of the held item. It follows the item as moveItem shifts it.
     */
    private int dragPosition = INVALID_POSITION;
    private boolean dragging;
    private Bitmap dragImage;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            dragging = true;
            ((DragDropAdapter) getAdapter()).setDropDone(false);
            // Children are indexed from the first visible item: position 6 with first visible 4 is
            // child 2. A null or unmeasured cell gives no snapshot, and dispatchDraw then draws
            // nothing.
            View cell = getChildAt(dragPosition - getFirstVisiblePosition());
            if (cell != null && cell.getWidth() > 0 && cell.getHeight() > 0) {
                dragImage = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
                cell.draw(new Canvas(dragImage));
                offsetX = downX - cell.getLeft();
                offsetY = downY - cell.getTop();
            }
            // Keeps an enclosing scroll container from taking over the gesture while the item is
            // held.
            getParent().requestDisallowInterceptTouchEvent(true);
            // The grid's own tap and scroll tracking of this gesture ends here.
            MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
            DragGridView.super.onTouchEvent(cancel);
            cancel.recycle();
            invalidate();
        }
    };

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleDrag(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleDrag(event) || super.onTouchEvent(event);
    }

    /** Returns true while the event belongs to a drag. */
    private boolean handleDrag(MotionEvent event) {
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // One DOWN can reach handleDrag twice: through onInterceptTouchEvent, and then
                // through onTouchEvent when no child takes it. The earlier post is therefore
                // removed before posting again.
                removeCallbacks(startDrag);
                downX = lastX;
                downY = lastY;
                dragPosition = pointToPosition(lastX, lastY);
                // A drag starts only on a cell and only with a DragDropAdapter, because the casts
                // further down need one.
                if (dragPosition != INVALID_POSITION && getAdapter() instanceof DragDropAdapter) {
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Moving farther than the slop before the timeout means a scroll or swipe, so
                    // the pending pick-up is dropped.
                    if (Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop) {
                        removeCallbacks(startDrag);
                    }
                    return false;
                }
                int target = pointToPosition(lastX, lastY);
                // Each pass over another cell moves the item one step and updates dragPosition.
                // Dragging from 0 over 1 to 2 calls moveItem(0, 1) and then moveItem(1, 2). Over a
                // gap or over its own cell nothing moves.
                if (target != INVALID_POSITION && target != dragPosition) {
                    ((DragDropAdapter) getAdapter()).moveItem(dragPosition, target);
                    dragPosition = target;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (!dragging) {
                    return false;
                }
                dragging = false;
                dragImage = null;
                DragDropAdapter adapter = (DragDropAdapter) getAdapter();
                // setDropDone(true) comes before notifyDataSetChanged, so the rebinding that
                // follows already sees the drag as over.
                adapter.setDropDone(true);
                adapter.notifyDataSetChanged();
                return true;
        }
        // Other actions, such as a second finger, are consumed only while a drag is on.
        return dragging;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragImage != null) {
            // Drawn after the children so the snapshot sits above every cell. Subtracting the
            // offsets keeps the point first pressed under the finger.
            canvas.drawBitmap(dragImage, lastX - offsetX, lastY - offsetY, null);
        }
    }
}
