/*
 * Feeds drawable resource ids to an AdapterView and loads each one with Glide into its cell,
 * showing a placeholder icon while it loads. getView reuses convertView when one is given and
 * keeps the looked-up ImageView in an ImageViewHolder tag, so findViewById runs only when a cell
 * is first inflated.
 */
package zensanor.moviex.maker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import zensanor.moviex.maker.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    Context context;
    ArrayList<Integer> items;
    private LayoutInflater inflater;
    int screenWidth;

    public ImageAdapter(Context context, ArrayList<Integer> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are just positions, so they are not stable if the items list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.themeoverall_item, parent, false);
            holder = new ImageViewHolder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.img_editing);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder)convertView.getTag();
        }

        // Glide treats the Integer as a drawable resource id.
        Glide.with(context).load(items.get(position)).placeholder(R.drawable.icon128).into(holder.imageView);

        System.gc();


        return convertView;
    }

    static class ImageViewHolder {
        ImageView imageView;

        ImageViewHolder() {
        }
    }
}
