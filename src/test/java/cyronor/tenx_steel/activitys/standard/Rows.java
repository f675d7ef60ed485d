package cyronor.tenx_steel.activitys.standard;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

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
}
