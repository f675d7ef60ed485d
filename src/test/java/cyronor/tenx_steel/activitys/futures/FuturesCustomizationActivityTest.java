/*
 * Tests the futures customization screen for a logged-in user. Choosing varieties and an interval
 * and confirming saves them, and reopening the screen loads that choice again. Reset clears the
 * tags so a new choice can replace the saved one. Each test logs in with its own phone number, so
 * one test's saved choice cannot show up in the other on the shared server. tag returns a
 * variety's item view, whose first child carries the selected state.
 */
package cyronor.tenx_steel.activitys.futures;

import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FuturesCustomizationActivityTest {

    private static ViewGroup tag(FuturesCustomizationActivity screen, int position) {
        // This uses the list's child index, which matches the variety position only while all tags
        // are laid out.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.productCustomizationRecyclerView)).getChildAt(position);
    }

    @Test
    public void chosenVarietiesAndIntervalAreSavedAndShownAgain() throws Exception {
        TestServer.get();
        // logIn registers the number and stores its token in preferences and MyApplication.map, so
        // the screen's requests are made as this user.
        TestAccounts.logIn(RuntimeEnvironment.getApplication(), "13660000011", "abc123");
        FuturesCustomizationActivity screen = Screens.open(FuturesCustomizationActivity.class);
        // nothing chosen yet
        Screens.click(screen, R.id.sure);
        assertEquals("请选择定制品种", ShadowToast.getTextOfLatestToast());

        // 螺纹钢 and 铁矿石, every 5 minutes
        tag(screen, 0).performClick();
        tag(screen, 2).performClick();
        screen.findViewById(R.id.fiveMinute).performClick();
        Screens.click(screen, R.id.sure);
        // The success toast follows the server's answer, so the test polls for it and then expects
        // the screen to finish.
        TestServer.waitFor(() -> "定制成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());

        FuturesCustomizationActivity again = Screens.open(FuturesCustomizationActivity.class);
        // The saved choice is loaded from the server, so the test waits for the interval button
        // before reading the tags.
        TestServer.waitFor(() -> ((RadioButton) again.findViewById(R.id.fiveMinute)).isChecked());
        assertTrue(tag(again, 0).getChildAt(0).isSelected());
        assertFalse(tag(again, 1).getChildAt(0).isSelected());
        assertTrue(tag(again, 2).getChildAt(0).isSelected());
    }

    @Test
    public void resetUnselectsTheSavedVarieties() throws Exception {
        TestServer.get();
        TestAccounts.logIn(RuntimeEnvironment.getApplication(), "13660000012", "abc123");
        FuturesCustomizationActivity screen = Screens.open(FuturesCustomizationActivity.class);
        tag(screen, 0).performClick();
        tag(screen, 2).performClick();
        screen.findViewById(R.id.fiveMinute).performClick();
        Screens.click(screen, R.id.sure);
        TestServer.waitFor(() -> "定制成功".equals(ShadowToast.getTextOfLatestToast()));

        FuturesCustomizationActivity again = Screens.open(FuturesCustomizationActivity.class);
        // The test waits until the saved selection is applied; otherwise reset could run before
        // the answer re-selects the tags.
        TestServer.waitFor(() -> tag(again, 0).getChildAt(0).isSelected());
        // Reset only changes the screen, and the new choice is saved by the confirm that follows.
        Screens.click(again, R.id.reset);
        assertFalse(tag(again, 0).getChildAt(0).isSelected());
        assertFalse(tag(again, 2).getChildAt(0).isSelected());

        // 热轧卷板 only, every 10 minutes
        tag(again, 1).performClick();
        again.findViewById(R.id.tenMinute).performClick();
        Screens.click(again, R.id.sure);
        // The latest toast already reads "定制成功" from the first save, so the test waits for the
        // screen to finish instead.
        TestServer.waitFor(() -> again.isFinishing());

        FuturesCustomizationActivity third = Screens.open(FuturesCustomizationActivity.class);
        // A third opening shows that the second save replaced the first: only tag 1 and the
        // ten-minute interval.
        TestServer.waitFor(() -> ((RadioButton) third.findViewById(R.id.tenMinute)).isChecked());
        assertFalse(tag(third, 0).getChildAt(0).isSelected());
        assertTrue(tag(third, 1).getChildAt(0).isSelected());
        assertFalse(tag(third, 2).getChildAt(0).isSelected());
    }
}
