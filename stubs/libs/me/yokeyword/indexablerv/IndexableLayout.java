// Stand-in for IndexableRecyclerView's IndexableLayout (not served by the Maven registry): a
// FrameLayout with a RecyclerView showing an IndexableAdapter's letter-grouped rows, and an
// optional centred overlay naming the current index letter while the list scrolls.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IndexableLayout extends FrameLayout {

    /** How long the overlay stays after the list stops scrolling. */
    private static final long OVERLAY_LINGER_MILLIS = 500;

    private final RecyclerView recyclerView;
    private IndexableAdapter<?> adapter;
    private int compareMode;
    private TextView overlay;

    private final Runnable hideOverlay = new Runnable() {
        @Override
        public void run() {
            overlay.setVisibility(GONE);
        }
    };

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> indexableAdapter) {
        adapter = indexableAdapter;
        adapter.setCompareMode(compareMode);
        recyclerView.setAdapter(adapter.recyclerAdapter());
    }

    /** While the list scrolls, shows the index letter of the top row in a box at the centre. */
    public void setOverlayStyle_Center() {
        if (overlay != null) {
            return;
        }
        overlay = new TextView(getContext());
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(dp(8));
        overlay.setBackground(background);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (adapter == null || rv.getChildCount() == 0 || (dx == 0 && dy == 0)) {
                    return;
                }
                String index = adapter.indexAt(rv.getChildAdapterPosition(rv.getChildAt(0)));
                if (index != null) {
                    removeCallbacks(hideOverlay);
                    overlay.setText(index);
                    overlay.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    removeCallbacks(hideOverlay);
                    postDelayed(hideOverlay, OVERLAY_LINGER_MILLIS);
                }
            }
        });
    }

    /** 0 orders entries by index letter only (keeping their given order inside a letter); any
     *  other value also orders them by their whole getFieldIndexBy() text. */
    public void setCompareMode(int mode) {
        compareMode = mode;
        if (adapter != null) {
            adapter.setCompareMode(mode);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
