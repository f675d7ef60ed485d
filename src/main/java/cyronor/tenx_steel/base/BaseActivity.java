/*
 * onCreate fixes the order. mContext and the layout are set, then the status bar, then initView
 * before initData, so subclasses find views first and fill them after. dispatchTouchEvent sees
 * every touch before child views, which is how the edge swipe works. WebServiceCallBack is the
 * callback type that request calls take.
 */
package cyronor.tenx_steel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.gyf.barlibrary.ImmersionBar;

import org.json.JSONException;

/**
 * 所有界面的基类：加载布局，沉浸式状态栏，然后依次调用 initView、initData、setDataListener；
 * 从屏幕左边缘向右滑动可关闭界面（setSwipeBackEnable 可关闭此手势）。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 网络请求回调：callBack 收到完整的响应体，callBackError 收到错误码和提示信息
     */
    public interface WebServiceCallBack {
        void callBack(String result) throws JSONException;

        void callBackError(String errorCode, String message);
    }

    protected Context mContext;

    protected ImmersionBar mImmersionBar;

    private boolean swipeBackEnable = true;

    /**
     * -1 means no swipe is in progress; it holds a value only when the touch went down inside the
     * left edge.
     */
    private float swipeStartX = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView and initData so subclasses can use it there.
        mContext = this;
        setContentView(getLayoutId());
        initImmersionBar();
        initView();
        initData();
        setDataListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void setDataListener() {
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            int width = getWindow().getDecorView().getWidth();
            // 20dp in pixels; at density 3 that is 60px.
            float edge = 20 * getResources().getDisplayMetrics().density;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // A down outside the edge resets to -1, so the following up cannot close the
                // screen.
                swipeStartX = ev.getX() < edge ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && swipeStartX >= 0) {
                // Only the down and up x positions are compared; moves in between are ignored. At
                // width 1080, travel must exceed 360px, and the up event is then consumed.
                if (ev.getX() - swipeStartX > width / 3f) {
                    finish();
                    return true;
                }
                // A short swipe clears the start so it cannot count later.
                swipeStartX = -1;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Null check covers a subclass that overrides initImmersionBar without creating the bar.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }
}
