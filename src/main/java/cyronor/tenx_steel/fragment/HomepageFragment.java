/*
 * Builds the home tab: a ViewPager of channel pages with a MagicIndicator title strip, under a
 * toolbar whose look differs between the first page and the others. initData fills userChannelList
 * from the server's comma-separated selection when logged in, or from the local ChannelManage
 * store otherwise. getAdapter then rebuilds the pager and navigator from that list. The reload
 * repeats on two EventBus event indexes and on return from CustomChannelsActivity, and each run
 * also sends the four stored push switches to the server. EventBus registration in initView pairs
 * with unregistration in onDestroy.
 */
package cyronor.tenx_steel.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.home.CustomChannelsActivity;
import cyronor.tenx_steel.activitys.home.HomepageActivity;
import cyronor.tenx_steel.activitys.home.SearchForActivity;
import cyronor.tenx_steel.adapter.HomepageAdapter;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.ChannelItem;
import cyronor.tenx_steel.bean.ChannelManage;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.bean.userMenu;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.PixelUtils;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * 主页的fragment
 */
public class HomepageFragment extends LazyLoadFragment implements View.OnClickListener {
    private RelativeLayout searchFor,addChannel;
    public RelativeLayout toolbar,relative;
    private HomepageActivity activity;
    public ImageView searchforImage,addChannelImage;
    /**
     * One request object serves both the channel query and the push-settings update.
     */
    IRequestServer requestServer = new RequestServerImpl();
    private HomepageAdapter mExamplePagerAdapter;
    private ViewPager mViewPager;
    public CommonNavigator mCommonNavigator;
    private MagicIndicator mMagicIndicator;
    /**
     * Filled by setParams with the toolbar layout height minus the status bar height.
     */
    private int bannerHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    /**
     * Registers with EventBus before finding views; onDestroy unregisters, so events arrive from
     * view setup until the fragment is destroyed.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initView(View view, Bundle savedInstanceState) {
        //注册事件分发
        EventBus.getDefault().register(this);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator1);
        toolbar = (RelativeLayout) view.findViewById(R.id.layout);
        relative = (RelativeLayout) view.findViewById(R.id.relative);
        searchforImage= (ImageView) view.findViewById(R.id.searchforImage);
        addChannelImage= (ImageView) view.findViewById(R.id.addChannelImage);
        ImmersionBar.setTitleBar(getActivity(),toolbar);
        addChannel= (RelativeLayout) view.findViewById(R.id.addChannel);
        addChannel.setOnClickListener(this);
        searchFor= (RelativeLayout) view.findViewById(R.id.search_for);
        searchFor.setOnClickListener(this);
        //mViewPager滑动listener
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the gradient image toolbar with its own search and add icons. Any
                // other page switches to a solid white toolbar with the alternate icons, matching
                // the white and black title clip colours set in getAdapter.
                if (position==0){
                    toolbar.setBackgroundResource(R.mipmap.jianbian);
                    searchforImage.setBackgroundResource(R.mipmap.homesearch);
                    addChannelImage.setBackgroundResource(R.mipmap.add);
                }else {
                    searchforImage.setBackgroundResource(R.mipmap.search);
                    addChannelImage.setBackgroundResource(R.mipmap.homeadd);
                    toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置沉浸式 透明状态栏高度
     */
    public void setParams() {
        // Example: a toolbar 200px tall with a 60px status bar gives bannerHeight 140, and a pager
        // top padding of 140 + 60 = 200.
        ViewGroup.LayoutParams titleBarParams = toolbar.getLayoutParams();
        bannerHeight = titleBarParams.height - ImmersionBar.getStatusBarHeight(getActivity());
        mViewPager.setPadding(0,bannerHeight+60,0,0);
        // Alpha 00 makes the toolbar fully transparent until onPageSelected sets a background
        // again.
        toolbar.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * 接收事件分发
     * @param bean
     */
    @Subscribe
    public void onUserEvent(EventbusBean bean){
        // Both event indexes trigger the same full reload, and any other index is ignored.
        if (bean.getIndex() == Constant.ONE_ZERO_ZERO_ONE){
            this.initData();
        }else if (bean.getIndex() == Constant.ONE_ZERO_ZERO_FOUR){
            this.initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //频道集合
    ArrayList<ChannelItem> userChannelList=new ArrayList<>();
    /**
     * Holds the names from the last server selection; Arrays.asList makes this a fixed-size view
     * of the split array.
     */
    private List<String> list = new ArrayList<String>();

    @Override
    protected void initData() {
        // The logged-in branch fills the list inside the server callback, while the logged-out
        // branch fills it at once. getData runs straight after either branch, without waiting for
        // the channel request.
        if (Util.isLogin(getActivity()))
        {
            requestServer.selectUserMenu(getActivity(), new BaseActivity.WebServiceCallBack() {
                @Override
                public void callBack(String result) throws JSONException {
                    Gson gson = new Gson();
                    BackMessage<userMenu> userbackMessage
                            = gson.fromJson(
                            result,
                            new TypeToken<BackMessage<userMenu>>() {
                            }.getType());
                    // Spaces are stripped before splitting, so a selection of "A, B" becomes
                    // channels [综合, A, B]; an empty selection leaves only 综合.
                    String s = userbackMessage.getData().getSelected().replace(" ","");
                    if (!"".equals(s)){
                        String[] strings = s.split(",");
                        list = Arrays.asList(strings);
                        // Clearing first keeps repeated reloads from appending the same channels
                        // again.
                        userChannelList.clear();
                        ChannelItem channelItem0 = new ChannelItem();
                        channelItem0.setName("综合");
                        userChannelList.add(channelItem0);
                        if (list.size() >= 1) {
                            for (int i = 0; i < list.size(); i++) {
                                ChannelItem channelItem = new ChannelItem();
                                channelItem.setName(list.get(i));
                                userChannelList.add(channelItem);
                            }
                        }
                    }else {
                        userChannelList.clear();
                        ChannelItem channelItem0 = new ChannelItem();
                        channelItem0.setName("综合");
                        userChannelList.add(channelItem0);
                    }
                    getAdapter();
                }

                @Override
                public void callBackError(String error, String message) {
                    // On a request error the user sees a prompt and the pager falls back to the
                    // single 综合 channel.
                    Util.prompt(getActivity(), error, message);
                    userChannelList.clear();
                    ChannelItem channelItem0 = new ChannelItem();
                    channelItem0.setName("综合");
                    userChannelList.add(channelItem0);
                    getAdapter();
                }
            });
        }else {
            // Replaces the field with the list from ChannelManage rather than clearing it; the
            // cast needs getUserChannel to return an ArrayList.
            userChannelList = ((ArrayList<ChannelItem>)ChannelManage.getManage(MyApplication.getApp().getSQLHelper())
                    .getUserChannel());
            getAdapter();
        }
        getData();
    }

    //获取消息设置
    private void getData() {
        String Qfutures = SharedPreferencesUtil.getString(getActivity(),"futuresSwitch",SharedPreferencesUtil.datastore);
        String Zximport = SharedPreferencesUtil.getString(getActivity(),"importanceSwitch",SharedPreferencesUtil.datastore);
        String Sagemessage = SharedPreferencesUtil.getString(getActivity(),"messageSwitch",SharedPreferencesUtil.datastore);
        String Xtsystem = SharedPreferencesUtil.getString(getActivity(),"systemSwitch",SharedPreferencesUtil.datastore);
        // Each switch maps "1" to "1", an empty value to "1", and anything else to "0"; for
        // example "0" and "abc" both send "0".
        String futures = "1".equals(Qfutures)?"1":"0";
        if ("".equals(Qfutures))
        {
            futures = "1";
        }
        String zximport = "1".equals(Zximport)?"1":"0";
        if ("".equals(Zximport))
        {
            zximport = "1";
        }
        String sagemessage = "1".equals(Sagemessage)?"1":"0";
        if ("".equals(Sagemessage))
        {
            sagemessage = "1";
        }
        String xtsystem = "1".equals(Xtsystem)?"1":"0";
        if ("".equals(Xtsystem))
        {
            xtsystem = "1";
        }
        // The four values are sent in futures, importance, message, system order, and both
        // callbacks ignore the outcome.
        requestServer.updatePushSettings(getActivity(), futures, zximport,
                sagemessage, xtsystem, new BaseActivity.WebServiceCallBack() {
                    @Override
                    public void callBack(String result) {

                    }

                    @Override
                    public void callBackError(String error, String message) {

                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void getAdapter() {
            // A new adapter is built on each call and the pager is reset to page 0, so the
            // previous page position is not kept.
            mExamplePagerAdapter = new HomepageAdapter(getChildFragmentManager(),userChannelList);
            mViewPager.setAdapter(mExamplePagerAdapter);
            mViewPager.setCurrentItem(0);
        mMagicIndicator.setBackgroundColor(Color.parseColor("#00000000"));
        mCommonNavigator = new CommonNavigator(getActivity());
        mCommonNavigator.setSkimOver(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads userChannelList at call time, so the count follows whatever list the field
                // holds when the navigator asks.
                return userChannelList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(userChannelList.get(index).getName());
                clipPagerTitleView.setTextColor(Color.parseColor("#CECECE"));
                // The first title clips in white over the gradient toolbar, and the rest clip in
                // black over the white one.
                if (index == 0) {
                    clipPagerTitleView.setClipColor(Color.WHITE);
                }else{
                    clipPagerTitleView.setClipColor(Color.BLACK);
                }
                clipPagerTitleView.setTextSize(PixelUtils.dip2px(getActivity(),17));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title's click jumps to its own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        // Binding forwards pager scroll and selection to the indicator so the titles track swipes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mCommonNavigator.getPagerTitleView(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes HomepageActivity the only supported host; showNewFragemtn relies on this
        // field being set.
        activity = (HomepageActivity)context;
    }

    @Override
    public void onClick(View v) {
        // Taps that Util.isDoubleClick flags return here without acting.
        if (Util.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.addChannel://添加频道
                Intent intent = new Intent(getActivity(), CustomChannelsActivity.class);
                // Request code ONE_ZERO_ZERO is what onActivityResult checks to reload channels
                // after editing.
                startActivityForResult(intent,Constant.ONE_ZERO_ZERO);
                break;
            case R.id.search_for://搜索中心
                startActivity(new Intent(getActivity(), SearchForActivity.class));
                break;
        }

    }

    public void showNewFragemtn(int id){
        activity.showFragment(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for this request code whatever the result code is, even if the user backed out.
        if (requestCode == Constant.ONE_ZERO_ZERO){
            initData();
        }

    }
}
