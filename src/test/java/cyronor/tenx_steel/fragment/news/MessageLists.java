package cyronor.tenx_steel.fragment.news;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;

import cyronor.tenx_steel.TestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The message tab's pages hosted on their own, and what a user does to their lists.
 */
final class MessageLists {

    private MessageLists() {
    }

    /** Shows the fragment in a plain activity, as the home screen shows its tabs. */
    static <F extends Fragment> F host(F fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The page's list once the server's answer holds the given number of rows, laid out. */
    static RecyclerView rows(Fragment page, int listId, int count) throws Exception {
        RecyclerView list = page.getView().findViewById(listId);
        list.setItemAnimator(null);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Height of the date header drawn above the row (0 where the row continues a date). */
    static int header(RecyclerView list, int index) {
        return list.getLayoutManager().getTopDecorationHeight(list.getChildAt(index));
    }

    /** Drags the row to the left with the finger, as far as its menu, and lets go. */
    static void swipeLeft(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x - 25 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 250, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the row open and taps its 删除 button. */
    static void delete(RecyclerView list, int index) {
        swipeLeft(list, index);
        ViewGroup menu = list.getChildAt(index).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        menu.getChildAt(0).performClick();
    }

    /** The row's own view inside the swipe layout (what a tap on the row hits). */
    static View content(RecyclerView list, int index) {
        ViewGroup box = list.getChildAt(index).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_content);
        return box.getChildAt(0);
    }
}
