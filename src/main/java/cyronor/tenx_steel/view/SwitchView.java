/*
 * Draws a pill-shaped on/off switch whose only state is the opened flag. A tap goes through
 * performClick, which flips the flag itself when no listener is set and otherwise asks the
 * listener, which changes the state by calling toggleSwitch. Every draw reads the flag and the
 * current size.
 */
package cyronor.tenx_steel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件（在布局中使用）：点击时不直接切换，而是通知监听器 toggleToOn / toggleToOff，
 * 由监听器调用 toggleSwitch 决定是否切换；没有监听器时自己切换。
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD864");
    private static final int COLOR_OFF = Color.parseColor("#E3E3E3");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置开关状态，不通知监听器
     */
    public void toggleSwitch(boolean opened) {
        // Redraws only when the state actually changes, so repeated calls with the same value do
        // nothing.
        if (this.opened != opened) {
            this.opened = opened;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any plain OnClickListener first; returning true marks the click
        // as handled.
        super.performClick();
        if (listener == null) {
            toggleSwitch(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp, which resolveSize keeps unless the parent's spec is exact or
        // smaller; at density 2 that is 100 by 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is half the height less 8 percent of the height; at 60 px tall it is
        // 30 - 4.8 = 25.2 px.
        float inset = h * 0.08f;
        canvas.drawCircle(opened ? w - radius : radius, radius, radius - inset, paint);
    }
}
