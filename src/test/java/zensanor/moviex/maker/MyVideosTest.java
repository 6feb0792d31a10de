/*
 * Robolectric tests for the video list screen and the cration screen it opens. Before each test, a
 * folder under external storage is filled with two .mp4 files and one .txt file, and the static
 * AppConfig.videoPath is pointed at "My Movie.mp4". The tests then drive the list grid, the menu
 * and back navigation, the share buttons, the chooser, and the delete dialog. AppConfig.videoPath
 * is the state the two screens share: setup writes it, and a play click in the list rewrites it.
 * After clicks that post work to the main thread, idle() is called before the results are checked.
 */
package zensanor.moviex.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import zensanor.moviex.maker.Activities.AppConfig;
import zensanor.moviex.maker.Activities.MyVideoActivityVideo;
import zensanor.moviex.maker.Activities.StartingActivity;
import zensanor.moviex.maker.Activities.cration;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    private File videos;
    private File first;

    @Before
    public void makeVideos() throws Exception {
        videos = new File(Environment.getExternalStorageDirectory(), "XX Video Maker/Videos");
        // mkdirs returns false when the folder already exists, so setup fails if files from an
        // earlier run were left in place.
        assertTrue(videos.mkdirs());
        // The .txt file is here to show that only the .mp4 files are listed: the grid is expected
        // to hold 2 items, not 3.
        for (String name : new String[] {"My Movie.mp4", "My Movie(1).mp4", "notes.txt"}) {
            // All three files get the same bytes; they differ only in name and extension.
            try (FileOutputStream out = new FileOutputStream(new File(videos, name))) {
                out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
            }
        }
        first = new File(videos, "My Movie.mp4");
        // The cration screen is expected to act on this path, so every test that opens it directly
        // works on "My Movie.mp4" (the sharing tests check Uri.fromFile(first)).
        AppConfig.videoPath = first.getAbsolutePath();
    }

    /**
     * Runs the tasks queued on the main looper, so posted work such as showing a dialog is done
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static cration shareScreen() {
        cration activity = Robolectric.buildActivity(cration.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void listsTheMp4sAndPlayOpensTheShareScreenThatPlaysIt() {
        MyVideoActivityVideo list = Robolectric.buildActivity(MyVideoActivityVideo.class).setup().get();
        idle();
        RecyclerView grid = list.findViewById(R.id.rvImages);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Two child views means both rows were bound by layout. File.listFiles gives no fixed
        // order, so the names are collected into a set instead of being checked by position.
        assertEquals(2, grid.getChildCount());
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvVideoname)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("My Movie.mp4", "My Movie(1).mp4")), names);

        // Uses whichever file sits at position 1 and reads its name, so the test passes for either
        // listing order.
        View item1 = grid.findViewHolderForAdapterPosition(1).itemView;
        String name1 = ((TextView) item1.findViewById(R.id.tvVideoname)).getText().toString();
        // Clearing the path first proves that the play click writes AppConfig.videoPath rather
        // than the value left over from setup.
        AppConfig.videoPath = "";
        item1.findViewById(R.id.pl).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(cration.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(videos, name1).getAbsolutePath(), AppConfig.videoPath);

        // Building cration from the intent the list started repeats the real navigation.
        cration share = Robolectric.buildActivity(cration.class, open).setup().get();
        VideoView videoView = share.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(videoView);
        assertEquals(AppConfig.videoPath, player.getVideoPath());
        // START means playback began while the screen was being created.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        View play = share.findViewById(R.id.playbutton);
        // No real media plays, so the completion callback is called by hand with null. The play
        // button is expected to show, then hide again once clicked.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
    }

    @Test
    public void aFileInPlaceOfTheVideoFolderListsNothing() throws Exception {
        // File.delete fails on a non-empty directory, so the folder's files are removed before the
        // folder itself.
        for (File video : videos.listFiles()) {
            assertTrue(video.delete());
        }
        assertTrue(videos.delete());
        try (FileOutputStream out = new FileOutputStream(videos)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        MyVideoActivityVideo list = Robolectric.buildActivity(MyVideoActivityVideo.class).setup().get();
        // A plain file at the folder's path is expected to leave the grid with no adapter at all,
        // rather than an empty one.
        assertNull(((RecyclerView) list.findViewById(R.id.rvImages)).getAdapter());
    }

    @Test
    public void menuHomeAndBackGoWhereTheCodeSays() {
        MyVideoActivityVideo list = Robolectric.buildActivity(MyVideoActivityVideo.class).setup().get();
        RoboMenu menu = new RoboMenu(list);
        assertTrue(list.onCreateOptionsMenu(menu));
        // The options menu reports success but adds no items.
        assertEquals(0, menu.size());
        assertTrue(list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(StartingActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Back from the list also starts StartingActivity, and the list is not finished.
        list.onBackPressed();
        assertEquals(StartingActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertFalse(list.isFinishing());

        // The flags are compared with equality, so intents leaving the share screen must carry
        // exactly these two flags and no others.
        int newClearedTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        cration share = shareScreen();
        share.onBackPressed();
        Intent back = shadowOf(share).getNextStartedActivity();
        assertEquals(MyVideoActivityVideo.class.getName(), back.getComponent().getClassName());
        assertEquals(newClearedTask, back.getFlags());
        share.findViewById(R.id.home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(StartingActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(newClearedTask, home.getFlags());
        // Leaving by the home button also finishes the share screen.
        assertTrue(share.isFinishing());
    }

    @Test
    public void sharingToAnAppNeedsItInstalled() throws Exception {
        // With checkActivities on, starting an intent that nothing resolves throws, as on a
        // device. Each button is expected to show its toast and start no activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cration share = shareScreen();
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_instagram};
        String[] toasts = {"WhatsApp doesn't installed", "Facebook doesn't installed",
                "Instagram doesn't installed"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(share).getNextStartedActivity());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        share.findViewById(R.id.iv_whatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("video/*", sent.getType());
        assertEquals(Uri.fromFile(first), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void chooserCarriesTheVideo() {
        cration share = shareScreen();
        share.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the type and stream are
        // checked on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(first), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share text is expected to end with the app's own package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=zensanor.moviex.maker"));
    }

    /**
     * Opens the delete dialog. idle is needed so the dialog is showing before ShadowDialog returns
     * it as the latest dialog.
     */
    private static AlertDialog askToDelete(cration share) {
        share.findViewById(R.id.delete).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void deleteAsksFirstAndYesRemovesTheFileAndOpensTheList() {
        cration share = shareScreen();
        AlertDialog dialog = askToDelete(share);
        // "No" keeps the file and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(first.exists());
        assertNull(shadowOf(share).getNextStartedActivity());

        // After being dismissed, the same screen can ask again.
        dialog = askToDelete(share);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Confirming is expected to suspend the video, delete only the current file (the other
        // .mp4 stays), show a toast and open the list.
        assertEquals(ShadowVideoView.SUSPEND, shadowOf((VideoView) share.findViewById(R.id.videoView)).getCurrentVideoState());
        assertFalse(first.exists());
        assertTrue(new File(videos, "My Movie(1).mp4").exists());
        assertEquals("Deleted!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(MyVideoActivityVideo.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noOnTheDeleteDialogOpensTheVideoAgainWithThePlayButton() {
        cration share = shareScreen();
        VideoView videoView = share.findViewById(R.id.videoView);
        // Playback has already started right after setup.
        assertTrue(videoView.isPlaying());
        askToDelete(share).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // After "No", the video is expected to be in the RESUME state with the play button
        // visible.
        assertEquals(ShadowVideoView.RESUME, shadowOf(videoView).getCurrentVideoState());
        assertEquals(View.VISIBLE, share.findViewById(R.id.playbutton).getVisibility());
    }
}
