/*
 * RecyclerView adapter for a strip of filter previews. Every row shows the same sample drawable
 * with one ColorFilters effect chosen by its position. The item count comes from effectNames,
 * while the position-to-filter mapping lives in bindViewHolder, so the two must be kept in step
 * when effects are added or reordered. Tapping a preview passes its position to the
 * OnEffectClickListener given at construction.
 */
package zensanor.moviex.maker.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zensanor.moviex.maker.R;

/**
 * Declared with the raw ViewHolder type, so the overrides at the end cast to EffectViewHolder and
 * delegate to createHolder and bindViewHolder.
 */
public class EffectAdapter extends RecyclerView.Adapter {
    Context context;
    String[] effectNames;
    OnEffectClickListener listener;

    public EffectAdapter(Context context, OnEffectClickListener listener, String[] effectNames) {
        this.context = context;
        this.listener = listener;
        this.effectNames = effectNames;
    }

    public EffectViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, as RecyclerView requires for item views.
        return new EffectViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_items, parent, false));
    }

    public void bindViewHolder(EffectViewHolder holder, final int position) {
        // The sample image is reset before the filter is applied. Positions 0 to 22 each have a
        // filter, with 0 being the identity, and later positions get no setColorFilter call here.
        holder.image.setImageResource(R.drawable.photo);
        if (position == 0) {
            // Only the branches after 0 log the name from effectNames.
            Log.e("event", "" + position);
            ColorFilters.original(holder.image);
        } else if (position == 1) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.grayscale(holder.image);
        } else if (position == 2) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.desaturateScale(holder.image);
        } else if (position == 3) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.darkRed(holder.image);
        } else if (position == 4) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.overexposed(holder.image);
        } else if (position == 5) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.brightContrast(holder.image);
        } else if (position == 6) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.hazeLight(holder.image);
        } else if (position == 7) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.highlight(holder.image);
        } else if (position == 8) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.inverted(holder.image);
        } else if (position == 9) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.redShift(holder.image);
        } else if (position == 10) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.warm(holder.image);
        } else if (position == 11) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.cool(holder.image);
        } else if (position == 12) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.blueTint(holder.image);
        } else if (position == 13) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.monochrome(holder.image);
        } else if (position == 14) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.vivid(holder.image);
        } else if (position == 15) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.bright(holder.image);
        } else if (position == 16) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.blueBoost(holder.image);
        } else if (position == 17) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.yellowBoost(holder.image);
        } else if (position == 18) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.fade(holder.image);
        } else if (position == 19) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.cyanTone(holder.image);
        } else if (position == 20) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.soften(holder.image);
        } else if (position == 21) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.dusk(holder.image);
        } else if (position == 22) {
            Log.e("log", "" + effectNames[position]);
            ColorFilters.twilight(holder.image);
        }
        // The listener gets the position captured at bind time, and that number is the same one
        // that selected the ColorFilters helper above.
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onEffectClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return effectNames.length;
    }

    /**
     * Holds the preview image. owner refers to the adapter that created the holder.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        final EffectAdapter owner;

        public EffectViewHolder(EffectAdapter effectAdapter, View view) {
            super(view);
            this.owner = effectAdapter;
            image = view.findViewById(R.id.iv_effectitem);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((EffectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Receives the index of the tapped preview.
     */
    public interface OnEffectClickListener {
        void onEffectClick(int position);
    }
}
