package cyronor.tenx_steel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import cyronor.tenx_steel.utils.ScreenshotUtil;
import cyronor.tenx_steel.utils.Util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives screens as a user would: open, type, tap, follow the screen that was started.
 */
public final class Screens {

    private Screens() {
    }

    /** Opens the screen with string extras given as key, value, key, value... */
    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps the view once the app's double-click guard lets a tap through (the guard's last tap
     * may come from an earlier test, whose clock Robolectric has reset).
     */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        while (Util.isDoubleClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        view.performClick();
    }

    /**
     * The share card ScreenshotUtil renders and ShareUtils sends. ScreenshotUtil fixes its folder
     * when the class is first loaded, but Robolectric gives each test a new external storage
     * folder, so the folder is set again as a new process would (call it with storage mounted).
     */
    public static File shareCard() throws Exception {
        Method root = ScreenshotUtil.class.getDeclaredMethod("getRootFilePath");
        root.setAccessible(true);
        Field folder = ScreenshotUtil.class.getDeclaredField("pathfile");
        folder.setAccessible(true);
        folder.set(null, root.invoke(null) + "save/share/");
        return new File((String) folder.get(null), "share.png");
    }

    /** The next screen the activity started, checked to be of the given class. */
    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
