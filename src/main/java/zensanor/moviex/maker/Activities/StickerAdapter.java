/*
 * Shows images from a list of path strings in square cells a third of the screen wide, and lets
 * the user pick one. The selection is kept as an index plus a reference to the check-mark view now
 * drawn. bindHolder redraws the mark when a row is rebound, and the click listener moves it.
 * getSelectedItem maps the index back to a path. setItems replaces the contents and clears the
 * index.
 */
package zensanor.moviex.maker.Activities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zensanor.moviex.maker.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static int itemSize;

    StickerViewHolder lastHolder = null;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    ArrayList<String> items = new ArrayList<>();
    private Context context;
    ImageLoader imageLoader;
    /**
     * The check-mark view now showing the selection. The next click clears it before marking the
     * new one.
     */
    ImageView selectedView = null;
    /**
     * -1 means nothing is selected. Any other value is an index into items, set from a clicked
     * view's tag.
     */
    int selectedPosition = -1;

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView stickerImage;
        ImageView selectImage;
        FrameLayout frameLayout;

        public StickerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public StickerAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    private void bindHolder(int position, StickerViewHolder holder) {

        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel. A transparent placeholder shows while each image loads.
        imageLoader.displayImage(items.get(position), holder.stickerImage,
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(android.R.color.transparent)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build());

        // Holders are reused, so the check mark is set from the selection index: only the selected
        // row shows it, and its view is the one the next selection clears.
        holder.selectImage.setImageResource(position == selectedPosition ? R.drawable.select : 0);
        if (position == selectedPosition) {
            selectedView = holder.selectImage;
        }

        // The tag carries the adapter position, so the shared click listener can tell which item
        // was tapped. It is rewritten on every bind because holders are recycled.
        holder.stickerImage.setTag(Integer.valueOf(position));
        holder.selectImage.setTag(Integer.valueOf(position));
    }

    /**
     * Get selected item
     */
    public String getSelectedItem() {
        // An empty string, not null, means nothing is selected, so callers should test for
        // emptiness.
        String selectedItem = "";

        if (selectedPosition != -1) {
            selectedItem = items.get(selectedPosition);
        }

        return selectedItem;
    }

    /*
         * set item
     */
    public void setItems(ArrayList<String> paths) {
        // Copies the contents, so later changes to paths do not reach the adapter. A null list
        // throws NullPointerException. A new list starts with nothing selected.
        selectedPosition = -1;
        items.clear();
        items.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, so a single view type is returned.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(position, (StickerViewHolder) holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        lastHolder = null;

        //Inflating layout by the view type
        View v = LayoutInflater.from(context).inflate(
                R.layout.item_sticker,
                parent,
                false
        );

        //Creating view holder object
        lastHolder = new StickerViewHolder(v);

        //Getting view
        lastHolder.stickerImage = (ImageView) v.findViewById(R.id.iv_sticker);
        lastHolder.stickerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        //Select view
        lastHolder.selectImage = (ImageView) v.findViewById(R.id.iv_select);
        // A new holder starts without a check mark. bindHolder decides whether to draw one.
        lastHolder.selectImage.setImageResource(0);

        //Layout
        lastHolder.frameLayout = (FrameLayout) v.findViewById(R.id.fl_layout);
        lastHolder.selectImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cell size comes from the system display width, not the parent's width. For example,
        // a 1080-pixel-wide screen gives 360x360 cells.
        int size = getScreenWidth() / 3;
        lastHolder.frameLayout.setLayoutParams(new LinearLayout.LayoutParams(size, size));

        //Adding click event
        lastHolder.selectImage.setOnClickListener(new SelectClickListener());

        return lastHolder;
    }

    /**
     * Sticker click
     */
    class SelectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The old mark is cleared first, so at most one mark shows at a time.
            if (selectedView != null) {
                selectedView.setImageResource(0);
            }

            ImageView view = (ImageView)v;
            view.setImageResource(R.drawable.select);
            // The Integer tag from bindHolder is turned into a string and parsed back. For
            // example, tag 4 becomes "4" and then 4.
            selectedPosition = Integer.parseInt("" + v.getTag());

            selectedView = view;

        }

    }

}
