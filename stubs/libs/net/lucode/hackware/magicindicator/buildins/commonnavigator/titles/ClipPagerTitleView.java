// Stand-in for MagicIndicator's ClipPagerTitleView (not served by the Maven registry): a View that
// draws its title text in the text colour, or in the clip colour while its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends View implements IPagerTitleView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor;
    private int clipColor;
    private boolean selected;

    public ClipPagerTitleView(Context context) {
        super(context);
        paint.setTextSize(UIUtil.dip2px(context, 16));
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    /** In pixels. */
    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        invalidate();
    }

    @Override
    public Rect getContentBounds() {
        return SimplePagerTitleView.centredText(this, paint, text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text)) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = (getWidth() - paint.measureText(text)) / 2;
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        // Selection swaps the colour of the whole text at once; MagicIndicator's
        // ClipPagerTitleView instead draws the clip-coloured text clipped to the scroll progress,
        // so the colour sweeps across the title while the pager scrolls.
        paint.setColor(selected ? clipColor : textColor);
        canvas.drawText(text, x, baseline, paint);
    }
}
