/*
 * Each test drives the photo editor, the sticker picker or the text maker under Robolectric.
 * openEditor writes a small blue JPEG and opens ImageEditingActivity on it. Clicks and direct
 * touches act as the user. Because Robolectric starts no activity for a started intent, results
 * travel between screens by hand through receiveResult. Work finished on loader threads is waited
 * for with idleUntil. Static fields such as savedImagePath and resultBitmap carry data between the
 * screens, so tests read and set them directly.
 */
package zensanor.moviex.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zensanor.moviex.maker.Activities.AddTextActivity;
import zensanor.moviex.maker.Activities.ImageEditingActivity;
import zensanor.moviex.maker.Activities.StartingActivity;
import zensanor.moviex.maker.Activities.StickerActivity;
import zensanor.moviex.maker.views.StickerView;

/** Photo editor, sticker picker and text maker (jobs 9–11). */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @After
    public void tearDown() {
        // UIL's singleton keeps the first test's context and threads; start each test afresh.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /**
     * Polls for at most 200 × 20 ms = 4 s. Each round sleeps so loader threads can finish, then
     * idles the main looper so their posted results land. The final assert fails the test on
     * timeout.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static ImageEditingActivity openEditor() throws Exception {
        File slide = new File(Environment.getExternalStorageDirectory(), "slide_00001.jpg");
        // An 80×60 slide is 4:3, which the first test looks for in the loaded drawable.
        Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(slide)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent().putExtra("image", slide.getAbsolutePath());
        ImageEditingActivity a = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Coordinates are the view's own, because the event goes straight to the view and not through
     * the window.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void editorShowsSlideEditsAndSavesJpeg() throws Exception {
        ImageEditingActivity editor = openEditor();
        ImageView photo = editor.findViewById(R.id.selectedimage);
        // Glide cross-fades the 80x60 slide in, fitted to the view: a 4:3 drawable.
        idleUntil(() -> photo.getDrawable().getIntrinsicWidth() > 0
                && photo.getDrawable().getIntrinsicWidth() * 3 == photo.getDrawable().getIntrinsicHeight() * 4);

        editor.findViewById(R.id.ivRotate).performClick();
        editor.findViewById(R.id.ivFlip).performClick();
        // One rotate click turns the photo 90°, and one flip mirrors it about its vertical axis,
        // which gives rotationY 180.
        assertEquals(90f, photo.getRotation(), 0);
        assertEquals(180f, photo.getRotationY(), 0);

        View strip = editor.findViewById(R.id.rlFrame);
        // ivovr toggles the frame strip: the first click shows it, and the second hides it as
        // INVISIBLE.
        editor.findViewById(R.id.ivovr).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView frames = editor.findViewById(R.id.rvFrameList);
        // Row 2 of the frame list must lay R.drawable.o3 as the overlay.
        frames.getChildAt(2).findViewById(R.id.iv).performClick();
        ImageView frame = editor.findViewById(R.id.ivFrame);
        assertEquals(R.drawable.o3, shadowOf(frame.getDrawable()).getCreatedFromResId());
        editor.findViewById(R.id.ivovr).performClick();
        assertEquals(View.INVISIBLE, strip.getVisibility());

        editor.findViewById(R.id.iv_save).performClick();
        File saved = new File(ImageEditingActivity.savedImagePath);
        // The saved photo goes into an "XX Video Maker" folder under external storage, with a
        // .jpeg name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "XX Video Maker"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpeg"));
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(3, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head);
        View composed = editor.findViewById(R.id.framelayout);
        // The JPEG is the frame layout drawn as a whole, so its width is that view's width, not
        // the slide's 80 px.
        assertEquals(composed.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveThatCannotWriteTheJpegReportsNoPhoto() throws Exception {
        ImageEditingActivity editor = openEditor();
        // A file stands where the app's folder would be, so the JPEG cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "XX Video Maker").createNewFile());
        editor.findViewById(R.id.iv_save).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // A failed save leaves savedImagePath null and reports CANCELED, so the arrange screen
        // gets no path to put in the list.
        assertNull(ImageEditingActivity.savedImagePath);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void eachEditorLaysTheFrameTappedInIt() throws Exception {
        // A frame picked in one editor is laid again when tapped in the next one.
        for (int i = 0; i < 2; i++) {
            // A fresh editor each round; row 1's frame must appear in both, so the first editor's
            // pick must not block the second's.
            ImageEditingActivity editor = openEditor();
            editor.findViewById(R.id.ivovr).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView frames = editor.findViewById(R.id.rvFrameList);
            frames.getChildAt(1).findViewById(R.id.iv).performClick();
            ImageView frame = editor.findViewById(R.id.ivFrame);
            assertNotNull("editor " + i, frame.getDrawable());
        }
    }

    @Test
    public void backOpensStartScreen() throws Exception {
        ImageEditingActivity editor = openEditor();
        editor.findViewById(R.id.iv_back).performClick();
        assertEquals(StartingActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void chosenStickerComesBackAsMovableRemovableStickerView() throws Exception {
        ImageEditingActivity editor = openEditor();
        editor.findViewById(R.id.ll_sticker).performClick();
        Intent toPicker = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), toPicker.getComponent().getClassName());

        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, toPicker).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        ImageView first = list.getChildAt(0).findViewById(R.id.iv_sticker);
        // The picker's images load off the main thread. The first row counts as loaded once its
        // drawable is 64 px wide.
        idleUntil(() -> first.getDrawable() != null && first.getDrawable().getIntrinsicWidth() == 64);
        list.getChildAt(1).findViewById(R.id.iv_select).performClick();
        // A row bound again, as scrolling does, keeps the selection.
        list.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        String path = result.getStringExtra("sticker");
        // The pattern accepts any one-digit balloon file, so it confirms a balloon was returned
        // without pinning the row.
        assertTrue(path, path.matches("assets://balloon/balloon_\\d\\.png"));

        shadowOf(editor).receiveResult(toPicker, Activity.RESULT_OK, result);
        ViewGroup frame = editor.findViewById(R.id.framelayout);
        View last = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(last instanceof StickerView);
        shadowOf(Looper.getMainLooper()).idle();
        float cx = last.getWidth() / 2f, cy = last.getHeight() / 2f;
        // The test takes the sticker as 64 px square, centred and unscaled, so its top-right
        // corner, where the handle sits, is 32 px right of and 32 px above the centre.
        float handleX = cx + 32, handleY = cy - 32;

        // A drag moves the sticker (and its handle) 60 px to the right.
        touch(last, MotionEvent.ACTION_DOWN, cx, cy);
        // As StickerView adds x - lastX, the total shift is 60 px whichever move passes the touch
        // slop.
        touch(last, MotionEvent.ACTION_MOVE, cx + 30, cy);
        touch(last, MotionEvent.ACTION_MOVE, cx + 60, cy);
        touch(last, MotionEvent.ACTION_UP, cx + 60, cy);
        // The old corner now lies inside the moved bitmap but outside the handle radius of the new
        // corner, so this press only starts tracking.
        touch(last, MotionEvent.ACTION_DOWN, handleX, handleY);
        assertSame(frame, last.getParent());

        // Out of edit mode the handle does nothing; a tap selects the sticker again.
        editor.findViewById(R.id.main_drawing_view).performClick();
        // Out of edit mode, a press on the moved handle at handleX + 60 removes nothing.
        touch(last, MotionEvent.ACTION_DOWN, handleX + 60, handleY);
        assertSame(frame, last.getParent());
        // A tap with no movement reports onSelected and puts the sticker back in edit mode, so the
        // next press on the handle detaches it from the frame.
        touch(last, MotionEvent.ACTION_DOWN, cx + 60, cy);
        touch(last, MotionEvent.ACTION_UP, cx + 60, cy);
        touch(last, MotionEvent.ACTION_DOWN, handleX + 60, handleY);
        assertNull(last.getParent());

        // Text from the text maker comes back the same way.
        AddTextActivity.resultBitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        editor.findViewById(R.id.text).performClick();
        Intent toText = shadowOf(editor).getNextStartedActivity();
        assertEquals(AddTextActivity.class.getName(), toText.getComponent().getClassName());
        shadowOf(editor).receiveResult(toText, Activity.RESULT_OK, null);
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof StickerView);
    }

    @Test
    public void aNewPictureStickerTakesOverEditModeAndEachRemoveButtonRemovesItsOwnSticker() throws Exception {
        ImageEditingActivity editor = openEditor();
        ViewGroup frame = editor.findViewById(R.id.framelayout);
        Intent chosen = new Intent().putExtra("sticker", "assets://heart/heart_1.png");
        editor.findViewById(R.id.ll_sticker).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        View first = frame.getChildAt(frame.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // These touches go straight to each sticker view, so moving the first one only keeps the
        // two bitmaps and handles from coinciding.
        float cx = first.getWidth() / 2f, cy = first.getHeight() / 2f;
        // The first sticker is dragged 100 px to the left, out from under the second.
        touch(first, MotionEvent.ACTION_DOWN, cx, cy);
        touch(first, MotionEvent.ACTION_MOVE, cx - 50, cy);
        touch(first, MotionEvent.ACTION_MOVE, cx - 100, cy);
        touch(first, MotionEvent.ACTION_UP, cx - 100, cy);

        editor.findViewById(R.id.ll_sticker).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        View second = frame.getChildAt(frame.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The first sticker left edit mode: its remove button is gone, and a tap there removes nothing.
        touch(first, MotionEvent.ACTION_DOWN, cx - 100 + 32, cy - 32);
        assertSame(frame, first.getParent());
        assertSame(frame, second.getParent());

        // Tapped, the first sticker is selected again, and its remove button removes it alone.
        touch(first, MotionEvent.ACTION_DOWN, cx - 100, cy);
        touch(first, MotionEvent.ACTION_UP, cx - 100, cy);
        // onRemove passes no view, so this checks that the remove reaches only the sticker whose
        // handle was pressed.
        touch(first, MotionEvent.ACTION_DOWN, cx - 100 + 32, cy - 32);
        assertNull(first.getParent());
        assertSame(frame, second.getParent());
    }

    @Test
    public void pickerSaveWithoutSelectionCancels() {
        // Opened with no intent; the ivbtn_cake button fills the list with three items.
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        picker.findViewById(R.id.ivbtn_cake).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        picker.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void textMakerDoneCropsTextOrAsksForIt() {
        AddTextActivity maker = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        Bitmap before = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        AddTextActivity.resultBitmap = before;
        maker.findViewById(R.id.iv_done).performClick();
        // Empty text makes Done show "text empty" and change nothing: the screen stays open and
        // resultBitmap keeps the same object.
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertFalse(maker.isFinishing());
        assertSame(before, AddTextActivity.resultBitmap);

        EditText input = maker.findViewById(R.id.edittext);
        input.setText("Hello");
        maker.findViewById(R.id.iv_fontstyle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView fonts = maker.findViewById(R.id.gvfontlist);
        assertTrue(fonts.getChildCount() > 0);
        // Every font in the grid must set a typeface on the input, not just the first one.
        for (int i = 0; i < fonts.getCount(); i++) {
            fonts.performItemClick(null, i, 0);
            assertNotNull(input.getTypeface());
        }
        maker.findViewById(R.id.fr6).performClick();
        assertEquals(View.VISIBLE, maker.findViewById(R.id.rl6).getVisibility());
        assertEquals(View.INVISIBLE, maker.findViewById(R.id.rl4).getVisibility());
        ((GridView) maker.findViewById(R.id.rv6)).performItemClick(null, 0, 0);
        assertNotNull(input.getPaint().getShader());
        GridView colors = maker.findViewById(R.id.gvcolorlist);
        colors.performItemClick(null, 0, 0);
        assertEquals(Color.RED, input.getCurrentTextColor());
        assertNull(input.getPaint().getShader());
        // Shadowtwo sets a shadow radius of 5, and SeekX progress maps straight to the shadow's
        // dx: progress 4 gives dx 4.
        maker.findViewById(R.id.Shadowtwo).performClick();
        assertEquals(5f, input.getShadowRadius(), 0);
        ((SeekBar) maker.findViewById(R.id.SeekX)).setProgress(4);
        assertEquals(4f, input.getShadowDx(), 0);
        ((SeekBar) maker.findViewById(R.id.Seeksize)).setProgress(40);

        maker.findViewById(R.id.iv_done).performClick();
        // The host draws views into bitmaps blank (its native graphics has no Linux Arm build), so
        // Done is checked for capturing the whole text view and replacing the result; the crop
        // itself is checked on known pixels in cropToContentKeepsOpaqueBoxOrGivesNull.
        View stage = maker.findViewById(R.id.txtEnteredText);
        // captureBitmap has exactly txtEnteredText's size.
        assertEquals(stage.getWidth(), AddTextActivity.captureBitmap.getWidth());
        assertEquals(stage.getHeight(), AddTextActivity.captureBitmap.getHeight());
        assertNotSame(before, AddTextActivity.resultBitmap);
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        assertTrue(maker.isFinishing());
    }

    @Test
    public void cropToContentKeepsOpaqueBoxOrGivesNull() throws Exception {
        // The activity is created but never set up, so cropToContent runs without a layout. The
        // method is private and is reached by reflection.
        AddTextActivity maker = Robolectric.buildActivity(AddTextActivity.class).get();
        Method crop = AddTextActivity.class.getDeclaredMethod("cropToContent", Bitmap.class);
        crop.setAccessible(true);
        Bitmap b = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        for (int x = 3; x <= 7; x++) {
            for (int y = 2; y <= 4; y++) {
                // Alpha 1 is the faintest value that is not fully transparent, so any pixel with
                // non-zero alpha counts as content.
                b.setPixel(x, y, Color.argb(1, 0, 0, 0));
            }
        }
        Bitmap out = (Bitmap) crop.invoke(maker, b);
        // Columns 3 to 7 and rows 2 to 4 give a 5×3 result, whose pixel (0, 0) is source pixel (3,
        // 2).
        assertEquals(5, out.getWidth());
        assertEquals(3, out.getHeight());
        assertEquals(Color.argb(1, 0, 0, 0), out.getPixel(0, 0));
        // A bitmap with no visible pixel gives null, not an empty bitmap.
        assertNull(crop.invoke(maker, Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888)));
    }
}
