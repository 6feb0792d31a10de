/*
 * Shows the stickers of one asset folder at a time in a three-column grid, starting with the first
 * category, and switches folders when a category button is tapped. Each tap reloads stickerPaths
 * from the asset listing, pushes it into the adapter and resets the category icons; some taps also
 * call the interstitial helpers. The image loader is configured before the layout and grid are
 * created because the adapter is handed that loader. Its memory and disk caches are cleared when
 * the screen is destroyed.
 */
package zensanor.moviex.maker.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import zensanor.moviex.maker.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lets the user pick one sticker from category folders under assets. It finishes with RESULT_OK
 * and a "sticker" extra, or with RESULT_CANCELED.
 */
public class StickerActivity extends Activity {

    /**
     * A single list reused across categories: it is cleared, refilled on each load and then handed
     * to the adapter.
     */
    ArrayList<String> stickerPaths = new ArrayList<String>();
    RecyclerView stickerList;
    StickerAdapter stickerAdapter;
    ImageLoader imageLoader;
    ImageView btnSave, btnBack;
    private AdView adView;
    ImageButton btnBalloon, btnCake, btnFlower, btnHeart, btnText, btnSmile;

    /**
     * Folder names under assets, indexed by the category listeners from 0 (balloon) to 6 (smile).
     */
    String[] categories = new String[]{"balloon", "cake", "flower", "heart", "love", "text", "smile"};

    View.OnClickListener cancelListener = new CancelClickListener();
    View.OnClickListener balloonListener = new BalloonClickListener();
    View.OnClickListener cakeListener = new CakeClickListener();
    View.OnClickListener flowerListener = new FlowerClickListener();
    View.OnClickListener heartListener = new HeartClickListener();
    View.OnClickListener loveListener = new LoveClickListener();
    View.OnClickListener backListener = new BackClickListener();
    View.OnClickListener textListener = new TextClickListener();

    private void loadStickers(String category) {
        stickerPaths.clear();
        String[] paths = null;
        try {
            paths = getAssets().list(category);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String path : paths) {
            stickerPaths.add("assets://" + category + "/" + path);
        }
        if (stickerAdapter != null) {
            stickerAdapter.setItems(stickerPaths);
        }
    }

    private void setupStickerList() {
        stickerList = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 3 puts three stickers in each row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        stickerList.setLayoutManager(layoutManager);
        stickerAdapter = new StickerAdapter(this, imageLoader);
        stickerList.setAdapter(stickerAdapter);
    }

    private void initImageLoader() {
        // WeakMemoryCache lets the VM reclaim cached bitmaps under memory pressure. RGB_565 uses
        // two bytes per pixel instead of four, and images fade in over 400 ms.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(
                        new DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .displayer(new FadeInBitmapDisplayer(400))
                                .build())
                .build();
        // The loader is a process-wide singleton; init applies this configuration to it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(imageLoaderConfiguration);
    }

    /**
     * Must run after setContentView because it looks the buttons up in the inflated layout. The
     * love button gets a listener but is not kept in a field, so resetStickerIcons never touches
     * it.
     */
    public void bindViews() {
        btnBack = (ImageView) findViewById(R.id.ivBtnBack);
        btnBack.setOnClickListener(backListener);
        btnSave = (ImageView) findViewById(R.id.save);
        btnSave.setOnClickListener(new SaveClickListener());
        btnBalloon = (ImageButton) findViewById(R.id.ivbtn_balloon);
        btnBalloon.setOnClickListener(balloonListener);
        btnCake = (ImageButton) findViewById(R.id.ivbtn_cake);
        btnCake.setOnClickListener(cakeListener);
        btnFlower = (ImageButton) findViewById(R.id.ivbtn_flower);
        btnFlower.setOnClickListener(flowerListener);
        btnHeart = (ImageButton) findViewById(R.id.ivbtn_heart);
        btnHeart.setOnClickListener(heartListener);
        btnText = (ImageButton) findViewById(R.id.ivbtn_text);
        btnText.setOnClickListener(textListener);
        btnSmile = (ImageButton) findViewById(R.id.btn);
        btnSmile.setOnClickListener(new SmileClickListener());
        findViewById(R.id.ivbtn_love).setOnClickListener(loveListener);
    }

    /**
     * Restores the default drawable on five category buttons; the tapped category's listener sets
     * its own icon afterwards. The smile and love buttons are not reset here.
     */
    void resetStickerIcons() {
        btnBalloon.setImageResource(R.drawable.balloon);
        btnCake.setImageResource(R.drawable.cake);
        btnFlower.setImageResource(R.drawable.flower1);
        btnHeart.setImageResource(R.drawable.heart);
        btnText.setImageResource(R.drawable.text);
    }


    public void onBackPressed() {
        // The caller receives no sticker.
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialized before the grid is built because setupStickerList passes imageLoader into
        // the adapter.
        initImageLoader();
        setContentView(R.layout.activity_sticker);

        bindViews();
        // Creates the adapter before the first load, so loadStickers can push the initial items
        // into it.
        setupStickerList();
        this.adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        loadStickers(categories[0]);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner ad view. The image caches are then cleared, so the next visit
        // decodes sticker bitmaps from assets again.
        adView.destroy();
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }
    }

    class CancelClickListener implements View.OnClickListener {
        public void onClick(View view) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    class BalloonClickListener implements View.OnClickListener {
        public void onClick(View view) {
            loadStickers(categories[0]);
            resetStickerIcons();
            btnBalloon.setImageResource(R.drawable.balloon);
        }
    }

    class CakeClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // Cake is the only category tap that calls the show helper; the flower and love taps
            // call the load helper instead.
            AdHelper.showInterstitialAd(getApplicationContext());
            loadStickers(categories[1]);
            resetStickerIcons();
            btnCake.setImageResource(R.drawable.cake);
        }
    }

    class FlowerClickListener implements View.OnClickListener {
        public void onClick(View view) {
            AdHelper.loadFacebookInterstitial(getApplicationContext());
            loadStickers(categories[2]);
            resetStickerIcons();
            btnFlower.setImageResource(R.drawable.flower1);
        }
    }

    class HeartClickListener implements View.OnClickListener {
        public void onClick(View view) {
            loadStickers(categories[3]);
            resetStickerIcons();
            btnHeart.setImageResource(R.drawable.heart);
        }
    }

    class LoveClickListener implements View.OnClickListener {
        public void onClick(View view) {
            AdHelper.loadFacebookInterstitial(getApplicationContext());
            loadStickers(categories[4]);
            resetStickerIcons();
        }
    }

    class BackClickListener implements View.OnClickListener {
        public void onClick(View view) {
            onBackPressed();
        }
    }

    class TextClickListener implements View.OnClickListener {
        public void onClick(View view) {
            loadStickers(categories[5]);
            resetStickerIcons();
            btnText.setImageResource(R.drawable.text);
        }

    }

    class SmileClickListener implements View.OnClickListener {
        public void onClick(View view) {
            loadStickers(categories[6]);
            resetStickerIcons();
            btnText.setImageResource(R.drawable.text);
        }
    }

    class SaveClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // An empty string from the adapter means no sticker is selected, so the caller gets
            // RESULT_CANCELED. Otherwise the chosen assets path is returned, and the activity
            // finishes in both cases.
            String selectSticker = stickerAdapter.getSelectedItem();
            if (selectSticker.equals("")) {
                setResult(RESULT_CANCELED);
            } else {
                Intent intent = new Intent();
                intent.putExtra("sticker", selectSticker);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

}
