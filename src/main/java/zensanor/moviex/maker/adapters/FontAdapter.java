/*
 * List adapter that previews fonts. fontNames holds asset paths, and each row's label is drawn in
 * the typeface loaded from the matching path.
 */
package zensanor.moviex.maker.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zensanor.moviex.maker.R;

public class FontAdapter extends BaseAdapter {
    private Context context;
    private final String[] fontNames;

    public FontAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    public int getCount() {
        return this.fontNames.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        FontViewHolder holder;

        if (view == null) {
            // Inflating through getLayoutInflater needs the context to be an Activity; any other
            // Context fails this cast.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.listitem_fontstyle, parent, false);

            holder = new FontViewHolder();

            holder.label = view.findViewById(R.id.img_grid_item);

            view.setTag(holder);
        } else {
            holder = (FontViewHolder) view.getTag();
        }

        // The typeface is loaded from assets on every bind, recycled rows included, and a missing
        // asset path throws here.
        holder.typeface = Typeface.createFromAsset(context.getAssets(), fontNames[position]);
        holder.label.setTypeface(holder.typeface);

        return view;
    }

    static class FontViewHolder {
        TextView label;
        Typeface typeface;
    }
}
