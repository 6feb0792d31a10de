/*
 * Slides are written the way the album list would leave them: solid-colour JPEGs in
 * MediaUtils.slideshowDir, numbered from slide_00001. ListPhotoDragDropActivity is then opened on
 * them. Tests act through clicks, touches routed through the window, and results handed over with
 * receiveResult. They check the activity's static imagePaths and savedPaths lists, the grid's
 * cells and the files on disk.
 */
package zensanor.moviex.maker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zensanor.moviex.maker.Activities.AlbumListActivityXX;
import zensanor.moviex.maker.Activities.ImageEditingActivity;
import zensanor.moviex.maker.Activities.ListPhotoDragDropActivity;
import zensanor.moviex.maker.Activities.VideoEditingActivity;
import zensanor.moviex.maker.utils.MediaUtils;
import zensanor.moviex.maker.views.DragGridView;

/** The arrange screen (job 8): drag, delete, edit, name, add more and Save. */
@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {
    /**
     * Slide i gets COLORS[i], so writeSlides takes at most four slides. The colours are far apart,
     * so even after lossy JPEG each slide stays recognisable.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    @Before
    public void setUp() {
        // The album list sets this to the screen width before it opens this screen.
        MediaUtils.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // MediaUtils' folders are fixed at class load, so they can hold an earlier test's files.
        delete(new File(MediaUtils.slideshowDir));
        // Emptying videoDir as well makes every name check start with no saved movies.
        delete(new File(MediaUtils.videoDir));
    }

    /**
     * Children are deleted first because File.delete fails on a folder that is not empty. A
     * missing file gives null children and a false delete, and both are ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Writes slide_00001.jpg … as the album list's Next does, each a solid colour. */
    private static String[] writeSlides(int n) throws IOException {
        File dir = new File(MediaUtils.slideshowDir);
        dir.mkdirs();
        String[] paths = new String[n];
        for (int i = 0; i < n; i++) {
            // Numbering starts at 1 and is five digits wide: i = 0 gives slide_00001.jpg.
            File f = new File(dir, String.format("slide_%05d.jpg", i + 1));
            Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            b.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Quality 100 keeps colour loss small for the save test's pixel checks.
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            paths[i] = f.getAbsolutePath();
        }
        return paths;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListPhotoDragDropActivity open() {
        // setup runs create, start and resume. Idling then runs what the screen posted while
        // loading, before any cell is read.
        ListPhotoDragDropActivity a = Robolectric.buildActivity(ListPhotoDragDropActivity.class).setup().get();
        idle();
        return a;
    }

    private static DragGridView grid(Activity a) {
        return a.findViewById(R.id.drag_grid);
    }

    private static View cell(Activity a, int position, int id) {
        // Grid child i is position i because the grid is never scrolled in these tests.
        return grid(a).getChildAt(position).findViewById(id);
    }

    /** Sends a touch at the centre of a grid cell through the window, as a finger would. */
    private static void touch(Activity a, int action, int position, long downTime) {
        View c = grid(a).getChildAt(position);
        int[] at = new int[2];
        // Window coordinates, with dispatch from the decor view, send the event through
        // DragGridView's interception the way a real finger would. All events of one gesture share
        // downTime.
        c.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at[0] + c.getWidth() / 2f, at[1] + c.getHeight() / 2f, 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
        // Runs posted work but not delayed posts that fall due later; the long press needs
        // idleFor.
        idle();
    }

    private static void assertNumbered(Activity a, int count) {
        assertEquals(count, grid(a).getChildCount());
        for (int i = 0; i < count; i++) {
            // Labels are 1-based and must follow grid order, so they show renumbering after a move
            // or a delete.
            assertEquals(String.valueOf(i + 1), ((TextView) cell(a, i, R.id.listphoto_text)).getText().toString());
        }
    }

    @Test
    public void longPressDragFromSlideOneOntoSlideThreeReorders() throws IOException {
        String[] p = writeSlides(4);
        ListPhotoDragDropActivity a = open();
        assertEquals(asList(p), ListPhotoDragDropActivity.imagePaths);
        assertNumbered(a, 4);

        long down = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, 0, down);
        // Advances the clock past the long-press delay that DragGridView posted on the DOWN, so
        // the pick-up runs before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(a, MotionEvent.ACTION_MOVE, 1, down);
        // Passing over cell 1 and then cell 2 calls moveItem(0, 1) and moveItem(1, 2), so the held
        // slide ends at position 2.
        touch(a, MotionEvent.ACTION_MOVE, 2, down);
        // While the finger holds it, the dragged slide's cell is left empty.
        assertEquals(View.INVISIBLE, grid(a).getChildAt(2).getVisibility());
        touch(a, MotionEvent.ACTION_UP, 2, down);

        // p[0] now sits at index 2, p[1] and p[2] each moved one step earlier, and p[3] is
        // untouched.
        assertEquals(asList(p[1], p[2], p[0], p[3]), ListPhotoDragDropActivity.imagePaths);
        // After the drop the held cell is visible again, and its adapter item is the dragged
        // slide.
        assertEquals(View.VISIBLE, grid(a).getChildAt(2).getVisibility());
        assertEquals(p[0], grid(a).getAdapter().getItem(2));
        assertNumbered(a, 4);
    }

    @Test
    public void deleteRemovesItsSlide() throws IOException {
        String[] p = writeSlides(3);
        ListPhotoDragDropActivity a = open();
        // Deleting cell 1 moves its path from imagePaths into savedPaths, and the labels close the
        // gap to 1, 2.
        cell(a, 1, R.id.listphoto_delete).performClick();
        idle();
        assertEquals(asList(p[0], p[2]), ListPhotoDragDropActivity.imagePaths);
        assertEquals(asList(p[1]), ListPhotoDragDropActivity.savedPaths);
        assertNumbered(a, 2);
    }

    @Test
    public void editOpensThePhotoEditorAndItsSavedFileReplacesTheSlide() throws IOException {
        String[] p = writeSlides(3);
        ListPhotoDragDropActivity a = open();
        cell(a, 1, R.id.listphoto_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("file://" + p[1], edit.getStringExtra("image"));

        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, edit).setup().get();
        idle();
        editor.findViewById(R.id.iv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric runs no editor for the started intent, so the editor's result is handed back
        // by hand against that same intent.
        shadowOf(a).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();

        assertTrue(new File(ImageEditingActivity.savedImagePath).isFile());
        // The edited file takes the edited slide's index, and its neighbours stay where they were.
        assertEquals(asList(p[0], ImageEditingActivity.savedImagePath, p[2]), ListPhotoDragDropActivity.imagePaths);
    }

    @Test
    public void nameDefaultsToFirstFreeMyMovieClearsAndAddMoreOpensAlbums() throws IOException {
        EditText name = open().videoNameInput;
        assertEquals("My Movie", name.getText().toString());

        // Names are checked against .mp4 files in videoDir. With "My Movie" and "My Movie(1)"
        // taken, the first free name is "My Movie(2)".
        new File(MediaUtils.videoDir, "My Movie.mp4").createNewFile();
        new File(MediaUtils.videoDir, "My Movie(1).mp4").createNewFile();
        ListPhotoDragDropActivity a = open();
        assertEquals("My Movie(2)", a.videoNameInput.getText().toString());

        View clear = a.findViewById(R.id.ivClearText);
        a.videoNameInput.setText("Trip");
        // The clear button shows only while the name has text. After clearing it is hidden, as
        // either GONE or INVISIBLE.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", a.videoNameInput.getText().toString());
        assertFalse(clear.getVisibility() == View.VISIBLE);

        // Add more opens the album list with from = "DragDrop" and finishes this screen instead of
        // keeping it below.
        a.findViewById(R.id.edit_photo_layout2).performClick();
        Intent albums = shadowOf(a).getNextStartedActivity();
        assertEquals(AlbumListActivityXX.class.getName(), albums.getComponent().getClassName());
        assertEquals("DragDrop", albums.getStringExtra("from"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveRefusesAnEmptyListAndATakenName() throws IOException {
        ListPhotoDragDropActivity a = open();
        a.findViewById(R.id.ivSave).performClick();
        // With no slides, Save only shows this toast.
        assertEquals(" Select Few images for create your movie !!", ShadowToast.getTextOfLatestToast());

        writeSlides(1);
        new File(MediaUtils.videoDir, "Trip.mp4").createNewFile();
        a = open();
        a.videoNameInput.setText("Trip");
        a.findViewById(R.id.ivSave).performClick();
        // A name whose .mp4 already exists is refused with its own toast, which starts with the
        // name.
        assertEquals("Trip already exist! Please enter differt name", ShadowToast.getTextOfLatestToast());

        idle();
        // Neither refusal starts the movie editor or creates the temp folder that a real save
        // writes into.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(new File(MediaUtils.slideshowDir, "temp").exists());
    }

    @Test
    public void saveWritesPreviewSlidesAndOpensTheMovieEditor() throws Exception {
        writeSlides(3);
        ListPhotoDragDropActivity a = open();
        // Save writes the preview slides off the main thread. The loop polls for up to 200 × 50 ms
        // = 10 s, idling each time so the posted hand-over to the movie editor can run.
        a.findViewById(R.id.ivSave).performClick();

        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(VideoEditingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("My Movie", next.getStringExtra("videoname"));

        File temp = new File(MediaUtils.slideshowDir, "temp");
        int width = a.getResources().getDisplayMetrics().widthPixels;
        // slide_00000 repeats the first slide; slides 1 to 3 follow the list's order.
        int[] expected = {COLORS[0], COLORS[0], COLORS[1], COLORS[2]};
        for (int i = 0; i < 4; i++) {
            Bitmap b = BitmapFactory.decodeFile(new File(temp, String.format("slide_%05d.jpg", i)).getPath());
            // Each preview slide is a square whose side is the screen width, whatever the 80×60
            // source.
            assertEquals(width, b.getWidth());
            assertEquals(width, b.getHeight());
            // The centre pixel must lie within 16 of the expected colour on each channel, which
            // allows for JPEG loss.
            int c = b.getPixel(width / 2, width / 2);
            assertTrue("slide " + i, Math.abs(Color.red(c) - Color.red(expected[i])) < 16
                    && Math.abs(Color.green(c) - Color.green(expected[i])) < 16
                    && Math.abs(Color.blue(c) - Color.blue(expected[i])) < 16);
        }
        // Exactly four files are expected: the repeated first slide and the three slides, nothing
        // else.
        assertEquals(4, temp.list().length);
    }
}
