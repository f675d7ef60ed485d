/*
 * Checks the average-price screen. Two dates are picked through the date dialog and must appear in
 * the fields as yyyy-MM-dd, and the calculate button must list one averaged row per product. pick
 * drives the library DatePicker through its child views. Child 0 is a title bar holding back,
 * title and forward views at positions 0, 1 and 2, and child 2 is the grid of week rows, each made
 * of day slots.
 */
package cyronor.tenx_steel.activitys.price;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.aigestudio.datepicker.views.DatePicker;
import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;

import static cyronor.tenx_steel.activitys.price.PriceScreens.text;
import static cyronor.tenx_steel.activitys.price.PriceScreens.texts;
import static cyronor.tenx_steel.activitys.price.PriceScreens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AveragePriceTangActivityTest {

    @Test
    public void theAveragesOfTheDaysPickedAreListed() throws Exception {
        TestServer.get();
        AveragePriceTangActivity activity = Screens.open(AveragePriceTangActivity.class);
        View screen = activity.getWindow().getDecorView();
        assertEquals("唐山瑞丰均价", text(screen, R.id.top_title));
        pick(activity, R.id.priceStartDateLinear, 2018, 6, 4);
        pick(activity, R.id.priceEndDateLinear, 2018, 6, 6);
        assertEquals("2018-06-04", text(screen, R.id.priceStartDate));
        assertEquals("2018-06-06", text(screen, R.id.priceEndDate));

        // The calculation is asked for only after both dates are set. The result arrives
        // asynchronously, hence the wait for two rows.
        Screens.click(activity, R.id.priceCalculate);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.averagePriceRecyclerView);
        waitForRows(list, 2);
        // texts flattens each row's visible, non-empty TextViews in layout order, so two rows of
        // name and average give four strings.
        assertEquals(Arrays.asList("低合金方坯 Q355 150*150", "3980.00", "普碳方坯 Q235 150*150", "3880.00"), texts(list));
    }

    /** Opens the date dialog from the field, turns the picker to the month and taps the day. */
    private static void pick(AveragePriceTangActivity activity, int field, int year, int month, int day) {
        Screens.click(activity, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.dataPicker);
        ViewGroup titleBar = (ViewGroup) picker.getChildAt(0);
        TextView title = (TextView) titleBar.getChildAt(1);
        // The title is matched as year and month without zero padding; for example, June 2018 is
        // wanted as "2018-6".
        String wanted = year + "-" + month;
        while (!title.getText().toString().equals(wanted)) {
            String[] shown = title.getText().toString().split("-");
            // Months are compared as year*12+month. A shown title of 2018-8 gives 24224 and a
            // wanted 2018-6 gives 24222, so later is true and child 0 steps back. Otherwise child
            // 2 steps forward, one month per pass, until the title matches.
            boolean later = Integer.parseInt(shown[0]) * 12 + Integer.parseInt(shown[1]) > year * 12 + month;
            titleBar.getChildAt(later ? 0 : 2).performClick();
        }
        ViewGroup weeks = (ViewGroup) picker.getChildAt(2);
        for (int w = 0; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                ViewGroup slot = (ViewGroup) week.getChildAt(d);
                // Slots with no child are skipped. The first slot, scanning week by week, whose
                // text equals the day number is the one tapped.
                if (slot.getChildCount() > 0 && ((TextView) slot.getChildAt(0)).getText().toString().equals(String.valueOf(day))) {
                    slot.getChildAt(0).performClick();
                    // Tapping a day must close the dialog at once, with no separate confirm step.
                    assertFalse(dialog.isShowing());
                    return;
                }
            }
        }
        // Reached only when no slot in the shown month has that day number.
        throw new AssertionError("no day " + day);
    }
}
