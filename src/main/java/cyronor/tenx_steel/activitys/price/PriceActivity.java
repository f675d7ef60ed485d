/*
 * Shows a price screen: one pager tab holding a NewestPriceFragment, a label naming the chosen
 * product, a right-hand drawer for picking products, and a title-bar button that offers a call.
 * initView wires the views and adapters, initData sets the label from saved preferences and
 * attaches the fragment to the pager, and onClick drives the drawer, the history grid and the call
 * dialog. typeNameList and historyBeanList are handed by reference to the drawer adapters, so they
 * are cleared and refilled in place and the matching adapter is then notified. The same fragment
 * instance goes to the pager, the drawer adapter and the history grid, so each list can reach the
 * page the pager shows.
 */
package cyronor.tenx_steel.activitys.price;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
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
import cyronor.tenx_steel.adapter.ExpandableItemAdapter;
import cyronor.tenx_steel.adapter.MineAttentionAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.PriceProductHistoryBean;
import cyronor.tenx_steel.bean.PriceProductTypeOne;
import cyronor.tenx_steel.bean.PriceProductTypeTwo;
import cyronor.tenx_steel.db.ProductHistoryHelper;
import cyronor.tenx_steel.fragment.price.NewestPriceFragment;
import cyronor.tenx_steel.utils.AlertDialogUtil;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

public class PriceActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator priceMagicIndicator;
    private ViewPager priceViewPager;

    /**
     * One entry here gives one tab in the indicator, since getCount and getTitleView read this
     * array directly.
     */
    private String[] titles = {"最新"};
    /**
     * Filled in initData with the single shared fragment and handed to the pager adapter.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Public so other code handed this activity can read or change the chosen-product label.
     */
    public TextView priceChooseProduct;

    private ExpandableItemAdapter expandableItemAdapter;
    private RecyclerView drawerRightRecycler;
    private HistoryProductAdapter historyProductAdapter;
    public DrawerLayout mDrawerLayout;

    /**
     * Owned by this activity but shared with expandableItemAdapter; setDrawaberData clears and
     * rebuilds it in place, so the adapter must keep holding this same list object.
     */
    List<MultiItemEntity> typeNameList = new ArrayList<>();
    private RecyclerView historyRecyclerView;
    private RelativeLayout menuTop;

    /**
     * Created at field init, before any view exists, so that initView can pass it to the drawer
     * adapter and initData can add it to the pager.
     */
    NewestPriceFragment fragment = new NewestPriceFragment();
    /**
     * Both values are read from SharedPreferences in initData; the second takes priority over the
     * first when the label is set.
     */
    public String chooseProductType;
    public String chooseProductTypeScend;
    private ProductHistoryHelper historyHelper;

    /**
     * Shared by the drawer adapter and the history grid; onClick empties and refills it from the
     * database each time the drawer is opened.
     */
    private List<PriceProductHistoryBean> historyBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_price;
    }

    @Override
    protected void initView() {

        // Created first because both the cleanAll branch and the drawer-open branch of onClick
        // query or clear the history through it.
        historyHelper = new ProductHistoryHelper(this);

        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        // Lets ImmersionBar adjust the title bar for the status bar area.
        ImmersionBar.setTitleBar(this, title_item);

        RelativeLayout left_top_image = (RelativeLayout) findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        RelativeLayout right_top_image = (RelativeLayout) findViewById(R.id.right_top_image);
        ImageView rightImage = (ImageView) findViewById(R.id.right_image);
        right_top_image.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.mipmap.tell);
        rightImage.setOnClickListener(this);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("价格");

        this.priceChooseProduct = (TextView) findViewById(R.id.price_choose_product);
        priceChooseProduct.setOnClickListener(this);

        //创建菜单内的控件
        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.price_drawer);
        this.drawerRightRecycler = (RecyclerView) findViewById(R.id.price_drawer_right);
        drawerRightRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Gets the activity's live lists, drawer, fragment and label, so picks made in the drawer
        // can update all of them without going back through this class.
        expandableItemAdapter = new ExpandableItemAdapter(typeNameList,mDrawerLayout,fragment,priceChooseProduct,this,historyBeanList);
        drawerRightRecycler.setAdapter(expandableItemAdapter);


        ImageView menuLeft = (ImageView) findViewById(R.id.menuLeft);
        menuLeft.setOnClickListener(this);
        menuTop = (RelativeLayout) findViewById(R.id.menuTop);
        TextView cleanAll = (TextView) findViewById(R.id.cleanAll);
        cleanAll.setOnClickListener(this);
        historyRecyclerView = (RecyclerView) findViewById(R.id.historyRecyclerView);
        //最近浏览用三列展示,设置布局方式
        historyRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        //最近浏览历史记录

        historyProductAdapter = new HistoryProductAdapter(historyBeanList);
        // Points the adapter's data at the same historyBeanList; the grid still shows at most six
        // items because getItemCount caps the count.
        historyProductAdapter.setNewData(historyBeanList);
        historyRecyclerView.setAdapter(historyProductAdapter);


        this.priceMagicIndicator = (MagicIndicator) findViewById(R.id.price_magic_indicator);
        this.priceViewPager = (ViewPager) findViewById(R.id.priceViewPager);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tab titles across the full indicator width, which matters here
        // because there is only one title.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // Reads titles[i] with i in 0 to getCount minus one, so the array length and the
                // tab count stay in step.
                simplePagerTitleView.setText(titles[i]);
                simplePagerTitleView.setTextSize(16);
                // The leading byte of the first color is alpha, so unselected titles draw as a
                // translucent dark grey and the selected one as solid.
                simplePagerTitleView.setNormalColor(Color.parseColor("#b3333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#29262a"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a title moves the pager; i is final so the listener keeps the
                        // index of its own title.
                        priceViewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Wrap-content mode sizes the underline to the title text rather than to the whole
                // tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#29262a"));
                return indicator;
            }

        });

        priceMagicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, keeping the
        // underline in step with swipes.
        ViewPagerHelper.bind(priceMagicIndicator, priceViewPager);

    }

    @Override
    protected void initData() {
        //设置当前购般品种
        chooseProductType = SharedPreferencesUtil.getString(this, "chooseProductType", SharedPreferencesUtil.datastore);
        // Relies on initView having assigned priceChooseProduct and priceViewPager, since both are
        // used below.
        chooseProductTypeScend = SharedPreferencesUtil.getString(this, "chooseProductTypeScend", SharedPreferencesUtil.datastore);
        // Label priority: the second-level name if Util.isNotBlack accepts it, else the
        // first-level name, else a fixed default. For example, a saved first name with a second
        // name that fails the check shows the first name.
        if (Util.isNotBlack(chooseProductTypeScend)) {
            priceChooseProduct.setText(chooseProductTypeScend);
        } else if (Util.isNotBlack(chooseProductType)) {
            priceChooseProduct.setText(chooseProductType);
        } else {
            priceChooseProduct.setText("带钢");
        }
        // Adding in initData rather than at field init means a second call would put the same
        // fragment in the list twice.
        this.fragmentList.add(fragment);
        MineAttentionAdapter adapter = new MineAttentionAdapter(getSupportFragmentManager(), this.fragmentList, this);
        priceViewPager.setAdapter(adapter);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cleanAll:
                //清除数据库，
                historyHelper.cleanDatabase(this);
                // Empties the shared list in place so the drawer adapter, which holds the same
                // object, also sees no history.
                historyBeanList.clear();
                historyProductAdapter.notifyDataSetChanged();
                // The grid is hidden right away; the drawer-open branch decides again whether to
                // show it from the database.
                historyRecyclerView.setVisibility(View.GONE);
                break;
            case R.id.left_top_image:
                finish();
                break;
            case R.id.price_choose_product:

                // Cleared before reloading so the database rows are not appended after the
                // previous contents.
                historyBeanList.clear();

                // onClick already runs on the UI thread, so runOnUiThread runs this Runnable at
                // once; the list is filled before the emptiness check below reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<PriceProductHistoryBean> historyList = historyHelper.selectHistory();
                        // A null result is treated like no history, leaving the list empty.
                        if (historyList != null) {
                            historyBeanList.addAll(historyList);
                        }
                    }
                });

                //判断是否有历史纪录
                if (historyBeanList.isEmpty()) {
                    // With no history both the history header and the grid are hidden, so the
                    // drawer shows only the product menu.
                    menuTop.setVisibility(View.GONE);
                    historyRecyclerView.setVisibility(View.GONE);
                } else {
                    //显示历史记录
                    menuTop.setVisibility(View.VISIBLE);
                    historyRecyclerView.setVisibility(View.VISIBLE);
                }

                // Needed because the list was changed in place; without it the grid would keep the
                // rows drawn before.
                historyProductAdapter.notifyDataSetChanged();
                //初始化抽屉菜单的品种
                setDrawaberData();
                // The drawer is opened only after its menu and history are rebuilt, so it never
                // shows stale data.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.right_image:
                // Picks the salesman or the fixed service line and shows a dialog.
                makePhoneCall();
                break;
        }
    }

    /**
     * Rebuilds the drawer's two-level menu from fixed arrays on every drawer open and notifies the
     * drawer adapter. Of the ten top-level names only the last three get children, each two, so
     * typeNameList ends with ten entries.
     */
    public void setDrawaberData() {

        // Cleared first so repeated drawer opens do not stack copies of the menu.
        typeNameList.clear();
        //一级菜单
        String[] data1 = new String[]{"带钢", "螺纹钢", "线材", "板材", "型钢", "管材", "钢坯", "废钢/合金", "铁矿石", "煤焦"};
        //二级菜单
        String[] child1 = new String[]{"废钢", "合金"};
        String[] child2 = new String[]{"国产矿", "进口矿"};
        String[] child3 = new String[]{"焦炭", "煤炭"};

        //处理一级
        List<PriceProductTypeOne> parentList = new ArrayList<>();
        //处理二级
        List<PriceProductTypeTwo> child1List = new ArrayList<>();
        List<PriceProductTypeTwo> child2List = new ArrayList<>();
        List<PriceProductTypeTwo> child3List = new ArrayList<>();

        //添加特定数据
        for (int i = 0; i < data1.length; i++) {
            PriceProductTypeOne typeName = new PriceProductTypeOne();
            typeName.setName(data1[i]);
            parentList.add(typeName);
        }
        // The child lists serve only as name sources; the loop below makes new child objects from
        // their names for each parent.
        for (int i = 0; i < child1.length; i++) {
            PriceProductTypeTwo typeName = new PriceProductTypeTwo(child1[i]);
            child1List.add(typeName);
        }
        for (int i = 0; i < child2.length; i++) {
            PriceProductTypeTwo typeName = new PriceProductTypeTwo(child2[i]);
            child2List.add(typeName);
        }
        for (int i = 0; i < child3.length; i++) {
            PriceProductTypeTwo typeName = new PriceProductTypeTwo(child3[i]);
            child3List.add(typeName);
        }

        //向一级列表中添加二集列表
        for (int i = 0; i < parentList.size(); i++) {
            // Each parent is matched by exact name, so renaming an entry in data1 without updating
            // these checks leaves it with no children.
            PriceProductTypeOne priceProductTypeOne = parentList.get(i);
            if (parentList.get(i).getName().equals("废钢/合金")) {
                for (int j = 0; j < child1List.size(); j++) {
                    // A new child is built from the name rather than reusing the object in
                    // child1List.
                    PriceProductTypeTwo priceProductTypeTwo = new PriceProductTypeTwo(child1List.get(j).name);
                    priceProductTypeOne.addSubItem(priceProductTypeTwo);
                }
            }
            if (parentList.get(i).getName().equals("铁矿石")) {
                for (int j = 0; j < child2List.size(); j++) {
                    PriceProductTypeTwo priceProductTypeTwo = new PriceProductTypeTwo(child2List.get(j).name);
                    priceProductTypeOne.addSubItem(priceProductTypeTwo);
                }
            }
            if (parentList.get(i).getName().equals("煤焦")) {
                for (int j = 0; j < child3List.size(); j++) {
                    PriceProductTypeTwo priceProductTypeTwo = new PriceProductTypeTwo(child3List.get(j).name);
                    priceProductTypeOne.addSubItem(priceProductTypeTwo);
                }
            }
            // Every parent is added, with or without children, in the order of data1.
            typeNameList.add(priceProductTypeOne);
        }

        // Needed because typeNameList was rebuilt in place.
        expandableItemAdapter.notifyDataSetChanged();
    }

    //最近浏览适配器
    class HistoryProductAdapter extends BaseQuickAdapter<PriceProductHistoryBean, BaseViewHolder> {

        /**
         * Same list object as the activity's historyBeanList, so the cap in getItemCount tracks
         * its live size.
         */
        private List<PriceProductHistoryBean> historyBeanList;

        public HistoryProductAdapter(List<PriceProductHistoryBean> historyBeanList) {
            // Passes only the item layout; rows come from the data list set through setNewData.
            super(R.layout.history_choose_item);
            this.historyBeanList = historyBeanList;
        }


        @Override
        protected void convert(BaseViewHolder helper, final PriceProductHistoryBean item) {
            // Kept so a click listener can be set on the name view itself.
            TextView historyName = helper.getView(R.id.historyName);

            // Shows the second-level name when present, else the first-level name, matching the
            // label rule in initData.
            if (Util.isNotBlack(item.getSceondName())) {
                helper.setText(R.id.historyName, item.getSceondName());
            } else {
                helper.setText(R.id.historyName, item.getFirstName());
            }

            historyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both names go to the shared fragment, so a history pick reloads the page the
                    // same way a drawer pick would.
                    fragment.getChooseList(item.getFirstName(), item.getSceondName(), "价格", "ischoosed");
                    //关闭侧滑
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    // Sets the label with the same second-then-first rule used for the row text.
                    priceChooseProduct.setText(Util.isNotBlack(item.getSceondName()) ? item.getSceondName() : item.getFirstName());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the grid at six entries; with eight history rows only the first six in list
            // order are drawn, and with four all four are.
            return historyBeanList.size() < 6 ? historyBeanList.size() : 6;
        }
    }

    private void makePhoneCall() {
        // The salesman dialog needs both a logged-in user and a non-empty saved salesman name;
        // otherwise the fixed service line is offered.
        if (Util.isLogin(this)&&!SharedPreferencesUtil.getString(this,"salesman", SharedPreferencesUtil.datastore).equals("")){
            new AlertDialogUtil(mContext).builder()
                    .setCancelable(true)
                    .setTitle("联系您的业务员:"+SharedPreferencesUtil.getString(this,"salesman", SharedPreferencesUtil.datastore))
                    .setMsg(SharedPreferencesUtil.getString(this,"salesman_tel", SharedPreferencesUtil.datastore))
                    .setPositiveButton("点击拨打", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in, which
                            // needs no call permission.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The number is read again when the button is pressed rather than
                            // captured when the dialog was built.
                            Uri data = Uri.parse("tel:" + SharedPreferencesUtil.getString(PriceActivity.this,"salesman_tel", SharedPreferencesUtil.datastore));
                            intent.setData(data);
                            mContext.startActivity(intent);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }else {
            // Fallback dialog with a fixed number, used when not logged in or when no salesman
            // name is saved.
            new AlertDialogUtil(mContext).builder()
                    .setCancelable(true)
                    .setTitle("联系客服专员")
                    .setMsg("400-0000000")
                    .setPositiveButton("点击拨打", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // Uses the same number shown in the message, so the dialed number
                            // matches what the user sees.
                            Uri data = Uri.parse("tel:" + "400-0000000");
                            intent.setData(data);
                            mContext.startActivity(intent);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

}
