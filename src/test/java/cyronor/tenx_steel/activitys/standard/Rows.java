package cyronor.tenx_steel.activitys.standard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;

import static org.robolectric.Shadows.shadowOf;

/**
 * Rows of the supply lists as the user sees them, also those below the screen's edge.
 */
public final class Rows {

    private Rows() {
    }

    /** Row i as its adapter binds it. */
    public static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The text of the view with that id, or null when there is none (an empty list's row). */
    public static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Lets the main looper run a few frames, so lists lay out their rows. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * A logged-in user taps the supply publish button of the screen and comes back from the
     * publish screen as a posted offer does (result 1 with an intent).
     */
    public static void postAnOffer(Activity screen) throws Exception {
        TestAccounts.logIn(screen, "13670000009", "abc123");
        Screens.click(screen, R.id.supplyPublishImage);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 1, new Intent());
    }
}
