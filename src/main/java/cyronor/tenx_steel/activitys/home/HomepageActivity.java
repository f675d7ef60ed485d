/*
 * Hosts the app's bottom tab bar and swaps the home, news and mine fragments inside the
 * fragment_content container, keeping each tab icon's selected state and label colour in step with
 * the fragment on screen. initView commits the home fragment first. Later switches come from
 * onClick or showFragment; each builds a fresh transaction in the shared manager and transaction
 * fields, adds its fragment on first use, and hides the other added fragments. The quotes tab
 * opens a separate activity instead, and the news tab requires a login. initData runs an update
 * check driven by version values read from shared preferences, and the back key needs two presses
 * within two seconds to exit.
 */
package cyronor.tenx_steel.activitys.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.activitys.quotes.QuotesActivity;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.fragment.HomepageFragment;
import cyronor.tenx_steel.fragment.MineFragment;
import cyronor.tenx_steel.fragment.NewsFragment;
import cyronor.tenx_steel.fragment.quotes.QuotesFragment;
import cyronor.tenx_steel.utils.AppToast;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

public class HomepageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The tab fragments are created up front, so the null checks before each use only matter if a
     * field is later cleared. This class never adds quotesFragment; it only hides it when
     * something else has added it.
     */
    private HomepageFragment homepageFragment = new HomepageFragment();
    private QuotesFragment quotesFragment = new QuotesFragment();
    private NewsFragment newsFragment = new NewsFragment();
    private MineFragment mineFragment = new MineFragment();
    private TextView homeText, quotesText, newsText, mineText;
    private ImageView homeImage, quotesImage, newsImage, mineImage;
    private FragmentManager manager;
    /**
     * Reassigned on every switch, because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction transaction;
    public static HomepageActivity activity;
    /**
     * path, describe and isRequire hold update data read from shared preferences. code is the
     * installed versionCode, and mCode is the version stored under "code"; mCode stays 0 when
     * nothing is stored.
     */
    private String path, describe, isRequire;
    private int code, mCode;

    @Override
    protected int getLayoutId() {
        // Swipe-back is switched off for this screen before the layout id is returned.
        setSwipeBackEnable(false);
        return R.layout.activity_homepage;

    }

    @Override
    protected void initView() {
        manager = this.getSupportFragmentManager();
        // Fragments still attached to fragment_content, such as those the system restores after
        // the activity is recreated, are removed in the same transaction that adds a new home
        // fragment. This keeps old and new copies from stacking in the container.
        transaction = manager.beginTransaction();
        for (Fragment restored : manager.getFragments()) {
            if (restored != null && restored.getId() == R.id.fragment_content) {
                transaction.remove(restored);
            }
        }
        // A fresh home fragment replaces the field's value, so the instance created by the field
        // initializer is dropped.
        homepageFragment = new HomepageFragment();
        transaction.add(R.id.fragment_content, homepageFragment);
        transaction.commit();
        homeImage = findViewById(R.id.home_image);
        quotesImage = findViewById(R.id.quotes_image);
        newsImage = findViewById(R.id.news_image);
        mineImage = findViewById(R.id.mine_image);
        // The initial tab state matches the committed fragment: home is selected and labelled
        // #000000, and the other three are labelled #959596. onClick and showFragment repeat this
        // pattern for the chosen tab.
        homeImage.setSelected(true);
        quotesImage.setSelected(false);
        newsImage.setSelected(false);
        mineImage.setSelected(false);
        homeText = findViewById(R.id.home_text);
        quotesText = findViewById(R.id.quotes_text);
        newsText = findViewById(R.id.news_text);
        mineText = findViewById(R.id.mine_text);
        homeText.setTextColor(Color.parseColor("#000000"));
        quotesText.setTextColor(Color.parseColor("#959596"));
        newsText.setTextColor(Color.parseColor("#959596"));
        mineText.setTextColor(Color.parseColor("#959596"));
        RelativeLayout home = findViewById(R.id.home);
        RelativeLayout quotes = findViewById(R.id.quotes);
        RelativeLayout news = findViewById(R.id.news);
        RelativeLayout mine = findViewById(R.id.mine);
        home.setOnClickListener(this);
        quotes.setOnClickListener(this);
        news.setOnClickListener(this);
        mine.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // 检更新控件
        versionchecker();


    }

    /**
     * Compares the installed versionCode with a version code stored in preferences and starts the
     * update dialog only when the stored one is higher. For example, installed 5 with stored "7"
     * runs the check, while an empty stored value leaves mCode at 0 and nothing runs.
     */
    private void versionchecker() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            code = Integer.valueOf(packInfo.versionCode);
            String version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored code is parsed only when it is non-empty. It must be a numeric string,
        // because this parse sits outside the try block and Integer.valueOf throws
        // NumberFormatException otherwise.
        if (!"".equals(SharedPreferencesUtil.getString(this, "code", SharedPreferencesUtil.datastore))) {
            mCode = Integer.valueOf(SharedPreferencesUtil.getString(this, "code", SharedPreferencesUtil.datastore));
        }
        Log.e("TAG", "versionchecker: " + mCode);
        path = SharedPreferencesUtil.getString(this, "path", SharedPreferencesUtil.datastore);
        describe = SharedPreferencesUtil.getString(this, "describe", SharedPreferencesUtil.datastore);
        isRequire = SharedPreferencesUtil.getString(this, "isRequire", SharedPreferencesUtil.datastore);
        DownloadBuilder builder = AllenVersionChecker.getInstance().requestVersion()
                .setRequestUrl("http://app.example/steel//v1/user/version")
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(String downloadUrl) {
                        // The dialog's download URL and text come from the preference values read
                        // above, not from the downloadUrl passed to this callback.
                        return UIData.create().setTitle("版本更新").setDownloadUrl(path).setContent(describe);
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {

                    }
                });
        // Any isRequire other than "0", including an empty value, makes the update forced. The
        // listener then runs forceUpdate, which closes this activity.
        if (!"0".equals(isRequire)) {
            builder.setForceUpdateListener(() -> forceUpdate());
        }
        builder.setForceRedownload(true);
        builder.setShowNotification(true);
        builder.setShowDownloadingDialog(true);
        builder.setShowDownloadFailDialog(true);
        // Only this step executes the configured builder; when mCode is not greater than code, the
        // builder is left unused.
        if (mCode > code) {
            builder.excuteMission(this);
        }
    }

    /**
     * Runs as the force-update listener; it shows a short toast and finishes the activity.
     */
    private void forceUpdate() {
        Toast.makeText(this, "force update handle", Toast.LENGTH_SHORT).show();
        finish();
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        // Each tab click starts a new transaction. The home, news and mine branches add their
        // fragment on first use, hide the other added ones, show their own and commit, then update
        // the tab highlights.
        manager = this.getSupportFragmentManager();
        transaction = manager.beginTransaction();

        switch (v.getId()) {
            case R.id.home://首页
                if (homepageFragment == null) {
                    homepageFragment = new HomepageFragment();
                }

                if (!homepageFragment.isAdded()) {
                    transaction.add(R.id.fragment_content, homepageFragment);
                }
                if (quotesFragment.isAdded()) {
                    transaction.hide(quotesFragment);
                }
                if (newsFragment.isAdded()) {
                    transaction.hide(newsFragment);
                }
                if (mineFragment.isAdded()) {
                    transaction.hide(mineFragment);
                }
                transaction.show(homepageFragment);
                transaction.commit();
                homeImage.setSelected(true);
                quotesImage.setSelected(false);
                newsImage.setSelected(false);
                mineImage.setSelected(false);
                homeText.setTextColor(Color.parseColor("#000000"));
                quotesText.setTextColor(Color.parseColor("#959596"));
                newsText.setTextColor(Color.parseColor("#959596"));
                mineText.setTextColor(Color.parseColor("#959596"));
                break;
            case R.id.quotes://行情
                // The quotes tab leaves the fragment container and the tab highlights untouched
                // and opens QuotesActivity with the extra "code" set.
                Intent intent = new Intent(mContext, QuotesActivity.class);
                intent.putExtra("code", "行情");
                startActivity(intent);
                break;
            case R.id.news://资讯
                // Without a login, the news fragment is not shown and the login screen opens
                // instead; the tab state stays as it was.
                if (Util.isLogin(this)) {
                    if (newsFragment == null) {
                        newsFragment = new NewsFragment();
                    }

                    if (!newsFragment.isAdded()) {
                        transaction.add(R.id.fragment_content, newsFragment);
                    }
                    if (homepageFragment.isAdded()) {
                        transaction.hide(homepageFragment);
                    }
                    if (quotesFragment.isAdded()) {
                        transaction.hide(quotesFragment);
                    }
                    if (mineFragment.isAdded()) {
                        transaction.hide(mineFragment);
                    }
                    transaction.show(newsFragment);
                    transaction.commit();
                    homeImage.setSelected(false);
                    quotesImage.setSelected(false);
                    newsImage.setSelected(true);
                    mineImage.setSelected(false);
                    newsText.setTextColor(Color.parseColor("#000000"));
                    homeText.setTextColor(Color.parseColor("#959596"));
                    quotesText.setTextColor(Color.parseColor("#959596"));
                    mineText.setTextColor(Color.parseColor("#959596"));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.mine://我的
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }

                if (!mineFragment.isAdded()) {
                    transaction.add(R.id.fragment_content, mineFragment);
                }
                if (homepageFragment.isAdded()) {
                    transaction.hide(homepageFragment);
                }
                if (newsFragment.isAdded()) {
                    transaction.hide(newsFragment);
                }
                if (quotesFragment.isAdded()) {
                    transaction.hide(quotesFragment);
                }
                transaction.show(mineFragment);
                transaction.commit();
                homeImage.setSelected(false);
                quotesImage.setSelected(false);
                newsImage.setSelected(false);
                mineImage.setSelected(true);
                mineText.setTextColor(Color.parseColor("#000000"));
                homeText.setTextColor(Color.parseColor("#959596"));
                quotesText.setTextColor(Color.parseColor("#959596"));
                newsText.setTextColor(Color.parseColor("#959596"));
                break;
            default:
                break;
        }

    }

    /**
     * Adds all three tab fragments if needed, hides them all, then shows the one for index. Only
     * index 1 (news) is handled, so any other value leaves the transaction uncommitted and the
     * screen unchanged.
     */
    public void showFragment(int index) {
        manager = this.getSupportFragmentManager();
        transaction = manager.beginTransaction();
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }
        if (newsFragment == null) {
            newsFragment = new NewsFragment();
        }
        if (homepageFragment == null) {
            homepageFragment = new HomepageFragment();
        }
        if (!homepageFragment.isAdded()) {
            transaction.add(R.id.fragment_content, homepageFragment);
        }
        if (!newsFragment.isAdded()) {
            transaction.add(R.id.fragment_content, newsFragment);
        }
        if (!mineFragment.isAdded()) {
            transaction.add(R.id.fragment_content, mineFragment);
        }
        transaction.hide(homepageFragment);
        transaction.hide(newsFragment);
        transaction.hide(mineFragment);
        switch (index) {
            case 1:
                transaction.show(newsFragment);
                transaction.commit();
                newsFragment.shouFirstFragment();
                homeImage.setSelected(false);
                quotesImage.setSelected(false);
                newsImage.setSelected(true);
                mineImage.setSelected(false);
                newsText.setTextColor(Color.parseColor("#000000"));
                homeText.setTextColor(Color.parseColor("#959596"));
                quotesText.setTextColor(Color.parseColor("#959596"));
                mineText.setTextColor(Color.parseColor("#959596"));
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Enables keyboard handling on the immersion bar that the base class sets up.
        mImmersionBar.keyboardEnable(true).init();
    }

    /**
     * Public so other code can switch the status-bar text between dark and light; the 0.2f is
     * passed to ImmersionBar together with the dark-font flag.
     */
    public void initBar(Boolean isDarkFont) {
        mImmersionBar.statusBarDarkFont(isDarkFont, 0.2f).init();
    }
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always fall into the toast branch.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a back press at 10,000 ms with firstTime 0 is more than 2000 ms later, so the
        // toast shows and firstTime becomes 10,000. A second press at 11,500 is only 1,500 ms
        // later, so the activity finishes and the process exits. The event is consumed either way,
        // so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                AppToast.SToast(this, "再按一次退出程序!");
                firstTime = secondTime;
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
