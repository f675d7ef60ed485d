/*
 * A centred text view that serves as the pull-to-refresh header. startAnim swaps in the refreshing
 * text and reset restores the pull prompt. The constructor calls reset so the header starts with
 * the prompt, and it adds 12 dp of padding above and below.
 */
package cyronor.tenx_steel.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

/**
 * 下拉刷新头：刷新时显示“正在刷新...”
 */
public class TenxRefreshHeader extends TextView implements IHeaderView {

    public TenxRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim() {
        setText("正在刷新...");
    }

    @Override
    public void reset() {
        setText("下拉刷新");
    }
}
