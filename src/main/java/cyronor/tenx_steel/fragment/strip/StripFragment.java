/*
 * Builds the tab bar and tab pages for the product menu named by the "title" argument. initView
 * fits the layout under the parent HomepageFragment toolbar, registers the drawer-opening listener
 * on StripPriceFragment, and requests the menu tree. The callback stores the tree in
 * MyApplication.map, turns the child menu names of the matching entry into tabs, creates a page
 * for each recognised tab name, and adds one RadioButton per tab whose id equals its index. The
 * checked-change listener then swaps pages with hide/show through the child FragmentManager. It
 * tracks the visible page in currentTabIndex, while the first page is shown directly.
 */
package cyronor.tenx_steel.fragment.strip;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.MenuProductType;
import cyronor.tenx_steel.fragment.HomepageFragment;
import cyronor.tenx_steel.fragment.LazyLoadFragment;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.PixelUtils;

public class StripFragment extends LazyLoadFragment {
    IRequestServer requestServer = new RequestServerImpl();
    private Context mContext;
    private RadioGroup tabsRadioGroup;
    private HomepageFragment parentFragment;
    private String title;
    /**
     * Indexed like tabs and like the RadioButton ids; an entry stays null when its tab name
     * matches none of the five handled names.
     */
    private Fragment[] fragments;
    private DrawerLayout mDrawerLayout;
    /**
     * currentTabIndex starts at 0 to match the first page, which the callback shows directly.
     */
    private int bannerHeight,
            currentTabIndex = 0;
    private List<String> tabs = new ArrayList<>();
    /**
     * The child menu named "价格", passed whole to the price page.
     */
    private MenuProductType pricechilds;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the network callback can build RadioButtons.
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_product_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        title = getArguments().getString("title");
        tabsRadioGroup = view.findViewById(R.id.tabsRadioGroup);
        mDrawerLayout = view.findViewById(R.id.price_drawer_layout);
        RelativeLayout relativeLayout = view.findViewById(R.id.parentLayout);
        // Null when this fragment is not nested in a parent fragment; the padding and toolbar
        // changes are then skipped.
        parentFragment = ((HomepageFragment) getParentFragment());
        if (parentFragment != null) {
            // 获取Toolbar的布局参数
            ViewGroup.LayoutParams toolbarLayoutParams = parentFragment.toolbar.getLayoutParams();
            // 获取主页面toolbar去掉状态栏后的高度
            bannerHeight = toolbarLayoutParams.height - ImmersionBar.getStatusBarHeight(getActivity());
            relativeLayout.setPadding(0, bannerHeight + 60, 0, 0);
            parentFragment.toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Registered on the class before any price page exists, so it is already set when the
        // price tab is created; the clicked view is ignored.
        StripPriceFragment.setCallBackListener(new ICallBackListener() {
            @Override
            public void onItemClick(View v) {

                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        //  调用接口
        requestServer.selectMenuFormat(getActivity(), new BaseActivity.WebServiceCallBack() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void callBack(String result) throws JSONException {
                Gson gson = new Gson();
                BackMessage<List<MenuProductType>> backMessage = gson.fromJson(result, new TypeToken<BackMessage<List<MenuProductType>>>() {
                }.getType());
                List<MenuProductType> list = backMessage.getData();
                // The whole menu tree is stored under "menuType", not only this product's entry.
                MyApplication.map.put("menuType", list);
                for (int i = 0; i < list.size(); i++) {
                    // Every entry whose name equals title adds its children; if a menu has several
                    // "价格" children, the last one is kept.
                    if (title.equals(list.get(i).getMenuName())) {
                        for (int j = 0; j < list.get(i).getChilds().size(); j++) {
                            tabs.add(list.get(i).getChilds().get(j).getMenuName());
                            if ("价格".equals(list.get(i).getChilds().get(j).getMenuName())) {
                                pricechilds = list.get(i).getChilds().get(j);
                            }
                        }
                    }
                }

                // Sized to the tab count so that fragment index, tab index and button id match.
                fragments = new Fragment[tabs.size()];

                // Example: tabs [价格, 开工率, X] give a StripPriceFragment at 0, an
                // OperatingRateFragment with name "开工率" at 1, and null at 2, though X still gets a
                // button.
                for (int i = 0; i < tabs.size(); i++) {
                    if ("价格".equals(tabs.get(i))) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("price", pricechilds);
                        bundle.putSerializable("title", title);
                        fragments[i] = new StripPriceFragment();
                        fragments[i].setArguments(bundle);
                    } else if ("开工率".equals(tabs.get(i))) {
                        // The four indicator tabs share OperatingRateFragment and differ only in
                        // the "name" argument.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("title", title);
                        bundle.putSerializable("name", "开工率");
                        fragments[i] = new OperatingRateFragment();
                        fragments[i].setArguments(bundle);
                    } else if ("日产量".equals(tabs.get(i))) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("title", title);
                        bundle.putSerializable("name", "日产量");
                        fragments[i] = new OperatingRateFragment();
                        fragments[i].setArguments(bundle);
                    } else if ("库存".equals(tabs.get(i))) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("title", title);
                        bundle.putSerializable("name", "库存");
                        fragments[i] = new OperatingRateFragment();
                        fragments[i].setArguments(bundle);
                    } else if ("成本利润".equals(tabs.get(i))) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("title", title);
                        bundle.putSerializable("name", "成本利润");
                        fragments[i] = new OperatingRateFragment();
                        fragments[i].setArguments(bundle);
                    }

                    // RadioButton实例，获取布局方式
                    RadioButton newRadio = new RadioButton(mContext);
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    // 设置Button之间的间隔
                    params.setMargins(PixelUtils.px2dip(mContext, 25), PixelUtils.px2dip(mContext, 45), PixelUtils.px2dip(mContext, 25), PixelUtils.dip2px(mContext, 10));
                    newRadio.setPadding(PixelUtils.px2dip(mContext, 110), 5, PixelUtils.px2dip(mContext, 110), 5);
                    newRadio.setText(tabs.get(i));
                    newRadio.setBackgroundResource(R.drawable.tabs_item_select);
                    newRadio.setButtonDrawable(null);
                    newRadio.setGravity(Gravity.CENTER);
                    // RadioButton颜色 （状态选择器）
                    if (isAdded()) {
                        newRadio.setTextColor(getResources().getColorStateList(R.color.radiobutton_textcolor));
                    }
                    newRadio.setTextSize(PixelUtils.px2dip(mContext, 45));
                    // 添加到RadioGroup中
                    tabsRadioGroup.addView(newRadio, params);
                    // Ids 0 to n-1 let the listener use checkedId directly as the fragments index.
                    newRadio.setId(i);
                }
                // Checked before the listener is attached, so no transaction runs here; the first
                // page is shown below instead.
                tabsRadioGroup.check(0);
                tabsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Selecting the tab that is already visible does nothing.
                        if (currentTabIndex != checkedId) {
                            FragmentTransaction trx = getChildFragmentManager().beginTransaction();
                            if (fragments[currentTabIndex] != null) {
                                trx.hide(fragments[currentTabIndex]);
                            }
                            if (fragments[checkedId] != null) {
                                // Pages are added on first selection and afterwards only hidden
                                // and shown, so each keeps its state.
                                if (!fragments[checkedId].isAdded()) {
                                    trx.add(R.id.stripFrameLayout, fragments[checkedId]);
                                }
                                trx.show(fragments[checkedId]);
                            }
                            trx.commit();
                        }
                        // Updated even when the new page is null, so the next switch has nothing
                        // to hide.
                        currentTabIndex = checkedId;
                    }
                });

                // The length check covers a title with no tabs; isAdded avoids the child
                // FragmentManager after detach.
                if (isAdded() && fragments.length > 0 && fragments[0] != null) {
                    FragmentTransaction trx = getChildFragmentManager().beginTransaction();
                    if (!fragments[0].isAdded()) {
                        trx.replace(R.id.stripFrameLayout, fragments[0]);
                    }
                    trx.show(fragments[0]).commit();
                }
            }

            // Errors are ignored, leaving the tab bar empty.
            @Override
            public void callBackError(String flag, String name) {
            }
        });
    }

    /**
     * All loading happens in initView, so nothing is stopped here.
     */
    @Override
    protected void stopLoad() {

    }

    /**
     * Nothing to load here; the menu request runs in initView.
     */
    @Override
    protected void initData() {

    }

    //    价格页点击回调，用于打开侧边抽屉
    public interface ICallBackListener {
        void onItemClick(View view);
    }
}
