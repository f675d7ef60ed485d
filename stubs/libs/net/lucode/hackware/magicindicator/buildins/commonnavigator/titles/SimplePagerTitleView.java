// Stand-in for MagicIndicator's SimplePagerTitleView (not served by the Maven registry): a centred
// TextView title that switches between its normal and selected text colours.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    private int normalColor;
    private int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public Rect getContentBounds() {
        // This stub gives the text box in the title's own coordinates, centred and clipped to the
        // padding. The library's title instead reports separate content left, top, right and
        // bottom edges in the parent's coordinates, measured from the text bounds.
        return centredText(this, getPaint(), getText().toString());
    }

    /** The box a single centred line of text occupies inside the view, kept within its padding. */
    static Rect centredText(android.view.View view, Paint paint, String text) {
        float textWidth = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        int left = Math.max(view.getPaddingLeft(), Math.round((view.getWidth() - textWidth) / 2));
        int right = Math.min(view.getWidth() - view.getPaddingRight(), Math.round((view.getWidth() + textWidth) / 2));
        int top = Math.round((view.getHeight() - textHeight) / 2);
        return new Rect(left, top, right, Math.round(top + textHeight));
    }
}
