/*
 * Opens the index trend screen with the extras an index row passes, then checks the header title,
 * the node and date line, the five figures and their colour, and the page the web view loads. A
 * second test passes only the first figure and expects dashes for the rest. Both tests read the
 * figures through the figures helper, which uses PriceScreens.text on the window's decor view.
 */
package cyronor.tenx_steel.activitys;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.price.PriceScreens;

import static cyronor.tenx_steel.activitys.price.PriceScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The index trend screen, opened with the figures of an index row as the index lists pass them.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexDetailsActivityTest {

    @Test
    public void anIndexRowsFiguresHeadItsTrendPage() throws Exception {
        TestServer.get();
        // data "80.9" is expected as "80.90", two decimals, and range "-0.43" gains a percent sign
        // as "-0.43%", while chg, highest and lowest appear as passed.
        IndexDetailsActivity activity = Screens.open(IndexDetailsActivity.class, "nCode", "KGL3002",
                "tableName", "t_kgl_rebar", "nodeName", "华东地区", "rq", "2018-06-08", "data", "80.9", "chg", "-0.35",
                "range", "-0.43", "highest", "81.25", "lowest", "80.56");
        View screen = activity.getWindow().getDecorView();
        assertEquals("指数走势图", text(screen, R.id.top_title));
        assertEquals("2018-06-08-华东地区", text(screen, R.id.priceDetailName));
        assertEquals(Arrays.asList("80.90", "-0.35", "-0.43%", "81.25", "80.56"), figures(screen));
        // A negative change (-0.35) is expected in the green #00c437.
        assertEquals(Color.parseColor("#00c437"), ((TextView) screen.findViewById(R.id.priceDetailChg)).getCurrentTextColor());

        // The loaded URL carries nCode and tableName, and the expected value keeps the double
        // slash as it stands. The HTML that PriceScreens.page gives for that URL must name the
        // node and hold a dated row.
        String url = shadowOf((WebView) screen.findViewById(R.id.indexWebView)).getLastLoadedUrl();
        assertEquals("http://app.example/tenxSteel//pages/pricedetail.html?nCode=KGL3002&tableName=t_kgl_rebar", url);
        String page = PriceScreens.page(url);
        assertTrue(page, page.contains("<h3>华东地区</h3>") && page.contains("<tr><td>2018-06-06</td><td>81.25</td></tr>"));
    }

    @Test
    public void figuresTheRowLacksShowDashes() {
        TestServer.get();
        IndexDetailsActivity activity = Screens.open(IndexDetailsActivity.class, "nCode", "KGL3002",
                "tableName", "t_kgl_rebar", "nodeName", "华东地区", "rq", "2018-06-08", "data", "80.9");
        // Only nCode, tableName, nodeName, rq and data are passed, so each missing figure shows
        // "--", while data is still formatted to two decimals.
        assertEquals(Arrays.asList("80.90", "--", "--", "--", "--"), figures(activity.getWindow().getDecorView()));
    }

    /**
     * Reads number, change, range, highest and lowest in that order, so one list comparison checks
     * all five.
     */
    private static List<String> figures(View screen) {
        return Arrays.asList(text(screen, R.id.priceDetailNumber), text(screen, R.id.priceDetailChg),
                text(screen, R.id.priceDetailRang), text(screen, R.id.priceDetailHighest), text(screen, R.id.priceDetailLowest));
    }
}
