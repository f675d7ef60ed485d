/*
 * Drives a first start under Robolectric with native graphics on a 360x640 dp xhdpi screen. It
 * starts the test server, checks the application's startup state, launches the manifest's
 * launcher, pages through the guide and drags past its end to reach the home screen. It then waits
 * for the feed and a product channel to load, saving each stage as a PNG.
 */
package cyronor.tenx_steel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cyronor.tenx_steel.activitys.WelcomeActivity;
import cyronor.tenx_steel.activitys.home.HomeScreens;
import cyronor.tenx_steel.activitys.home.HomepageActivity;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the stand-in server, the application from the manifest, the launcher
 * (WelcomeActivity) as a first start shows it, its guide swiped through to the home screen, then
 * the home screen's overview and a product channel, each saved as a picture under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @After
    public void closeHome() throws Exception {
        // Runs after each test, pass or fail, so HomeScreens.close happens even when an assertion
        // stops the test midway.
        HomeScreens.close();
    }

    @Test
    public void start() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // Before any activity starts, startup must already have stored a non-empty push id and put
        // an empty token into MyApplication.map.
        assertFalse(SharedPreferencesUtil.getString(app, "JpushId", SharedPreferencesUtil.datastore).isEmpty());
        assertEquals("", MyApplication.map.get("token"));
        // Granted before the launcher starts, so any check for these permissions finds them
        // already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);

        // the launcher, as the manifest names it
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ViewPager guide = welcome.findViewById(R.id.viewPager);
        shoot(welcome, "welcome");
        // Jumps through the guide without animation, starting at 1 because page 0 is already
        // showing.
        for (int page = 1; page < guide.getAdapter().getCount(); page++) {
            guide.setCurrentItem(page, false);
        }
        shoot(welcome, "welcome-last");
        // A leftward fake drag of 200 px on the last page must start HomepageActivity, which
        // getNextStartedActivity then reports.
        guide.beginFakeDrag();
        guide.fakeDragBy(-200);
        guide.endFakeDrag();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());

        HomepageActivity home = HomeScreens.open(next);
        RecyclerView feed = HomeScreens.channelPage(home, 0).getView().findViewById(R.id.synthesisRecyclerView);
        ViewFlipper indices = home.findViewById(R.id.index_notification);
        // Waits until the first channel's feed has more than one item and the notice flipper has
        // children.
        TestServer.waitFor(() -> feed.getAdapter().getItemCount() > 1 && indices.getChildCount() > 0);
        waitForPictures();
        shoot(home, "home");

        // Switches to channel 1 without animation, then waits for its tab group to fill.
        HomeScreens.channelPager(home).setCurrentItem(1, false);
        RadioGroup tabs = HomeScreens.channelPage(home, 1).getView().findViewById(R.id.tabsRadioGroup);
        TestServer.waitFor(() -> tabs.getChildCount() > 0);
        waitForPictures();
        shoot(home, "home-channel");
    }

    /** Lets Glide's background loads of the banner pictures finish and reach the screen. */
    private static void waitForPictures() throws Exception {
        // Twenty rounds of 50 ms, about one second in all. idleFor advances the main looper and
        // runs due tasks, while sleep gives Glide's real background threads time to deliver.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void shoot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Lays out the decor view at exactly 720x1280 px, which is 360x640 dp at xhdpi's density
        // of 2, so every picture has the same size.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // PNG is lossless, so the quality of 100 has no effect; the relative path resolves against
        // the working directory.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
