/*
 * Shows a futures product's chart page in a WebView with counts of up, down and steady
 * predictions, and lets the user cast one prediction. initData builds the page URL from the
 * intent's code and name, or uses a fixed default product when tag is non-blank. It loads the
 * page, clears the cached "ClickType" preference and asks the server for the counts and the user's
 * earlier prediction, caching its ClickType. Each prediction button checks that cached value
 * before calling updateData, which posts the prediction and caches the ClickType returned. The
 * back icon and the back key both reopen FuturesActivity when tag is "home", and otherwise just
 * close.
 */
package cyronor.tenx_steel.activitys.futures;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.FutureLookNumberBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AppToast;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;
import cyronor.tenx_steel.utils.WrappingSlidingDrawer;

public class FuturesWebViewActivity extends BaseActivity implements View.OnClickListener {

    private IRequestServer requestServer;
    private TextView textUp, textDown, textSteady;
    private TextView top_title;
    private WebView futureWebView;
    /**
     * name serves as the title and as the product key sent with queryFutureView and
     * updateFutureView; a non-blank tag means the default product is shown, and "home" makes
     * closing return to FuturesActivity.
     */
    private String name, url, tag;
    /**
     * Counts parsed from the query response; they only feed the initial button labels.
     */
    private int up, down, safe;
    private FutureLookNumberBean data;

    public FuturesWebViewActivity(){
        requestServer = new RequestServerImpl();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_future_webview;
    }

    @Override
    protected void initView() {
        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, title_item);
        RelativeLayout left_top_image = (RelativeLayout) findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        RelativeLayout right_top_image = (RelativeLayout) findViewById(R.id.right_top_image);
        right_top_image.setOnClickListener(this);
        ImageView right_image = (ImageView) findViewById(R.id.right_image);
        // The share icon is hidden together with its container, and onClick has no branch for
        // right_top_image.
        right_image.setImageResource(R.mipmap.share);
        //隐藏分享按钮
        right_image.setVisibility(View.GONE);
        right_top_image.setVisibility(View.GONE);
        top_title = (TextView) findViewById(R.id.top_title);
        futureWebView = (WebView) findViewById(R.id.futureWebView);
        textUp = (TextView) findViewById(R.id.textUp);
        textUp.setOnClickListener(this);
        textDown = (TextView) findViewById(R.id.textDown);
        textDown.setOnClickListener(this);
        textSteady = (TextView) findViewById(R.id.textSteady);
        textSteady.setOnClickListener(this);

        // On open the arrow turns 0 to 180 degrees around its centre over 500 ms, and on close
        // back again; setFillAfter keeps the end angle so the arrow stays flipped while the drawer
        // is open.
        final WrappingSlidingDrawer wrappingSlidingDrawer = (WrappingSlidingDrawer) findViewById(R.id.wrappingSlidingDrawer);
        final ImageView imageArrow = (ImageView) findViewById(R.id.imageArrow);
        wrappingSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                RotateAnimation rotateAnimation = new RotateAnimation(0, 180,  Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                rotateAnimation.setDuration(500);
                //动画结束之后保持不变
                rotateAnimation.setFillAfter(true);
                imageArrow.startAnimation(rotateAnimation);
            }
        });
        wrappingSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                RotateAnimation rotateAnimation = new RotateAnimation(180, 0,  Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                rotateAnimation.setDuration(500);
                //动画结束之后保持不变
                rotateAnimation.setFillAfter(true);
                imageArrow.startAnimation(rotateAnimation);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String code = intent.getStringExtra("code");
        name = intent.getStringExtra("name");
        top_title.setText(name+"详情");
        tag = intent.getStringExtra("tag");

        // Builds hy from name: a name containing "主力" gives "main", otherwise the last two
        // characters, so a name ending in "1810" gives "10". name must then be non-null and at
        // least two characters long.
        if (!Util.isNotBlack(tag)){
            String hy ;
            if (name.contains("主力")){
                hy = "main";
            }else {
                hy = name.substring(name.length() - 2, name.length());
            }
            //创建Url
            url = "http://app.example/sinafuture/html/future.html?pz="+
                    code+ "&hy="+hy;
        }else {
            // The title and name are overwritten so the later query and prediction requests use
            // this default product too.
            url = "http://app.example/sinafuture/html/future.html?pz=RB&hy=main";
            top_title.setText("螺纹钢主力合约详情");
            name = "螺纹钢主力合约详情";
        }

        WebSettings settings = futureWebView.getSettings();
        // JavaScript is enabled for the chart page, and overview mode fits the page to the WebView
        // width.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        futureWebView.loadUrl(url);
        SharedPreferencesUtil.put(this,"ClickType","",SharedPreferencesUtil.datastore);
        // The callback expects non-null data and numeric up, down and safe strings; otherwise
        // getClickType or Integer.parseInt throws.
        requestServer.queryFutureView(this, name, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                //Gson解析
                BackMessage<FutureLookNumberBean> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<FutureLookNumberBean>>() {
                }.getType());
                data = backMessage.getData();
                SharedPreferencesUtil.put(FuturesWebViewActivity.this,"ClickType",data.getClickType(),SharedPreferencesUtil.datastore);

                up = Integer.parseInt(data.getUp());
                down = Integer.parseInt(data.getDown());
                safe = Integer.parseInt(data.getSafe());
                textUp.setText("我看涨"+up);
                textDown.setText("我看跌"+down);
                textSteady.setText("我看稳"+safe);
            }

            @Override
            public void callBackError(String error, String message) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_image:
                //点击了关闭按钮
                if(Util.isNotBlack(tag) && tag.equals("home")){
                    Intent intent = new Intent(this, FuturesActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.textUp:
                //当前任务需要进行逻辑判断，判断以后决定是否需要进行刷新
                String clickType = SharedPreferencesUtil.getString(this,"ClickType",SharedPreferencesUtil.datastore);
                // A tap is sent only when the cached type is "0" or equals this button's type ("1"
                // up, "2" down, "3" steady). For example, a cached "1" lets up through but blocks
                // down and steady. The key is shared across products, so it is cleared when a page
                // loads and taps are blocked until queryFutureView returns.
                if ("0".equals(clickType) || "1".equals(clickType)){
                    //表示用户还没有预测过可以继续
                    updateData("1");
                }else {
                    //表示用户已经预测过了,不能重复提交,提示用户已预测
                    AppToast.SToast(this,"您已预测过了");
                }

                break;
            case R.id.textDown:
                //当前任务需要进行逻辑判断，判断以后决定是否需要进行刷新
                String clickType1 = SharedPreferencesUtil.getString(this,"ClickType",SharedPreferencesUtil.datastore);
                // Same rule as the up branch with type "2": a cached "0" or "2" lets the tap
                // through.
                if ("0".equals(clickType1) || "2".equals(clickType1)){
                    //表示用户还没有预测过可以继续
                    updateData("2");
                }else {
                    //表示用户已经预测过了,不能重复提交,提示用户已预测
                    AppToast.SToast(this,"您已预测过了");
                }
                break;
            case R.id.textSteady:
                //当前任务需要进行逻辑判断，判断以后决定是否需要进行刷新
                String clickType2 = SharedPreferencesUtil.getString(this,"ClickType",SharedPreferencesUtil.datastore);
                // Same rule with type "3": a cached "0" or "3" lets the tap through.
                if ("0".equals(clickType2) || "3".equals(clickType2)){
                    //表示用户还没有预测过可以继续
                    updateData("3");
                }else {
                    //表示用户已经预测过了,不能重复提交,提示用户已预测
                    AppToast.SToast(this,"您已预测过了");
                }
                break;
        }
    }

    //手机返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //点击手机的返回键
                if(Util.isNotBlack(tag) && tag.equals("home")){
                    Intent intent = new Intent(this, FuturesActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the prediction type for name, then caches the returned ClickType so later taps are
     * checked against it. Only the tapped button's label is refreshed, and only when the returned
     * type is "0" or equals the tapped type. Example: tapping down sends "2"; a reply with
     * ClickType "2" and down "7" sets textDown to "我看跌7".
     */
    private void updateData(final String type) {
        requestServer.updateFutureView(this, name, type, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                //Gson解析
                BackMessage<FutureLookNumberBean> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<FutureLookNumberBean>>() {
                }.getType());
                // getData must be non-null here, as it is also read in the lines after.
                Log.e("TAG", "callBack: ---"+backMessage.getData().getClickType() );
                //保存当前用户点击的类型
                SharedPreferencesUtil.put(FuturesWebViewActivity.this,"ClickType",backMessage.getData().getClickType(),SharedPreferencesUtil.datastore);
                //跟新UI
                if (type.equals("1")){
                    if ("0".equals(backMessage.getData().getClickType())){
                        textUp.setText("我看涨"+backMessage.getData().getUp());
                    }else if ("1".equals(backMessage.getData().getClickType())){
                        textUp.setText("我看涨"+backMessage.getData().getUp());
                    }
                }else if (type.equals("2")){
                    if ("0".equals(backMessage.getData().getClickType())){
                        textDown.setText("我看跌"+backMessage.getData().getDown());
                    }else if ("2".equals(backMessage.getData().getClickType())){
                        textDown.setText("我看跌"+backMessage.getData().getDown());
                    }
                }else if (type.equals("3")){
                    if ("0".equals(backMessage.getData().getClickType())){
                        textSteady.setText("我看稳"+backMessage.getData().getSafe());
                    }else if ("3".equals(backMessage.getData().getClickType())){
                        textSteady.setText("我看稳"+backMessage.getData().getSafe());
                    }
                }
            }

            @Override
            public void callBackError(String error, String message) {
                // On failure the error goes to Util.prompt and the cached type is left unchanged,
                // so the same button can be tapped again.
                Util.prompt(FuturesWebViewActivity.this, error, message);
            }
        });

    }
}
