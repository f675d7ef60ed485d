/*
 * Walks the personal center screen through three edits and checks each one on the server and in
 * local preferences. The edits are an area chosen in a picker dialog, an avatar replaced through
 * the gallery pick and crop flow, and name, company and job title that are sent when the back
 * arrow is pressed. Robolectric records the pick and crop intents without running another app, so
 * the test supplies both results: a file uri for the pick and a scaled bitmap in the data extra
 * for the crop. The find helpers walk a dialog's view tree depth first to reach picker widgets by
 * type and order.
 */
package cyronor.tenx_steel.activitys.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import steelserver.SteelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    private static final String TEL = "13700000011";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void profileEditsAreSentStoredAndFollowedByThePreferences() throws Exception {
        SteelServer server = TestServer.get();
        TestAccounts.logIn(app, TEL, "abc123");
        // Granted up front, so the avatar flow goes straight to its chooser without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalCenterActivity activity = Screens.open(PersonalCenterActivity.class);

        // area: the second city of the first province in the picker
        Screens.click(activity, R.id.relativeArea);
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((NumberPicker) find(picker, NumberPicker.class, 1)).setValue(1);
        // The first Button found in the dialog confirms the choice.
        find(picker, Button.class, 0).performClick();
        // The area is sent asynchronously. The city name is awaited first, then province and city
        // id are read from the same updated account.
        TestServer.waitFor(() -> "唐山市".equals(server.account(TEL).get("cityName")));
        assertEquals("河北省", server.account(TEL).get("provinceName"));
        assertEquals("130200", server.account(TEL).get("cityid"));

        // avatar: a picture file from the gallery, cropped by the system crop screen
        Screens.click(activity, R.id.modifyAvatar);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.button2).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the started intent instead of opening a gallery; the test answers
        // the request itself.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real PNG in the cache dir, so the crop intent can carry its file uri and the test can
        // decode the same file.
        File picture = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file uri as the pick's data makes the screen start a crop request for that
        // same uri.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());
        // The crop answer is a 250 by 250 bitmap made from the picture and passed in the data
        // extra.
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture.getPath()), 250, 250, true);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // headpic reaches preferences only after the upload is answered. The server then holds an
        // address under its own base.
        TestServer.waitFor(() -> !pref("headpic").isEmpty());
        assertTrue(server.account(TEL).get("headpic").startsWith("http://steelapp.example/"));

        // name, company and job title go when the screen is left
        Screens.type(activity, R.id.editNmae, "张伟");
        Screens.type(activity, R.id.editCompanyName, "唐山钢铁贸易有限公司");
        Screens.type(activity, R.id.editPosition, "采购经理");
        // Leaving by the back arrow sends the three text fields. The screen finishes at once while
        // the requests continue.
        Screens.click(activity, R.id.left_top_image);
        assertTrue(activity.isFinishing());
        // The wait lasts until all three keys are non-empty, whatever order the replies arrive in.
        TestServer.waitFor(() -> !pref("username").isEmpty() && !pref("company").isEmpty() && !pref("zw").isEmpty());

        Map<String, String> account = server.account(TEL);
        assertEquals("张伟", account.get("username"));
        assertEquals("唐山钢铁贸易有限公司", account.get("company"));
        assertEquals("采购经理", account.get("zw"));
        // the mine header reads these
        assertEquals("张伟", pref("username"));
        assertEquals("唐山钢铁贸易有限公司", pref("company"));
        assertEquals("采购经理", pref("zw"));
        assertEquals("河北省", pref("provinceName"));
        assertEquals("唐山市", pref("cityName"));
    }

    /**
     * Reads a string from the app's datastore preferences.
     */
    private String pref(String key) {
        return SharedPreferencesUtil.getString(app, key, SharedPreferencesUtil.datastore);
    }

    /** The index-th view of the given type in the tree, depth first. */
    private static View find(ViewGroup root, Class<?> type, int index) {
        // A one-element array, so every recursive call shares and decrements the same counter; a
        // plain int argument would be copied per call.
        int[] left = {index};
        View found = find(root, type, left);
        if (found == null) {
            // Reached when the tree has fewer than index + 1 views of that type.
            throw new AssertionError("no " + type.getSimpleName() + " #" + index);
        }
        return found;
    }

    private static View find(View view, Class<?> type, int[] left) {
        // && stops at non-matching views, so only matches decrement the counter. Example, index 1:
        // the first match sees 1, not 0, and leaves 0; the second match sees 0 and is returned.
        if (type.isInstance(view) && left[0]-- == 0) {
            return view;
        }
        // A matching group that is not the target is still searched, so views nested in it are
        // counted after it.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type, left);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
