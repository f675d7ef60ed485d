/*
 * Runs the launch screen: it copies the saved token into MyApplication.map, records the Android
 * ID, then picks a path from the stored "first" flag. When the flag is "false" it shows cached ad
 * images in a banner with a skip countdown, and deletes them in the background so each is shown
 * once. When the flag is empty or "true" it shows a five-page swipe guide that opens the home page
 * after the last page. A permission check schedules a one-second timeout through handler that
 * leaves for the home page if no ad image was found. Every launch also asks the server for version
 * data and saves it to preferences.
 */
package cyronor.tenx_steel.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.home.HomepageActivity;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.Ad;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;
import cyronor.tenx_steel.utils.advertising.AdvertiseUtil;
import cyronor.tenx_steel.utils.advertising.AdvertisementDao;
import cyronor.tenx_steel.view.WelcomeHolderView;

public class WelcomeActivity extends Activity {
    /**
     * Value of the "first" preference: "false" selects the ad banner, "" or "true" selects the
     * guide, and any other value takes neither branch; jumpToMain acts only when it is "false".
     */
    private String first;
    /**
     * Set once the guide has started the home page, so the many later onPageScrolled calls on the
     * last page do not start it again.
     */
    private boolean isOpen;
    /**
     * True only while the guide pager reports a drag (scroll state 1), so the last-page exit needs
     * a user swipe, not a settling scroll.
     */
    private boolean isPress;
    private TextView dTime;
    private List<Ad> alist;
    private Context context;
    IRequestServer requestServer = new RequestServerImpl();
    private final int MSG_VERSION_CHECK_TIMEOUT = 102;
    private List<String> datas = new ArrayList<>();
    /**
     * Becomes true once any cached ad image exists on disk; the one-second timeout then leaves the
     * exit to the countdown or the skip label.
     */
    private boolean adIsFinish = false;
    ArrayList<View> pageView = new ArrayList<>();
    /**
     * Runs for 60 * 60 = 3600 ms and ticks every 1000 ms, so the first tick shows 3600 / 1000 = 3
     * and the label counts down in whole seconds; finishing goes through jumpToMain.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 60, 1000) {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            dTime.setText("跳过" + millisUntilFinished / 1000 + "s");
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onFinish() {
            dTime.setText("跳过0s");
            jumpToMain();
        }
    };

    @SuppressLint({"CutPasteId", "SetTextI18n"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {                            //校验App是否已开启, 如开启则不重复开启闪屏页
            finish();
            return;
        }
        //获取androidId
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The token saved by earlier sessions is put into the shared MyApplication.map before any
        // request, including the version check below, is made.
        MyApplication.map.put("token", SharedPreferencesUtil.getString(WelcomeActivity.this, "token", SharedPreferencesUtil.datastore));
        SharedPreferencesUtil.put(WelcomeActivity.this, "AndroidId", androidId, SharedPreferencesUtil.datastore);
        this.setContentView(R.layout.activity_welcome);
        first = SharedPreferencesUtil.getString(WelcomeActivity.this, "first", SharedPreferencesUtil.datastore);
        ConvenientBanner welcomeBanner = (ConvenientBanner) findViewById(R.id.welcomeBanner);
        dTime = findViewById(R.id.tv_time);

        // Both the already-granted path and the permission callback schedule
        // MSG_VERSION_CHECK_TIMEOUT one second out; only granted permissions also call
        // AdvertiseUtil.getLoadingAd, and a refusal still leads on to the timeout.
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA)) {
            AdvertiseUtil.getLoadingAd(WelcomeActivity.this);
            handler.sendEmptyMessageDelayed(MSG_VERSION_CHECK_TIMEOUT, 1000);
        } else {
            AndPermission.with(WelcomeActivity.this)
                    .requestCode(100)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int i, @NonNull List<String> list) {
                            AdvertiseUtil.getLoadingAd(WelcomeActivity.this);
                            handler.sendEmptyMessageDelayed(MSG_VERSION_CHECK_TIMEOUT, 1000);
                        }

                        @Override
                        public void onFailed(int i, @NonNull List<String> list) {
                            handler.sendEmptyMessageDelayed(MSG_VERSION_CHECK_TIMEOUT, 1000);
                        }
                    }).start();
        }

        // Ad records come from AdvertisementDao; only records whose image file exists add a path
        // to datas, show the skip label, start the countdown and set adIsFinish.
        if ("false".equals(first)) {
            alist = AdvertisementDao.getAdDataList();
            if (alist != null && alist.size() > 0) {
                for (int i = 0; i < alist.size(); i++) {
                    File imgFile = new File(alist.get(i).getAndroidimg());
                    if (imgFile.exists()) {
                        datas.add(imgFile.getPath());
                        dTime.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                        adIsFinish = true;
                        continue;
                    }
                }
            }
            // Banner pages are the image paths in datas, drawn by WelcomeHolderView, with two
            // mipmaps as page dots centred horizontally.
            welcomeBanner.setPages(new CBViewHolderCreator<WelcomeHolderView>() {
                @Override
                public WelcomeHolderView createHolder() {
                    return new WelcomeHolderView();
                }
            }, datas).setPageIndicator(new int[]{R.mipmap.n_point, R.mipmap.s_point}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (!Util.isDoubleClick()) {
                        if (!"null".equals(alist.get(position).getUrl())) {
                            if (alist.get(position).getUrl().contains("http://") || alist.get(position).getUrl().contains("https://")) {
                                Uri uri = Uri.parse(alist.get(position).getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else {
                                Uri uri = Uri.parse("http://" + alist.get(position).getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            // The skip label leaves through jumpToMain, which also cancels the countdown.
            dTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToMain();
                }
            });
            //删除已显示过的欢迎图片
            Constant.threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on Constant.threadPoolExecutor after the banner is set up, removing
                    // each ad's cached image and its AdvertisementDao record so the next launch
                    // does not show the same ads.
                    for (Ad data : alist) {
                        AdvertiseUtil.deleteCachedAdverImg(context, data);
                        AdvertisementDao.deleteAd(data);
                    }
                }
            });
        } else if ("".equals(first) || "true".equals(first)) {
            ViewPager viewPager = findViewById(R.id.viewPager);
            viewPager.setVisibility(View.VISIBLE);
            // Builds the five guide pages from welcome_view, giving each page one of the mipmaps a
            // to e as its background, in order.
            for (int i = 0; i < 5; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.welcome_view, null);
                ImageView imageView = view.findViewById(R.id.viewImage);
                if (i == 0) {
                    imageView.setBackgroundResource(R.mipmap.a);
                } else if (i == 1) {
                    imageView.setBackgroundResource(R.mipmap.b);
                } else if (i == 2) {
                    imageView.setBackgroundResource(R.mipmap.c);
                } else if (i == 3) {
                    imageView.setBackgroundResource(R.mipmap.d);
                } else if (i == 4) {
                    imageView.setBackgroundResource(R.mipmap.e);
                }
                pageView.add(view);
            }
            // Pages come from the prebuilt pageView list; instantiateItem adds the stored view and
            // returns it as the key, which isViewFromObject matches by identity, and destroyItem
            // removes the same stored view.
            PagerAdapter mPagerAdapter = new PagerAdapter() {
                //获取当前窗体界面数
                @Override
                public int getCount() {
                    return pageView.size();
                }

                //判断是否由对象生成界面
                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return (arg0 == arg1);
                }

                //销毁position位置的界面
                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewPager) container).removeView(pageView.get(position));
                }

                //初始化position位置的界面
                @Override
                public Object instantiateItem(View container, int position) {
                    ((ViewPager) container).addView(pageView.get(position));
                    return pageView.get(position);
                }
            };
            viewPager.setAdapter(mPagerAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Fires when the pager sits on the last page (index pageView.size() - 1 = 4),
                    // the user is dragging and the offset is zero, which means a drag past the
                    // end; "first" is then saved as "false" so later launches take the ad branch,
                    // and the home page opens with the ap2/ap1 transition.
                    if (((pageView.size() - 1) == position) && isPress && (positionOffsetPixels == 0) && !isOpen) {
                        isOpen = true;
                        SharedPreferencesUtil.put(WelcomeActivity.this, "first", "false", SharedPreferencesUtil.datastore);
                        startActivity(new Intent(WelcomeActivity.this, HomepageActivity.class));
                        overridePendingTransition(R.anim.ap2, R.anim.ap1);
                        finish();
                    }

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Scroll state 1 is ViewPager.SCROLL_STATE_DRAGGING; the settling and idle
                    // states clear the flag.
                    isPress = state == 1;

                }
            });
        }
        // Runs on every launch whichever branch was taken; the code, path, describe and isRequire
        // fields of the response's data object are stored as strings in preferences, a parse error
        // is only printed, and a server error is ignored.
        requestServer.upVersion(this, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                try {
                    JSONObject returnJson = new JSONObject(result);
                    JSONObject data = returnJson.getJSONObject("data");
                    SharedPreferencesUtil.put(WelcomeActivity.this, "code", data.getString("code"), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(WelcomeActivity.this, "path", data.getString("path"), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(WelcomeActivity.this, "describe", data.getString("describe"), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(WelcomeActivity.this, "isRequire", data.getString("isRequire"), SharedPreferencesUtil.datastore);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBackError(String errorCode, String message) {
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VERSION_CHECK_TIMEOUT://1s后仍未展示广告则直接进入首页
                    // adIsFinish is set during onCreate, before this delayed message can be
                    // handled, so it already reflects whether any cached image was found;
                    // jumpToMain still does nothing unless "first" is "false".
                    if (!adIsFinish) {
                        jumpToMain();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private void jumpToMain() {
        // Only the ad path leaves this way, because the guide (first empty or "true") exits only
        // through its last page; calls that Util.isDoubleClick flags are dropped, so the timer,
        // the skip tap and the timeout do not each start the home page.
        if ("false".equals(first) && !Util.isDoubleClick()) {
            countDownTimer.cancel();
            startActivity(new Intent(WelcomeActivity.this, HomepageActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before the handler is dropped so a late
        // MSG_VERSION_CHECK_TIMEOUT cannot call jumpToMain on a finished activity; the countdown
        // is cancelled for the same reason, since its onFinish also calls jumpToMain.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(MSG_VERSION_CHECK_TIMEOUT);
            handler = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
