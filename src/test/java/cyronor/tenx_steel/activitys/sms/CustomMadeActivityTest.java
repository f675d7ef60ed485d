/*
 * One Robolectric test logs a seeded account in, then picks a variety and a region in
 * CustomMadeActivity's expandable tree and saves them. It reopens the screen to find the saved
 * variety summarised on its group, then resets through a dialog and reopens again to find the
 * summary empty. openLoaded opens a fresh screen and waits until the three groups are both loaded
 * and laid out, so that summary and getChildAt read rows that exist.
 */
package cyronor.tenx_steel.activitys.sms;

import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomMadeActivityTest {

    private static CustomMadeActivity openLoaded() throws Exception {
        CustomMadeActivity made = Screens.open(CustomMadeActivity.class);
        ExpandableListView tree = made.findViewById(R.id.expand_main);
        // Both counts are needed: the adapter's group count shows the data came, and the child
        // count shows the rows were laid out, without which getChildAt returns null.
        TestServer.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 3 && tree.getChildCount() == 3);
        return made;
    }

    /** The summary of subscribed varieties shown on a group row. */
    private static String summary(CustomMadeActivity made, int group) {
        ExpandableListView tree = made.findViewById(R.id.expand_main);
        return ((TextView) tree.getChildAt(group).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void chooseGroupsSaveThemAndResetThem() throws Exception {
        TestServer.get();
        TestAccounts.logIn(RuntimeEnvironment.getApplication(), "13660000002", "abc123");
        CustomMadeActivity made = openLoaded();
        assertEquals("价格行情", ((TextView) ((ExpandableListView) made.findViewById(R.id.expand_main))
                .getChildAt(0).findViewById(R.id.text0)).getText().toString());

        // 价格行情 → 螺纹钢 → 上海
        ExpandableListView tree = made.findViewById(R.id.expand_main);
        tree.expandGroup(0);
        // Three group rows plus the three children of the expanded first group make six visible
        // rows.
        TestServer.waitFor(() -> tree.getChildCount() == 6);
        // Child row 1 is the first child under group 0, and clicking it brings up its region tags.
        Screens.click(tree.getChildAt(1));
        ViewGroup regions = tree.getChildAt(1).findViewById(R.id.tf);
        assertEquals(3, regions.getChildCount());
        // Region tag 1 of the three is picked before saving.
        regions.getChildAt(1).performClick();
        Screens.click(made, R.id.carryOut);
        TestServer.waitFor(() -> "定制成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save also finishes the screen.
        assertTrue(made.isFinishing());

        // opened again, the saved variety is listed on its group
        CustomMadeActivity again = openLoaded();
        // Each chosen variety is followed by a comma, so a single pick reads "螺纹钢,".
        assertEquals("螺纹钢,", summary(again, 0));

        Screens.click(again, R.id.reset);
        // The reset only runs once its confirmation dialog's positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        TestServer.waitFor(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", summary(openLoaded(), 0));
    }
}
