/*
 * Grid adapter for reordering and deleting photo file paths. It works directly on the caller's
 * List, so moves and deletes change the activity's data in place. moveItem shifts an entry and
 * remembers where it landed, and getView keeps that cell hidden until setDropDone(true) marks the
 * drop finished. Each thumbnail's DragTouchListener stores the touch start in this adapter's
 * fields. The delete and edit buttons act on the position captured when the cell was built.
 */
package zensanor.moviex.maker.adapters;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zensanor.moviex.maker.Activities.ListPhotoDragDropActivity;
import zensanor.moviex.maker.R;
import zensanor.moviex.maker.model.MakerApplication;
import zensanor.moviex.maker.utils.MediaUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint({"ViewHolder", "ClickableViewAccessibility", "InflateParams"})
public class DragDropAdapter extends ArrayAdapter<String> {

    int touchStartX;
    int touchStartY;
    ListPhotoDragDropActivity activity;
    List<String> photoPaths;
    private boolean dropDone = false;
    int screenWidth;
    int screenHeight;
    DragDropAdapter self = this;
    private int lastMoveTarget;
    private boolean moved = false;

    public DragDropAdapter(ListPhotoDragDropActivity activity, List<String> photoPaths, int screenWidth, int screenHeight) {
        super(activity, 0, photoPaths);
        this.activity = activity;
        this.photoPaths = photoPaths;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    // Example with [A, B, C, D] and a move from 0 to 2: A is added at 3, giving [A, B, C, A, D],
    // then index 0 is removed, giving [B, C, A, D]. For a move from 3 to 1, D is added at 1 and
    // the old copy, now at 4, is removed. Equal indices leave the list unchanged.
    public void moveItem(int fromIndex, int toIndex) {
        MakerApplication.enabled = true;

        lastMoveTarget = toIndex;
        String path = photoPaths.get(fromIndex);

        // The insert shifts the original entry when it lands before it
        if (fromIndex < toIndex) {
            photoPaths.add(toIndex + 1, path);
            photoPaths.remove(fromIndex);
        } else {
            photoPaths.add(toIndex, path);
            photoPaths.remove(fromIndex + 1);
        }

        moved = true;

        this.notifyDataSetChanged();
    }

    public void setDropDone(boolean done) {
        dropDone = done;
    }

    @Override
    public int getCount() {
        return photoPaths.size();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call and convertView is ignored, so nothing carries
        // over from a recycled cell.
        convertView = LayoutInflater.from(activity).inflate(R.layout.griditem_drag_drop, null);
        convertView.setTag(position);

        String path = photoPaths.get(position);

        ImageView iv = (ImageView) convertView.findViewById(R.id.listphoto_photo);
        iv.setOnTouchListener(new DragTouchListener(this));

        TextView tv = (TextView) convertView.findViewById(R.id.listphoto_text);
        // Labels are 1-based, so position 0 shows 1.
        tv.setText(position + 1 + "");

        View v = convertView.findViewById(R.id.listphoto_delete);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the position captured at bind time. The path is recorded in savedPaths
                // before it leaves the list.
                ListPhotoDragDropActivity.savedPaths.add(photoPaths.get(position));
                Log.e("del", photoPaths.get(position));
                photoPaths.remove(position);
                notifyDataSetChanged();
            }
        });

        v = convertView.findViewById(R.id.listphoto_edit);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.openImageEditor(position);
            }
        });

        // Thumbnails are decoded square at half of MediaUtils.screenWidth, with the same drawable
        // shown while loading and on error.
        Picasso.with(activity)
                .load("file://" + path)
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .resize(MediaUtils.screenWidth / 2, MediaUtils.screenWidth / 2)
                .into(iv);

        // During a drag, the cell at the last move target stays invisible, leaving a gap where the
        // item will land. It reappears once setDropDone(true) is called and the grid redraws.
        if (moved && position == lastMoveTarget && !dropDone) {
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class DragTouchListener implements View.OnTouchListener {

        final DragDropAdapter adapter;

        DragTouchListener(DragDropAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Returning false leaves the touch unconsumed, so the view's own handling still runs.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {

            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                adapter.touchStartX = x;
                adapter.touchStartY = y;

                view.setBackgroundResource(R.drawable.paper_shadow5);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || (motionEvent.getAction() == MotionEvent.ACTION_MOVE && (Math.abs(x - adapter.touchStartX) > 20 || Math.abs(y - adapter.touchStartY) > 20))) {
                view.setBackgroundResource(R.drawable.list_photo_bg);
            }
            return false;
        }
    }
}
