/*
 * Shows the SMS screen: a title bar with back and phone buttons, a "customMade" link, and a
 * two-page ViewPager ("最新" and "我的") whose tab strip is a MagicIndicator built from titles.
 * Selecting a tab pages the ViewPager, and swiping moves the indicator through ViewPagerHelper.
 * Landing on page 1 while logged out opens LoginActivity. The phone button opens a dialog with the
 * stored salesman, or with a fixed service number, and its dial button hands that number to the
 * dialer. initData uses smsViewPager, which initView assigns, so initView must run first.
 */
package cyronor.tenx_steel.activitys.sms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.adapter.MineAttentionAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.fragment.sms.SmsNewestFragment;
import cyronor.tenx_steel.fragment.sms.SmsmineFragment;
import cyronor.tenx_steel.utils.AlertDialogUtil;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

/*
* 短信首页
* */

public class SmsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public and looked up in initView; this class itself only hides vipPermissions and never
     * writes the two text views.
     */
    public TextView permissionsText;
    public TextView permissionsRight;
    public RelativeLayout vipPermissions;
    private MagicIndicator smsMagicindicator;
    private ViewPager smsViewPager;
    /**
     * Tab labels. Their length drives getCount, and their order must match fragmentList, because
     * index 1 ("我的") is the page the login check watches.
     */
    private String[] titles = {"最新", "我的"};
    /**
     * Filled once in initData with the newest page at index 0 and the mine page at index 1, in the
     * same order as titles.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms;
    }

    //加载控件
    @Override
    protected void initView() {
        // titleBar
        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, title_item);
        //返回键
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        //电话
        RelativeLayout rightTopImage = (RelativeLayout) findViewById(R.id.right_top_image);
        // The container and the image are both made visible, and the icon is set, before this
        // button can serve as the phone button.
        rightTopImage.setVisibility(View.VISIBLE);
        ImageView rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(R.mipmap.telephone);
        rightTopImage.setOnClickListener(this);
        // title
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("短信");
        //vip权限显示
        vipPermissions = (RelativeLayout) findViewById(R.id.vipPermissions);
        vipPermissions.setVisibility(View.GONE);
        permissionsText = (TextView) findViewById(R.id.permissionsText);
        permissionsRight = (TextView) findViewById(R.id.permissionsRight);
        // 定制
        TextView customMade = (TextView) findViewById(R.id.customMade);
        customMade.setOnClickListener(this);

        smsMagicindicator = (MagicIndicator) findViewById(R.id.smsMagicindicator);
        smsViewPager = (ViewPager) findViewById(R.id.smsViewPager);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        //不平分宽度
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;//设置指示标题的个数
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[i]);
                simplePagerTitleView.setTextSize(16);
                //未选中颜色
                simplePagerTitleView.setNormalColor(Color.parseColor("#b3333333"));
                //选中颜色
                simplePagerTitleView.setSelectedColor(Color.parseColor("#29262a"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击标题切换对应下标的fragment
                        smsViewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT makes the underline as wide as the title text, not the whole
                // tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#29262a"));
                        return indicator;
            }
        });
        smsMagicindicator.setNavigator(commonNavigator);
        //相互关联
        ViewPagerHelper.bind(smsMagicindicator, smsViewPager);
        smsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only index 1 is guarded. The pager stays on that page while LoginActivity opens,
                // and the check runs again each time the page is selected while logged out.
                if (position == 1) {
                    // "我的"页需要登录
                    boolean login = Util.isLogin(SmsActivity.this);
                    if (!login) {
                        startActivity(new Intent(SmsActivity.this, LoginActivity.class));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //加载数据
    @Override
    protected void initData() {
        //添加fragment进list
        fragmentList.add(new SmsNewestFragment());
        // Both pages are added before the adapter is built from fragmentList, so the pager starts
        // with two pages in the same order as titles.
        fragmentList.add(new SmsmineFragment());
        //创建适配器
        MineAttentionAdapter adapter = new MineAttentionAdapter(getSupportFragmentManager(), fragmentList, this);
        //设置适配器
        smsViewPager.setAdapter(adapter);
    }

    //控件的点击事件
    @Override
    public void onClick(View v) {
        // When Util.isDoubleClick returns true the whole click is ignored, so repeated taps cannot
        // stack dialogs or screens.
        if (!Util.isDoubleClick()) {//非暴力点击
            switch (v.getId()) {
                case R.id.left_top_image:
                    finish();
                    break;
                case R.id.right_top_image:
                    // 已登录且有业务员时联系业务员，否则联系客服
                    boolean login = Util.isLogin(this);
                    // The salesman dialog needs both a login and a non-empty stored "salesman"
                    // name. Any other case, such as logged in with no salesman, falls to the
                    // service dialog.
                    if (login && !SharedPreferencesUtil.getString(this, "salesman", SharedPreferencesUtil.datastore).equals("")) {
                        new AlertDialogUtil(mContext).builder().setCancelable(true)
                                .setTitle("联系您的业务员:" + SharedPreferencesUtil.getString(this, "salesman", SharedPreferencesUtil.datastore))
                                .setMsg(SharedPreferencesUtil.getString(this, "salesman_tel", SharedPreferencesUtil.datastore))
                                .setPositiveButton("点击拨打", new View.OnClickListener() {
                                    // ACTION_DIAL opens the dialer with the number filled in,
                                    // which needs no call permission.
                                    @Override
                                    public void onClick(View view) {
                                        //点击后直接拨打
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        // The number is read from preferences again when the
                                        // button is pressed, not taken from the dialog text, and
                                        // is prefixed with "tel:" to form the dial URI.
                                        Uri data = Uri.parse("tel:" + SharedPreferencesUtil.getString(SmsActivity.this, "salesman_tel", SharedPreferencesUtil.datastore));
                                        intent.setData(data);
                                        SmsActivity.this.mContext.startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show();
                    } else {
                        // Fallback with a fixed number. The dial button builds its URI from that
                        // same literal.
                        new AlertDialogUtil(mContext).builder().setCancelable(true)
                                .setTitle("联系客服专员")
                                .setMsg("400-1234567")
                                .setPositiveButton("点击拨打", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + "400-1234567");
                                        intent.setData(data);
                                        SmsActivity.this.mContext.startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show();
                    }
                    break;
                case R.id.customMade://定制
                    // Unlike the phone button, the custom page needs only a login, not a stored
                    // salesman.
                    boolean login1 = Util.isLogin(this);
                    if (login1) {
                        startActivity(new Intent(this, CustomMadeActivity.class));
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                    break;
            }
        }
    }
}
