/*
 * Drives the feedback screen under Robolectric against a shared test server. One test adds an
 * image to the media store and writes a real PNG at the path the store reports. It picks that
 * image through the album screen, then checks that the sent feedback reaches the server with its
 * text, phone number and one non-empty picture. The album handoff is wired by hand: the intent the
 * feedback screen starts for a result opens the album, and the album's result code and intent are
 * fed back to the feedback screen. The other test checks that blank text is refused with a toast
 * and that nothing is sent.
 */
package cyronor.tenx_steel.activitys.mine;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.mine.album.imageloader.AlbumActivity;
import steelserver.SteelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Robolectric's application; it supplies the content resolver for the media store row and the
     * shadow that grants permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void feedbackWithAPictureChosenInTheAlbumReachesTheServer() throws Exception {
        SteelServer server = TestServer.get();
        TestAccounts.logIn(app, "13700000013", "abc123");
        // Granted through the shadow, so the feedback and album screens find these permissions
        // already held and show no permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // one picture on the phone: listed by the media store, its file where the store says
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "mill.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // Insert returns the new row's uri. That row's DATA column is then read to learn the file
        // path the store assigned to the image.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File picture;
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            picture = new File(cursor.getString(0));
        }
        // The row only names a path, so the parent directories and the image bytes are created
        // here to put a real, non-empty file there.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 640 by 480 bitmap; PNG is lossless, so the quality of 100 has no effect. The
            // size check at the end needs only a byte count above zero.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        FeedbackActivity feedback = Screens.open(FeedbackActivity.class);
        GridView grid = (GridView) feedback.findViewById(R.id.feedback_content_grid);
        // With no picture chosen yet, position 0 is the add-picture cell. Clicking it opens a
        // choice dialog whose button2 starts the album for a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        ShadowActivity shadow = shadowOf(feedback);
        // Robolectric only records the start. The same intent is reused to open the album and is
        // later matched when the result is delivered back.
        Intent albumIntent = shadow.getNextStartedActivityForResult().intent;

        AlbumActivity album = Screens.open(AlbumActivity.class, albumIntent);
        // Runs work posted to the main looper, so the album's image grid is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView images = (GridView) album.findViewById(R.id.albumGridView);
        images.getChildAt(0).findViewById(R.id.id_item_image).performClick();
        // The confirm label counts the selected images: one tap on the first thumbnail gives
        // 确定(1).
        assertEquals("确定(1)", album.rightTitle.getText().toString());
        album.findViewById(R.id.right_top_image).performClick();
        // Delivers the album's result to the feedback screen as if the album had returned it,
        // keyed by the original request intent.
        shadow.receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount()); // the picture, then "添加图片"

        // Counted just before sending, so the index of the new entry is known whatever earlier
        // tests left on the shared server.
        int before = server.feedbacks().size();
        Screens.type(feedback, R.id.feedback_edit_content, "希望增加热卷的价格提醒");
        feedback.findViewById(R.id.feedbackCommit).performClick();
        // Sending is asynchronous. The success toast is the signal to stop waiting, and by then
        // the screen should be finishing.
        TestServer.waitFor(() -> "您的反馈我们已经收到啦！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        List<Map<String, Object>> entries = server.feedbackEntries();
        assertEquals(before + 1, entries.size());
        // The entry at the old count is the one this test added.
        Map<String, Object> entry = entries.get(before);
        assertEquals("希望增加热卷的价格提醒", entry.get("info"));
        assertEquals("13700000013", entry.get("tel"));
        // Exactly one picture was uploaded, and its recorded size is positive, so the PNG bytes
        // went with it.
        assertEquals(1, ((List<?>) entry.get("pics")).size());
        assertTrue((Integer) ((List<?>) entry.get("sizes")).get(0) > 0);
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        SteelServer server = TestServer.get();
        int before = server.feedbacks().size();
        FeedbackActivity feedback = Screens.open(FeedbackActivity.class);
        // Only spaces: the screen must treat this as empty, so the text is judged after trimming.
        Screens.type(feedback, R.id.feedback_edit_content, "   ");
        feedback.findViewById(R.id.feedbackCommit).performClick();
        assertEquals("请填写反馈意见！", ShadowToast.getTextOfLatestToast());
        // A fixed pause, then a drain of the main looper. Had a request gone out, a success toast
        // would replace the warning and the server count would grow.
        Thread.sleep(200); // time enough for an answer, had anything been sent
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写反馈意见！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.feedbacks().size());
        assertFalse(feedback.isFinishing());
    }
}
