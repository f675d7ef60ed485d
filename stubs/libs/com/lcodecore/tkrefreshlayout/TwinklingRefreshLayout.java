// Stand-in for TwinklingRefreshLayout (the library is not served by the Maven registry):
// a FrameLayout with a reflective refresh header, pull-down-to-refresh and load-more at the bottom.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private static final String TAG = "TwinklingRefreshLayout";
    private static final float PULL_DISTANCE_DP = 80f;

    private static String defaultHeaderClass;

    private IHeaderView header;
    private View content;
    private RefreshListenerAdapter listener;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean autoLoadMore = true;
    private boolean enableLoadmore = true;
    private boolean enableRefresh = true;

    private final int touchSlop;
    private final float pullDistance;
    private float downY;
    private boolean pulling;

    private final ViewTreeObserver.OnScrollChangedListener treeScrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    onContentScrolled();
                }
            };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
        // the header sits at index 0 but is drawn above the content (see getChildDrawingOrder)
        setChildrenDrawingOrderEnabled(true);
        ensureHeader();
    }

    /** Class name of the IHeaderView (with a (Context) constructor) that new layouts create. */
    public static void setDefaultHeader(String className) {
        defaultHeaderClass = className;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Shows the header and asks the listener to refresh; ignored while already refreshing. As in
     * the library, the listener is called from a posted task, so a listener set right after this
     * call (screens start a refresh in initView and set the listener later) still gets it.
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.getView().setVisibility(VISIBLE);
            header.startAnim();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    /** Hides the header again. */
    public void finishRefreshing() {
        refreshing = false;
        if (header != null) {
            header.reset();
            header.getView().setVisibility(GONE);
        }
    }

    /** Allows the next load-more request. */
    public void finishLoadmore() {
        loadingMore = false;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /** false: pulling down no longer starts a refresh. */
    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    // ---- header ----

    private void ensureHeader() {
        if (header != null || defaultHeaderClass == null) {
            return;
        }
        try {
            Object created = Class.forName(defaultHeaderClass)
                    .getConstructor(Context.class)
                    .newInstance(getContext());
            if (!(created instanceof IHeaderView)) {
                Log.w(TAG, defaultHeaderClass + " does not implement IHeaderView");
                return;
            }
            header = (IHeaderView) created;
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot create header " + defaultHeaderClass, e);
            return;
        }
        View view = header.getView();
        view.setVisibility(refreshing ? VISIBLE : GONE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
    }

    private boolean isHeader(View child) {
        return header != null && child == header.getView();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        int headerIndex = header == null ? -1 : indexOfChild(header.getView());
        if (headerIndex < 0) {
            return drawingPosition;
        }
        if (drawingPosition == childCount - 1) {
            return headerIndex;
        }
        return drawingPosition >= headerIndex ? drawingPosition + 1 : drawingPosition;
    }

    // ---- content and load more ----

    /** The first child that is not the header (usually a RecyclerView), or null. */
    private View findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isHeader(child)) {
                return child;
            }
        }
        return null;
    }

    private void hookContent() {
        View found = findContent();
        if (found == content) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (content != null) {
                content.setOnScrollChangeListener(null);
            }
            if (found != null) {
                found.setOnScrollChangeListener(new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                        onContentScrolled();
                    }
                });
            }
        }
        content = found;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!isHeader(child)) {
            hookContent();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            hookContent();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeader();
        hookContent();
        if (Build.VERSION.SDK_INT < 23) {
            getViewTreeObserver().addOnScrollChangedListener(treeScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (Build.VERSION.SDK_INT < 23) {
            getViewTreeObserver().removeOnScrollChangedListener(treeScrollListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * After a scroll: asks for more once the content, scrolled down, cannot scroll further down.
     * Content that fits on the screen (an empty list showing its loading row too) has not been
     * scrolled: the (0,0) scroll a RecyclerView reports after each layout asks for nothing.
     */
    private void onContentScrolled() {
        if (!autoLoadMore || !enableLoadmore || loadingMore || refreshing
                || listener == null || content == null) {
            return;
        }
        if (content.canScrollVertically(1) || !content.canScrollVertically(-1)) {
            return;
        }
        loadingMore = true;
        // posted, so the listener never runs in the middle of the content's own layout pass
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadMore(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    // ---- pull to refresh ----

    private boolean canPull() {
        return enableRefresh && !refreshing && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = canPull();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling && ev.getY() - downY > touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = canPull();
                return pulling || super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (pulling && ev.getY() - downY > pullDistance) {
                    pulling = false;
                    startRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
