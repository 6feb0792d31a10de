/*
 * RecyclerView adapter for a row of frame images, each an IntHolder whose value is a drawable
 * resource id. A tap reports that resource id, not the position, to the
 * OnPositionSelectedListener. selectedPosition suppresses repeat reports for the item already
 * chosen.
 */
package zensanor.moviex.maker.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zensanor.moviex.maker.R;
import zensanor.moviex.maker.listeners.OnPositionSelectedListener;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter {
    private OnPositionSelectedListener listener;
    private ArrayList<IntHolder> frames = new ArrayList<>();
    /**
     * The last selection of this adapter. -1 means nothing is selected yet.
     */
    private int selectedPosition = -1;

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        private ImageView frameImage;

        public FrameViewHolder(View view) {
            super(view);
            this.frameImage = view.findViewById(R.id.iv);
        }
    }

    public FrameAdapter(ArrayList<IntHolder> frames, OnPositionSelectedListener listener) {
        this.frames = frames;
        this.listener = listener;
    }

    public FrameViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_list_row, parent, false));
    }

    /**
     * Tapping a different item than the last selection calls the listener and records the holder's
     * current adapter position, while tapping the same item again does nothing. The start value of
     * -1 makes the first tap always fire.
     */
    public void bindViewHolder(final FrameViewHolder holder, int position) {
        final IntHolder frame = this.frames.get(position);
        // Values go straight to setImageResource, so each must be a drawable id.
        holder.frameImage.setImageResource(frame.getValue());
        holder.frameImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedPosition != holder.getAdapterPosition()) {
                    FrameAdapter.this.listener.onPositionSelected(frame.getValue());
                    selectedPosition = holder.getAdapterPosition();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FrameViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
