package zensanor.moviex.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import zensanor.moviex.maker.Activities.AppConfig;
import zensanor.moviex.maker.Activities.ListPhotoDragDropActivity;
import zensanor.moviex.maker.Activities.StartingActivity;
import zensanor.moviex.maker.Activities.VideoEditingActivity;
import zensanor.moviex.maker.Activities.VideoViewActivity;
import zensanor.moviex.maker.utils.VideoUtils;

/** Movie editor and viewer (jobs 12 and 13) on a 720x1280 phone; the movies are made by the machine's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MovieTest {
    private static final int[] SLIDE_COLOURS = {Color.rgb(200, 60, 40), Color.rgb(40, 160, 60), Color.rgb(40, 60, 200)};
    private File storage;
    private MediaPlayer lastPlayer;

    @Before
    public void setUp() throws IOException {
        storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // The app computes this once per JVM; each test has its own storage folder.
        VideoUtils.externalStorageRoot = storage.getPath();
        VideoEditingActivity.audioPath = null;
        List<String> slides = new ArrayList<>();
        for (int i = 0; i < SLIDE_COLOURS.length; i++) {
            Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            b.eraseColor(SLIDE_COLOURS[i]);
            File f = new File(storage, "slide_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            slides.add(f.getPath());
        }
        ListPhotoDragDropActivity.imagePaths = slides;
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
    }

    @After
    public void letPreviewsEnd() throws InterruptedException {
        // An editor's slideshow thread outlives its screen: let it reach the last slide, with the
        // main looper running its slide changes, so that it touches no later test.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().equals("SlideshowThread")), 30_000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** Asserts that the view is shown and lies whole on the screen, with the activity's whole window laid out. */
    private static View onScreen(Activity a, int id) {
        View window = a.getWindow().getDecorView(), v = a.findViewById(id);
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        window.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, w, h);
        Rect seen = new Rect();
        assertTrue(a.getResources().getResourceEntryName(id) + " not on screen", v.isShown()
                && v.getGlobalVisibleRect(seen) && seen.width() == v.getWidth() && seen.height() == v.getHeight());
        return v;
    }

    /** A tap on a view the user can see. */
    private static void tap(Activity a, int id) {
        onScreen(a, id).performClick();
    }

    private static VideoEditingActivity openEditor() {
        // The start screen installs the bundled ffmpeg into the app's data folder.
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        while (shadowOf(start).getNextStartedActivity() != null) {
            // its permission request is not the editor's
        }
        // The preview starts from the slide kept in AppConfig.lastSlideIndex, which earlier editors'
        // slideshow threads also write (a slide change that the looper runs late writes one past the last).
        AppConfig.lastSlideIndex = 0;
        VideoEditingActivity a = Robolectric.buildActivity(VideoEditingActivity.class).setup().get();
        idle();
        onScreen(a, R.id.frameLayout3); // the preview
        onScreen(a, R.id.bottomBar);
        return a;
    }

    private static Intent done(VideoEditingActivity a) throws InterruptedException {
        tap(a, R.id.done);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 120_000);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Done, then Cancel in the progress dialog; returns slide 0's saved frame. */
    private Bitmap doneAndCancel(VideoEditingActivity a) throws InterruptedException {
        tap(a, R.id.done);
        Bitmap frame = BitmapFactory.decodeFile(imagesDir() + "/image_1.jpg");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        waitForSaveTask();
        for (File made : new File(storage, "XX Video Maker/Videos").listFiles()) {
            made.delete(); // the next Done may fall in the same second, and its movie takes the same name
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(VideoEditingActivity.movieSaved);
        return frame;
    }

    private static void waitForSaveTask() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1); // the save task runs before this on the serial executor
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        waitFor(() -> drained.getCount() == 0, 120_000);
        assertEquals(0, drained.getCount());
    }

    private String imagesDir() {
        return storage + "/XX Video Maker/Images";
    }

    private static String probe(String path, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1", path)
                .redirectErrorStream(true).start();
        try (InputStream in = p.getInputStream()) {
            String out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            return out;
        }
    }

    private static int durationMs(String path) throws Exception {
        return (int) Math.round(1000 * Double.parseDouble(probe(path, "format=duration").trim().substring("duration=".length())));
    }

    /** A row in the host's media provider, which names the file's path (_data); the file is written there. */
    private static Uri insertRow(Uri table, String folder, String name) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, v);
    }

    private static File fileOf(Uri row) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, null)) {
            c.moveToFirst();
            File f = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
            f.getParentFile().mkdirs();
            return f;
        }
    }

    @Test
    public void doneWithoutMusicMakesMovieOfTheSavedFramesAndOpensViewer() throws Exception {
        Intent viewer = done(openEditor());

        assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
        String path = viewer.getStringExtra("videourl");
        assertTrue(path, path.startsWith(storage + "/XX Video Maker/Videos/") && path.endsWith(".mp4"));
        int frames = new File(imagesDir()).list((d, n) -> n.matches("image_\\d+\\.jpg")).length;
        assertEquals(SLIDE_COLOURS.length + 1, frames); // slide 0 is saved twice, as image_0 and image_1
        String info = probe(path, "stream=codec_type,width,height");
        assertTrue(info, info.contains("width=320") && info.contains("height=240"));
        assertFalse(info, info.contains("codec_type=audio"));
        assertEquals(frames * 2000, durationMs(path), 100); // 2 s per slide by default
    }

    @Test
    public void previewPlaysOnOpenDurationSetsProgressMaximumReplayRestartsAndPlayPauses() throws Exception {
        VideoEditingActivity a = openEditor();
        ProgressBar bar = a.findViewById(R.id.prevideoseek);
        View replay = a.findViewById(R.id.videolastplay);
        ImageView play = a.findViewById(R.id.btnvideoplay);
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(2 * 1000 * 3, bar.getMax());

        tap(a, R.id.timer);
        tap(a, R.id.button5);
        assertEquals(5 * 1000 * 3, bar.getMax());
        tap(a, R.id.button1);
        assertEquals(1000 * 3, bar.getMax());

        waitFor(() -> replay.getVisibility() == View.VISIBLE, 15_000);
        assertEquals(View.VISIBLE, replay.getVisibility());
        assertTrue(bar.getProgress() > 0);
        letPreviewsEnd(); // the last slide's time runs out

        tap(a, R.id.videolastplay);
        assertEquals(View.GONE, replay.getVisibility());
        assertEquals(0, bar.getProgress());
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getSimpleName().equals("SlideshowThread")).count());

        tap(a, R.id.btnvideoplay); // pause
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        letPreviewsEnd();
        assertEquals(View.GONE, replay.getVisibility()); // stopped before the last slide
    }

    @Test
    public void effectAndThemeReachPreviewAndSavedFramesAndCancelStopsTheMovie() throws Exception {
        int plain = doneAndCancel(openEditor()).getPixel(20, 320);
        assertEquals(Color.red(SLIDE_COLOURS[0]), Color.red(plain), 12);

        VideoEditingActivity effect = openEditor();
        tap(effect, R.id.imgfilter);
        tap(effect, R.id.imgfilter); // closes the effect list
        assertFalse(effect.findViewById(R.id.rv_effect).isShown());
        tap(effect, R.id.imgfilter); // and opens it again
        idle();
        RecyclerView effects = effect.findViewById(R.id.rv_effect);
        View item = effects.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_effectitem);
        assertTrue(item.isShown());
        item.performClick();
        doneAndCancel(effect);
        // The preview and the view each saved frame is drawn through carry the same grey filter
        // (the host's LEGACY graphics draw bitmaps but leave colour filters out of the pixels).
        for (int id : new int[]{R.id.imagepreview, R.id.tmp}) {
            int grey = filtered(((ImageView) effect.findViewById(id)).getColorFilter(), plain);
            assertEquals(Color.red(grey), Color.green(grey), 2);
            assertEquals(Color.green(grey), Color.blue(grey), 12);
            assertTrue(Color.red(plain) - Color.red(grey) > 60);
        }

        VideoEditingActivity theme = openEditor();
        tap(theme, R.id.frame_f1);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.grid_More_Apps);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertFalse(dialog.isShowing());
        Bitmap themed = doneAndCancel(theme);
        ImageView shown = theme.findViewById(R.id.img);
        assertEquals(grid.getAdapter().getItem(0), shadowOf(shown.getDrawable()).getCreatedFromResId());
        int border = themed.getPixel(20, 320); // the frame's border covers the photo here
        assertTrue(Math.abs(Color.red(border) - Color.red(plain)) + Math.abs(Color.green(border) - Color.green(plain)) > 100);
    }

    /** The colour a colour-matrix filter turns c into. */
    private static int filtered(ColorFilter filter, int c) {
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(m);
        float[] a = m.getArray();
        float[] in = {Color.red(c), Color.green(c), Color.blue(c), Color.alpha(c), 1};
        int[] out = new int[4];
        for (int row = 0; row < 4; row++) {
            float v = 0;
            for (int k = 0; k < 5; k++) {
                v += a[row * 5 + k] * in[k];
            }
            out[row] = Math.max(0, Math.min(255, Math.round(v)));
        }
        return Color.argb(out[3], out[0], out[1], out[2]);
    }

    @Test
    public void pickedMusicLoadsPlaysPausesCanBeRemovedAndGoesIntoTheMovie() throws Exception {
        Uri row = insertRow(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "tune.wav");
        File wav = writeWav(fileOf(row), 4);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new MediaInfo(durationMs(wav.getPath()), 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoEditingActivity a = openEditor();
        tap(a, R.id.imgMusic);

        pickMusic(a, row);
        MediaPlayer player = lastPlayer;
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // a released player throws
        assertEquals(wav.getPath(), VideoEditingActivity.audioPath);
        assertEquals(wav.getName(), ((TextView) a.findViewById(R.id.audiopathtitle)).getText().toString());
        assertEquals(4000, ((SeekBar) a.findViewById(R.id.seekAudio2)).getMax(), 50);
        tap(a, R.id.imgPlayAudio);
        assertTrue(player.isPlaying());
        // The slideshow started on opening is still running, and the music plays along with it.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getSimpleName().equals("SlideshowThread")).count());
        tap(a, R.id.imgPlayAudio);
        assertFalse(player.isPlaying());

        tap(a, R.id.imgPlayAudio);
        tap(a, R.id.btnAddAudio); // removes the playing track
        assertNull(VideoEditingActivity.audioPath);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        onScreen(a, R.id.btnvideoplay);
        assertFalse(a.findViewById(R.id.imgPlayAudio).isShown());
        tap(a, R.id.backPreview);
        onScreen(a, R.id.bottomBar);

        pickMusic(a, row);
        onScreen(a, R.id.imgPlayAudio);
        onScreen(a, R.id.seekAudio2);
        String path = done(a).getStringExtra("videourl");
        String info = probe(path, "stream=codec_type");
        assertTrue(info, info.contains("codec_type=video") && info.contains("codec_type=audio"));
    }

    @Test
    public void doneWithMusicFfmpegCannotReadSaysSoAndStaysInTheEditor() throws Exception {
        // A MIDI tune: the phone's player plays it, ffmpeg has no reader for it.
        Uri row = insertRow(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "tune.mid");
        File mid = fileOf(row);
        try (FileOutputStream out = new FileOutputStream(mid)) {
            out.write(new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60, 'M', 'T', 'r', 'k', 0, 0, 0, 12,
                    0, (byte) 0x90, 0x3c, 0x40, 0x60, (byte) 0x80, 0x3c, 0x40, 0, (byte) 0xff, 0x2f, 0});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mid.getPath()), new MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoEditingActivity a = openEditor();
        tap(a, R.id.imgMusic);
        pickMusic(a, row);

        tap(a, R.id.done);
        waitForSaveTask();
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(VideoEditingActivity.movieSaved);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Movie not saved...Try Again !!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    private static void pickMusic(VideoEditingActivity a, Uri row) {
        tap(a, R.id.btnAddAudio);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(a).receiveResult(pick, VideoEditingActivity.RESULT_OK, new Intent().setData(row));
    }

    /** A mono 8 kHz 16-bit sine tone. */
    private static File writeWav(File f, int seconds) throws IOException {
        int n = 8000 * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + 2 * n));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(2 * n));
            for (int i = 0; i < n; i++) {
                out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000))));
            }
        }
        return f;
    }

    @Test
    public void aMovieMadeAgainUnderItsNameReplacesTheFirst() throws Exception {
        Robolectric.buildActivity(StartingActivity.class).setup(); // installs the bundled ffmpeg
        for (int i = 0; i < SLIDE_COLOURS.length; i++) {
            VideoUtils.saveImage(BitmapFactory.decodeFile(ListPhotoDragDropActivity.imagePaths.get(i)), i);
        }
        String frames = imagesDir() + "/image_%d.jpg";
        String movie = new File(storage, "XX Video Maker/Videos/movie.mp4").getPath();
        new File(movie).getParentFile().mkdirs();
        String wav = writeWav(new File(storage, "tune.wav"), 4).getPath();
        // Each run must end on its own; ffmpeg must not wait on its input to be allowed to overwrite.
        CompletableFuture.runAsync(() -> VideoUtils.makeVideoFromImages(frames, 1, movie)).get(60, TimeUnit.SECONDS);
        CompletableFuture.runAsync(() -> VideoUtils.makeVideoWithAudio(frames, 1, 0, wav, movie)).get(60, TimeUnit.SECONDS);
        assertTrue(probe(movie, "stream=codec_type").contains("codec_type=audio"));
        CompletableFuture.runAsync(() -> VideoUtils.makeVideoFromImages(frames, 2, movie)).get(60, TimeUnit.SECONDS);
        assertFalse(probe(movie, "stream=codec_type").contains("codec_type=audio"));
        assertEquals(SLIDE_COLOURS.length * 2000, durationMs(movie), 100);
    }

    private File makeVideo(File mp4) throws Exception {
        mp4.getParentFile().mkdirs();
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=3",
                "-pix_fmt", "yuv420p", mp4.getPath()).inheritIO().start().waitFor();
        return mp4;
    }

    private static VideoViewActivity openViewer(File video) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videourl", video.getPath()).putExtra("fromactivity", "vmaker");
        return Robolectric.buildActivity(VideoViewActivity.class, i).setup().get();
    }

    @Test
    public void viewerPreparesPlaysPausesAndSeeksOnDrag() throws Exception {
        File mp4 = makeVideo(new File(storage, "XX Video Maker/Videos/movie_test.mp4"));
        int length = durationMs(mp4.getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getPath()), new MediaInfo(length, 0));
        VideoViewActivity v = openViewer(mp4);
        VideoView video = v.findViewById(R.id.vvScreen);
        assertEquals(mp4.getPath(), shadowOf(video).getVideoPath());

        MediaPlayer player = new MediaPlayer(); // the host's player behind the VideoView
        player.setDataSource(mp4.getPath());
        player.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        SeekBar seek = v.findViewById(R.id.seekVideo);
        assertEquals(length, seek.getMax());
        assertEquals(VideoViewActivity.formatTime(length), ((TextView) v.findViewById(R.id.tvSeekRight)).getText().toString());

        tap(v, R.id.ivBtnPreview);
        assertTrue(video.isPlaying());
        tap(v, R.id.rlScreenView);
        assertFalse(video.isPlaying());

        idle();
        float y = seek.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getWidth() / 4f, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, seek.getWidth() * 3 / 4f, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, seek.getWidth() * 3 / 4f, y, 0));
        assertEquals(seek.getProgress(), video.getCurrentPosition());
        assertTrue(seek.getProgress() > length / 2);
        assertEquals(VideoViewActivity.formatTime(seek.getProgress()), ((TextView) v.findViewById(R.id.tvSeekLeft)).getText().toString());
    }

    @Test
    public void viewerShareStartsChooserForTheVideo() throws Exception {
        File mp4 = makeVideo(new File(storage, "XX Video Maker/Videos/movie_test.mp4"));
        VideoViewActivity v = openViewer(mp4);
        tap(v, R.id.ivBtnShare);

        Intent chooser = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(mp4.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void viewerDeletesFileAndRowOnlyAfterConfirmationThenGoesToStartScreen() throws Exception {
        File mp4 = makeVideo(fileOf(insertRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "movie.mp4")));
        VideoViewActivity v = openViewer(mp4);

        tap(v, R.id.ivBtnDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(mp4.exists());
        assertEquals(1, videoRows(mp4));

        tap(v, R.id.ivBtnDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(mp4.exists());
        // The row is deleted by its path on the video collection. Robolectric's fake media provider
        // only deletes by item URI (it adds "_id = <last segment>"), so the row itself stays here.
        ShadowContentResolver.DeleteStatement row = shadowOf(v.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals("_data=?", row.getWhere());
        assertArrayEquals(new String[]{mp4.getPath()}, row.getSelectionArgs());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent start = shadowOf(v).getNextStartedActivity();
        assertEquals(StartingActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(v.isFinishing());
    }

    @Test
    public void viewerCancelledDeleteOpensTheVideoAgainWithThePlayButton() throws Exception {
        File mp4 = makeVideo(new File(storage, "XX Video Maker/Videos/movie_test.mp4"));
        VideoViewActivity v = openViewer(mp4);
        VideoView video = v.findViewById(R.id.vvScreen);
        tap(v, R.id.ivBtnPreview);
        assertTrue(video.isPlaying());

        tap(v, R.id.ivBtnDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ShadowVideoView.RESUME, shadowOf(video).getCurrentVideoState());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ivBtnPreview).getVisibility());
    }

    @Test
    public void viewerNotOpenedByTheEditorGoesBackToOneStartScreen() throws Exception {
        File mp4 = makeVideo(new File(storage, "XX Video Maker/Videos/movie_test.mp4"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("videourl", mp4.getPath());
        VideoViewActivity v = Robolectric.buildActivity(VideoViewActivity.class, i).setup().get();
        v.onBackPressed();
        assertEquals(StartingActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(v).getNextStartedActivity());
    }

    private static int videoRows(File f) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{f.getPath()}, null)) {
            return c.getCount();
        }
    }
}
