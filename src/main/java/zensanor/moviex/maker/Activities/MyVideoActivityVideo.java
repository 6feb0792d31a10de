/*
 * Lists the .mp4 files found in the app's videos folder on external storage as a two-column grid.
 * Each file's absolute path is wrapped in a NamedItem and handed to VideoListAdapter. Back and the
 * action-bar home button both start StartingActivity.
 */
package zensanor.moviex.maker.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import zensanor.moviex.maker.R;
import zensanor.moviex.maker.adapters.VideoListAdapter;
import zensanor.moviex.maker.listeners.NamedItem;
import zensanor.moviex.maker.utils.VideoUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MyVideoActivityVideo extends Activity {

    private NamedItem videoItem;
    private ArrayList<NamedItem> videos = new ArrayList<NamedItem>();

    private RecyclerView videoList;
    private RecyclerView.LayoutManager layoutManager;
    private VideoListAdapter videoAdapter;

    private AdView adView;

    /**
     * super is not called, so this activity is not finished and stays in the back stack under
     * StartingActivity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, StartingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_video);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        videoList = (RecyclerView) findViewById(R.id.rvImages);
        // This linear manager stays in place only when the folder has no files; otherwise the grid
        // manager set below replaces it, and no adapter is attached in the empty case.
        layoutManager = new LinearLayoutManager(MyVideoActivityVideo.this);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);

        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + VideoUtils.appFolderName + "/" + VideoUtils.videosFolderName);
        if (!folder.exists()) {
            // A failed mkdirs only shows a toast. listFiles may then return null, which the check
            // below handles.
            if (!folder.mkdirs()) {
                Toast.makeText(this, "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();
            }
        }

        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            for (File fil : files) {
                String path = fil.getAbsolutePath();
                // Splitting on dots keeps the extension as the last piece; for example,
                // ".../trip.mp4" ends in "mp4".
                String[] spl = path.split("\\.");
                if (spl[spl.length - 1].contains("mp4")) {
                    // The field is reused for each match; every NamedItem stores the file's full
                    // absolute path as its name.
                    videoItem = new NamedItem();
                    videoItem.setName(path);
                    videos.add(videoItem);
                }
            }
            videoAdapter = new VideoListAdapter(videos, this);
            videoList.setLayoutManager(new GridLayoutManager(
                    this.getApplicationContext(), 2));
            videoList.setAdapter(videoAdapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_video, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home button goes through the same onBackPressed, which opens
            // StartingActivity.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
