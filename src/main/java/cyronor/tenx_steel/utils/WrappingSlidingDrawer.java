/*
 * Reads the orientation and topOffset attributes once when constructed, then measures the handle
 * and content itself. Along the sliding axis the drawer's size becomes handle plus offset plus
 * content. Across that axis it takes the larger of the two.
 */
package cyronor.tenx_steel.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * 高度（横向时宽度）随内容包裹的 SlidingDrawer：系统的 SlidingDrawer 总是占满父布局，
 * 这里按把手和内容的实际大小测量，便于放在页面底部
 */
public class WrappingSlidingDrawer extends SlidingDrawer {

    private final boolean vertical;
    private final int topOffset;

    public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrappingSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Orientation is read raw from the android namespace, defaulting to vertical when attrs
        // are absent or the attribute is unset.
        int orientation = attrs == null ? ORIENTATION_VERTICAL
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", ORIENTATION_VERTICAL);
        vertical = orientation == ORIENTATION_VERTICAL;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.topOffset}, defStyle, 0);
        topOffset = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        View handle = getHandle();
        View content = getContent();
        // The handle is measured first because its size is subtracted from the space offered to
        // the content.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        if (vertical) {
            int height = heightSize - handle.getMeasuredHeight() - topOffset;
            // AT_MOST lets the content wrap instead of filling. With 1000 px available, a 100 px
            // handle and a 50 px offset, the content gets at most 850 px; if it measures 300, the
            // drawer becomes 450 px tall.
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            heightSize = handle.getMeasuredHeight() + topOffset + content.getMeasuredHeight();
            widthSize = Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth());
        } else {
            int width = widthSize - handle.getMeasuredWidth() - topOffset;
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
            widthSize = handle.getMeasuredWidth() + topOffset + content.getMeasuredWidth();
            heightSize = Math.max(handle.getMeasuredHeight(), content.getMeasuredHeight());
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
