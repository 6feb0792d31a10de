/*
 * Fills a RecyclerView with app entries, each shown as a name and an icon, and supplies a touch
 * listener that turns taps and long presses on rows into callbacks. The adapter's overrides only
 * forward to createHolder and bindHolder. createHolder inflates one ad_start_grid_list cell, and
 * bindHolder fills that cell from the list entry at the bound position. RecyclerItemClickListener
 * is attached to the RecyclerView on its own and does not go through the adapter. For each touch
 * it finds the child view under the finger, lets a GestureDetector classify the gesture, and
 * reports the child and its position through ItemClickCallback.
 */
package zensanor.moviex.maker.Activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zensanor.moviex.maker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class AppGridAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held as passed in, so the item count and every bind read this same list; position indexes
     * straight into it.
     */
    private ArrayList<AppInfo> apps;

    public AppGridAdapter(Context context, ArrayList<AppInfo> apps) {
        this.apps = apps;
        this.context = context;
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_start_grid_list, parent, false);
        return new AppViewHolder(view);
    }

    public void bindHolder(final AppViewHolder holder, int position) {
        holder.nameText.setText(apps.get(position).getName());
        // The icon skips Glide's disk cache and is resized to 200 by 200 pixels with a center
        // crop, so only Glide's memory cache can reuse a loaded icon between binds.
        Glide.with(context).load((apps.get(position)).getIcon()).diskCacheStrategy(DiskCacheStrategy.NONE).override(200, 200).centerCrop().into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AppViewHolder instances.
        bindHolder((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameText;

        public AppViewHolder(View view) {
            super(view);
            nameText = (TextView) itemView.findViewById(R.id.appName1);
            iconView = (ImageView) itemView.findViewById(R.id.appIcon1);

        }
    }

    public interface ItemClickCallback {


        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Reports item clicks without consuming any touch: onInterceptTouchEvent always returns false,
     * so the RecyclerView keeps scrolling normally.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private ItemClickCallback itemListener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemClickCallback listener) {
            this.itemListener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        // Long presses are reported from the detector's own callback, using the
                        // RecyclerView captured by the constructor to find the pressed child.
                        listener.onItemLongClick(child, recyclerView.getChildPosition(child));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true at the up event of a single tap is what lets
                    // onInterceptTouchEvent fire onItemClick.
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector is fed only events that land on a child while a listener is set,
            // because the earlier null checks short-circuit; onItemClick fires when the detector
            // returns true for the event.
            if (!(childView == null || this.itemListener == null || !this.gestureDetector.onTouchEvent(e))) {
                this.itemListener.onItemClick(childView, rv.getChildPosition(childView));
            }
            // Since interception is never claimed, this listener's onTouchEvent is never called
            // and the event goes on to the RecyclerView.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView r, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
