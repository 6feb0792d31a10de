/*
 * Base activity that ties a shared full wake lock and a resumed flag to the lifecycle: onResume
 * sets the flag and acquires the lock, and onPause clears the flag and releases it. The lock is
 * one static, reference-counted WakeLock, so each acquire must be matched by exactly one release,
 * and the pairing of onResume with onPause keeps that balance. onCreate also decodes a placeholder
 * bitmap and creates a static LruCache, which onDestroy empties. List scrolling updates the
 * resumed flag through the scroll listener.
 */
package zensanor.moviex.maker.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.util.LruCache;
import android.view.MenuItem;
import android.widget.AbsListView;

import zensanor.moviex.maker.R;

public class BaseActivity extends Activity implements AbsListView.OnScrollListener {
    private static LruCache bitmapCache;
    public static PowerManager.WakeLock wakeLock;
    private Bitmap placeholder;
    protected boolean resumed = false;
    private final Object lock = new Object();

    private void initBitmaps() {
        this.placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.n_frame_12);
        // cache sized to a quarter of the available heap, in kilobytes
        bitmapCache = new LruCache(((int) (Runtime.getRuntime().maxMemory() / 1024)) / 4) {
        };
    }

    @SuppressLint("Wakelock")
    public static void acquireWakeLock(Context context) {
        // Adds one count to the shared lock; getWakeLock creates the lock on first use.
        getWakeLock(context).acquire();
    }

    // lazily creates a single reference-counted wake lock shared by all activities
    public static synchronized PowerManager.WakeLock getWakeLock(Context context) {
        PowerManager.WakeLock current;
        synchronized (BaseActivity.class) {
            if (wakeLock == null) {
                wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "LOCK_NAME_STATIC");
                // With reference counting, the lock is let go only after as many release calls as
                // acquire calls, and releasing more times than it was acquired throws.
                wakeLock.setReferenceCounted(true);
            }
            current = wakeLock;
        }
        return current;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean pause;
        // On Honeycomb and later a fling leaves the flag alone. On older versions a fling sets
        // resumed to true, and any other scroll state sets it to false.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return;
            }
            pause = true;
        } else {
            pause = false;
        }
        setResumed(pause);
    }

    public void setResumed(boolean resumed) {
        synchronized (this.lock) {
            this.resumed = resumed;
            // Clearing the flag wakes every thread waiting on lock.
            if (!this.resumed) {
                this.lock.notifyAll();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBitmaps();
    }

    public void onDestroy() {
        super.onDestroy();
        bitmapCache.evictAll();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
        setResumed(false);
        getWakeLock(this).release();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        setResumed(true);
        acquireWakeLock(this);
    }
}
