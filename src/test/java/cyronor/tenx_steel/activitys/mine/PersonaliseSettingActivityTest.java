/*
 * Checks the personalised settings screen, where a user picks a company type and steel varieties
 * and saves them as the server's types and pzs fields. openLoaded logs in and opens the screen
 * with "type" and "设置". It then waits until the company-type layout has children and the variety
 * layout exists, because both come from an asynchronous load. Each test uses its own account, so a
 * reopened screen shows only what that test saved. The tests cover a save, the two validation
 * messages in order, and a deselected variety staying off after its row is expanded.
 */
package cyronor.tenx_steel.activitys.mine;

import android.content.Context;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import steelserver.SteelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonaliseSettingActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * One server handle shared by the tests to read stored account fields.
     */
    private final SteelServer server = TestServer.get();

    private PersonaliseSettingActivity openLoaded(String tel) throws Exception {
        TestAccounts.logIn(app, tel, "abc123");
        PersonaliseSettingActivity setting = Screens.open(PersonaliseSettingActivity.class, "type", "设置");
        // findViewById can return null until the loaded layout is attached, so both null checks
        // run before the child count is read.
        TestServer.waitFor(() -> setting.findViewById(R.id.settingTF) != null
                && ((ViewGroup) setting.findViewById(R.id.settingTF)).getChildCount() > 0
                && setting.findViewById(R.id.tagFlowLayout) != null);
        return setting;
    }

    @Test
    public void chooseCompanyTypeAndVarietiesThenSave() throws Exception {
        PersonaliseSettingActivity setting = openLoaded("13844440001");
        ((ViewGroup) setting.findViewById(R.id.settingTF)).getChildAt(1).performClick();
        ((ViewGroup) setting.findViewById(R.id.tagFlowLayout)).getChildAt(0).performClick();
        // carryOut saves; the 定制成功 toast marks a stored save.
        Screens.click(setting, R.id.carryOut);
        TestServer.waitFor(() -> "定制成功".equals(ShadowToast.getTextOfLatestToast()));
        // the seed's second company type and the first variety of the first group
        assertEquals("2", server.account("13844440001").get("types"));
        assertEquals("1", server.account("13844440001").get("pzs"));

        // the saved choice comes back checked
        PersonaliseSettingActivity again = openLoaded("13844440001");
        // On reopening, the saved type's first inner view carries the selected state.
        assertTrue(((ViewGroup) ((ViewGroup) again.findViewById(R.id.settingTF)).getChildAt(1)).getChildAt(0).isSelected());
    }

    @Test
    public void savingWithNothingChosenShowsItsMessage() throws Exception {
        PersonaliseSettingActivity setting = openLoaded("13844440002");
        Screens.click(setting, R.id.carryOut);
        // Validation runs in order: the company type is checked first, and varieties only once a
        // type is chosen.
        assertEquals("请选择您的企业类型", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) setting.findViewById(R.id.settingTF)).getChildAt(0).performClick();
        Screens.click(setting, R.id.carryOut);
        assertEquals("请选择您关注的钢铁品种", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deselectedVarietyStaysOffAfterExpandingItsRowAndIsSavedOff() throws Exception {
        PersonaliseSettingActivity setting = openLoaded("13844440003");
        ((ViewGroup) setting.findViewById(R.id.settingTF)).getChildAt(0).performClick();
        ((ViewGroup) setting.findViewById(R.id.tagFlowLayout)).getChildAt(0).performClick();
        ((ViewGroup) setting.findViewById(R.id.tagFlowLayout)).getChildAt(1).performClick();
        Screens.click(setting, R.id.carryOut);
        // A finishing screen marks the save as done here.
        TestServer.waitFor(setting::isFinishing);
        // Two varieties chosen in tag order are sent comma-joined as "1,2".
        assertEquals("1,2", server.account("13844440003").get("pzs"));

        // reopened with 螺纹钢 and 线材 saved: take 线材 off, then open the row
        PersonaliseSettingActivity again = openLoaded("13844440003");
        ((ViewGroup) again.findViewById(R.id.tagFlowLayout)).getChildAt(1).performClick();
        // textAll expands the variety row. The tag turned off just before must not be re-selected
        // when the row is redrawn.
        Screens.click(again, R.id.textAll);
        assertFalse(((ViewGroup) ((ViewGroup) again.findViewById(R.id.tagFlowLayout)).getChildAt(1)).getChildAt(0).isSelected());
        Screens.click(again, R.id.carryOut);
        TestServer.waitFor(again::isFinishing);
        // Only the first variety remains in pzs.
        assertEquals("1", server.account("13844440003").get("pzs"));
    }
}
