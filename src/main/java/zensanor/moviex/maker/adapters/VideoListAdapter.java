/*
 * RecyclerView adapter for saved videos, where each NamedItem's name is a file path. A row shows a
 * Glide bitmap thumbnail of that path and the file name without its directories. Pressing play
 * stores the path in the static AppConfig.videoPath and starts the cration activity, so the path
 * travels through shared static state rather than the Intent.
 */
package zensanor.moviex.maker.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zensanor.moviex.maker.Activities.AdHelper;
import zensanor.moviex.maker.Activities.AppConfig;
import zensanor.moviex.maker.Activities.cration;
import zensanor.moviex.maker.R;
import zensanor.moviex.maker.listeners.NamedItem;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {
    private ArrayList<NamedItem> videos = new ArrayList<>();
    private Context context;

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView thumbnail;
        private TextView nameText;
        private ImageView playButton;

        public VideoViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.tvVideoname);
            this.thumbnail = view.findViewById(R.id.ivVideo);
            this.playButton = view.findViewById(R.id.pl);
            this.container = view.findViewById(R.id.rlMain);
        }
    }

    public VideoListAdapter(ArrayList<NamedItem> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.myvideo_row, parent, false));
    }

    public void bindViewHolder(VideoViewHolder holder, final int position) {
        final NamedItem video = this.videos.get(position);
        // asBitmap loads the file as a single still image for the thumbnail.
        Glide.with(this.context).load(video.getName()).asBitmap().into(holder.thumbnail);
        holder.nameText.setText(new File(video.getName()).getName());
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An interstitial is shown only for even positions such as 0, 2 and 4, before the
                // next screen opens.
                if (position % 2 == 0) {
                    AdHelper.showInterstitialAd(context);
                }
                // The path is set before startActivity so it is already in place when the next
                // screen starts.
                AppConfig.videoPath = video.getName();
                context.startActivity(new Intent(context, cration.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
