/*
 * Login screen with two pages, password login and code login, in a ViewPager under a tab strip.
 * initView stores the device ID and app version name in SharedPreferences. It also builds the
 * title bar, the customer-service line and the tab navigator. initData attaches the two fragments
 * and records the selected page in currentItemFragment, switching the underline views and the
 * label of the shared login button. The login button belongs to the activity, but onClick hands
 * its action to the current page's fragment through loginCommit. LoginByCodeFragment restyles that
 * same public button as its input changes.
 */
package cyronor.tenx_steel.activitys.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.MineAttentionAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.utils.AlertDialogUtil;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;

    /**
     * Index 0 is password login and index 1 is code login, matching the order fragments are added
     * to fragmentList.
     */
    private String[] titles = new String[]{"密码登录", "验证码登录"};
    private View viewPass;
    private View viewCode;
    /**
     * Public so LoginByCodeFragment can change its background and focusability.
     */
    public TextView login;

    /**
     * Created with the activity so onClick can call loginCommit on these exact instances, which
     * are also the ones added to the pager.
     */
    private LoginByPassWordFragment loginByPassWordFragment = new LoginByPassWordFragment();
    private LoginByCodeFragment loginByCodeFragment = new LoginByCodeFragment();
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Set only in onPageSelected. It starts at 0, so before any page change the login button goes
     * to the password fragment.
     */
    int currentItemFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        //获取手机设备的唯一标识
        String android_id = Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is stored under the key "AndroidId" in the datastore preferences file.
        SharedPreferencesUtil.put(LoginActivity.this, "AndroidId", android_id, SharedPreferencesUtil.datastore);

        //获取版本号
        try {
            PackageManager packageManager = this.getPackageManager();
            // Looks up this app's own package. If the lookup throws, the exception is printed and
            // no versionName is stored.
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            SharedPreferencesUtil.put(LoginActivity.this, "versionName", version, SharedPreferencesUtil.datastore);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        RelativeLayout titleItem = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, titleItem);
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        ImageView imageLeft = (ImageView) findViewById(R.id.image_left);
        imageLeft.setImageResource(R.mipmap.back);
        viewPass = findViewById(R.id.viewPass);
        viewCode = findViewById(R.id.viewCode);
        ImageView loginByWeiChat = (ImageView) findViewById(R.id.login_by_weichat);
        loginByWeiChat.setOnClickListener(this);
        // The click listener is set, but GONE keeps the view from being shown or clicked.
        loginByWeiChat.setVisibility(View.GONE);
        TextView HelpByService = (TextView) findViewById(R.id.help_by_service);
        HelpByService.setOnClickListener(this);
        SpannableString spannableString = new SpannableString("有问题找客服：400-0000000");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#007acf"));
        // The prefix "有问题找客服：" is seven characters, so the color span runs from index 7 to the end
        // and colors only the number.
        spannableString.setSpan(foregroundColorSpan, 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        HelpByService.setText(spannableString);
        login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(this);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.login_magicindicator);
        mViewPager = (ViewPager) findViewById(R.id.login_ViewPager);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[i]);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#959596"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // With no indicator, the navigator draws no line. Selection is shown instead
                // through the viewPass and viewCode backgrounds in onPageSelected.
                return null;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    protected void initData() {
        fragmentList.add(loginByPassWordFragment);
        fragmentList.add(loginByCodeFragment);

        MineAttentionAdapter adapter = new MineAttentionAdapter(getSupportFragmentManager(), fragmentList, LoginActivity.this);
        mViewPager.setAdapter(adapter);

        // onPageSelected runs on page changes but not for the first page at start. The start state
        // therefore comes from the layout and the default currentItemFragment of 0.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        viewPass.setBackgroundColor(Color.parseColor("#9c333333"));
                        viewCode.setBackgroundColor(Color.parseColor("#9cd4d4d4"));
                        login.setText("登录");
                        currentItemFragment = 0;
                        break;
                    case 1:
                        viewPass.setBackgroundColor(Color.parseColor("#9cd4d4d4"));
                        viewCode.setBackgroundColor(Color.parseColor("#9c333333"));
                        // On the code page the shared button asks for a code instead of logging
                        // in.
                        login.setText("发送验证码");
                        currentItemFragment = 1;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void onClick(View v) {
        // Clicks for which Util.isDoubleClick returns true are dropped entirely.
        if (!Util.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.left_top_image:
                    finish();
                    break;
                case R.id.help_by_service:
                    // With CALL_PHONE already granted, the dialog opens at once. Otherwise
                    // permission is requested with request code 100. The dialog opens only if it
                    // is granted, and a denial does nothing.
                    if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                        phone();
                    } else {
                        // Request permission.
                        AndPermission.with(this)
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .callback(new PermissionListener() {
                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                        // Successfully.
                                        phone();
                                    }

                                    @Override
                                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                                    }
                                })
                                .start();
                    }
                    break;
                case R.id.login:
                    // Hands the action to the fragment on the selected page; any value other than
                    // 0 goes to the code fragment.
                    if (currentItemFragment == 0) {
                        loginByPassWordFragment.loginCommit();
                    } else {
                        loginByCodeFragment.loginCommit();
                    }
                    break;
            }
        }
    }

    /**
     * Shows a cancelable dialog with the service number. Its positive button places the call
     * straight away with ACTION_CALL, which needs the CALL_PHONE permission that onClick checks
     * before calling this method.
     */
    private void phone() {
        //拨打电话
        new AlertDialogUtil(this).builder().setCancelable(true)
                .setTitle("联系客服专员").setMsg("400-0000000").setPositiveButton("点击拨打", new View.OnClickListener() {
            // Lint cannot see the permission check made in onClick before this dialog is shown, so
            // its missing-permission warning is suppressed here.
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + "400-0000000");
                intent.setData(data);
                LoginActivity.this.startActivity(intent);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
}
