/*
 * Shows a grid of albums in a RecyclerView. Each row gets a square Picasso thumbnail, an
 * upper-cased title cut to 15 characters, and a count badge read from the shared
 * MediaUtils.entries list by matching each entry's bucketId to the album id. onCreateViewHolder
 * and onBindViewHolder only forward to createHolder and bindViewHolder. A tap on a row passes its
 * position to AlbumListActivityXX.instance, so that static instance must be set before rows are
 * clicked. The adapter's context must be an Activity, because binding casts it to one.
 */
package zensanor.moviex.maker.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import zensanor.moviex.maker.Activities.AlbumListActivityXX;
import zensanor.moviex.maker.R;
import zensanor.moviex.maker.model.Album;
import zensanor.moviex.maker.utils.MediaUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumAdapter extends RecyclerView.Adapter {

    private final Context context;
    ArrayList<Album> albums = new ArrayList<>();

    /**
     * Copies the given albums into the adapter's own list, so later changes to the caller's list
     * do not show here.
     */
    public AlbumAdapter(Context c, ArrayList<Album> albums) {
        this.context = c;
        this.albums.addAll(albums);
    }

    public AlbumViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(this, LayoutInflater.from(context).inflate(R.layout.row_gallary_list, parent, false));
    }

    public void bindViewHolder(AlbumViewHolder holder, final int position) {
        int i;
        String substring;
        // The thumbnail size is half of MediaUtils.screenWidth on each side, matching the row
        // height set in AlbumViewHolder.
        Picasso.with(context).load(albums.get(position).coverUri.toString())
                .resize(MediaUtils.screenWidth / 2, MediaUtils.screenWidth / 2).into(holder.thumbView);
        int size = MediaUtils.entries.size();
        if (size > 0) {
            // The entry whose bucketId equals this album's id holds the album's selected count,
            // which the badge shows; with none selected the badge is hidden.
            for (i = 0; i < size; i++) {
                if (MediaUtils.entries.get(i).bucketId.equals(albums.get(position).id)) {
                    int count = MediaUtils.entries.get(i).selectedCount;
                    holder.countText.setText(String.valueOf(count));
                    holder.countContainer.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                }
            }
        }
        // Titles longer than 15 characters keep their first 15 plus "..": "SUMMER HOLIDAYS 2" (17
        // characters) becomes "SUMMER HOLIDAYS..".
        substring = albums.get(position).title.toUpperCase(Locale.ENGLISH);
        if (substring.length() > 15) {
            substring = substring.substring(0, 15) + "..";
        }
        holder.titleView.setText(substring);
        MediaUtils.setRobotoFont((Activity) context, holder.titleView);
        holder.itemView.setTag(albums);
        // The listener captures the position from this bind and is replaced on every rebind, so a
        // recycled view reports its new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlbumListActivityXX.instance.onAlbumSelected(position);
            }
        });
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        final AlbumAdapter adapter;
        FrameLayout countContainer;
        TextView countText;
        ImageView thumbView;
        TextView titleView;
        public AlbumViewHolder(AlbumAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            titleView = (TextView) v.findViewById(R.id.tvAlbumTitle);
            countContainer = (FrameLayout) v.findViewById(R.id.flCount);
            countText = (TextView) v.findViewById(R.id.tvCount);
            // Typefaces are set once per holder here; the title font is applied again on each bind
            // through setRobotoFont.
            countText.setTypeface(MediaUtils.robotoTypeface);
            titleView.setTypeface(MediaUtils.robotoTypeface);
            thumbView = (ImageView) v.findViewById(R.id.ivThumb);
            thumbView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MediaUtils.screenWidth / 2));
        }
    }

    public int getItemCount() {
        return albums.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns an AlbumViewHolder.
        bindViewHolder((AlbumAdapter.AlbumViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
