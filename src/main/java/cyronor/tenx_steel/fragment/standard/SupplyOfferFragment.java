/*
 * Shows a paged list of supply and demand offers, filtered by a product and a city. The initial
 * filter comes from the host activity, and the user can change it through two drop-down pickers.
 * Every filter change, pull-to-refresh or activity result resets the page to 1, clears the shared
 * list and calls getRequestData. Load-more bumps the page and appends the next page's rows to the
 * same list. A round button toggles a three-item menu (my posts, publish supply, publish demand)
 * with slide, fade and rotate animations; flag tracks whether that menu is open. The nested
 * adapter classes drive the pickers and write back into the fragment's filter fields.
 */
package cyronor.tenx_steel.fragment.standard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.activitys.mine.MineSupplyDemandActivity;
import cyronor.tenx_steel.activitys.quotes.MapDetailsActivity;
import cyronor.tenx_steel.activitys.standard.SupplyAskBuyActivity;
import cyronor.tenx_steel.adapter.SupplyOfferAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.City;
import cyronor.tenx_steel.bean.ProductTypeName;
import cyronor.tenx_steel.bean.SupplyBusiness;
import cyronor.tenx_steel.db.CityHistoryHelper;
import cyronor.tenx_steel.db.ProductHistoryHelper;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AdInfoUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * Must be attached to a MapDetailsActivity, because onAttach casts the context to it and initView
 * and initData read its productName, productId and city.
 */
public class SupplyOfferFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared by the offer list request and the product tree request in the product picker.
     */
    IRequestServer requestServer = new RequestServerImpl();
    //获取上层的Activity
    private MapDetailsActivity mapDetailsActivity;

    private LinearLayout allLayout;
    private ImageView noDataBack;
    private RelativeLayout supplyTypeNameLayout;
    private TextView supplyTypeName;
    private ImageView supplyTypeNameImage;
    private RelativeLayout supplyTypeAddressLayout;
    private TextView supplyTypeAddress;
    private ImageView supplyTypeAddressImage;
    private RecyclerView supplyRecyclerView;
    //供求报价列表适配器
    private SupplyOfferAdapter supplyOfferAdapter;
    private TwinklingRefreshLayout supplyRefreshLayout;
    private RelativeLayout bottomLayout;
    private ImageView supplyOpen;

    /**
     * ids and views are index-aligned: views gets one layout per id in this order during initView.
     * The index also sets each item's slide distance and animation length.
     */
    private int[] ids = {R.id.supplyMineImage, R.id.supplyPublishImage, R.id.buyPublishImage};
    private List<LinearLayout> views = new ArrayList<>();

    /**
     * True while the menu is expanded. Every branch that collapses the menu sets it back to false
     * so the next tap on the round button opens it again.
     */
    private boolean flag = false;

    //商品筛选弹出框
    private RelativeLayout cleanTop;
    /**
     * Recreated on every showTypeNamePopu call. The grandson and history adapters dismiss
     * whichever instance was created last.
     */
    private PopupWindow pop;
    private RecyclerView parentRecyclerView;
    private RecyclerView childtRecyclerView;
    private RecyclerView grandsonRecyclerView;
    private DialogAdapter adapter;
    private ChildAdapter childAdapter;
    private GrandSonAdapter grandSonAdapter;
    private RecyclerView historyRecyclerView;
    private HistoryProductAdapter historyProductAdapter;
    private ProductHistoryHelper productHistoryHelper;
    /**
     * Receives the whole accumulated stringBuffer text when a third-level product is picked.
     */
    String chooseProduct;


    /**
     * The page requested most recently. It starts at 1, is reset to 1 on every new filter or
     * refresh, and is incremented by load-more.
     */
    private int page = 1;
    //商品id，传给服务器的值
    private String productId = "";
    //商品名，传给服务器的值
    private String productName = "";
    /**
     * Backing lists for the three columns of the product picker. Each click replaces the contents
     * of the lower columns with the clicked item's children.
     */
    private List<ProductTypeName> parentList = new ArrayList<>();
    private List<ProductTypeName> childList = new ArrayList<>();
    private List<ProductTypeName> grandsonList = new ArrayList<>();
    private List<ProductTypeName> historyProductList = new ArrayList<>();

    //城市弹出框的布局初始化
    private RecyclerView historyCityRecyclerView;
    /**
     * Created in initData. The city picker reads and clears history through it, so initData must
     * run before the picker opens.
     */
    private CityHistoryHelper historyHelper;
    private PopupWindow cityPop;
    private HistoryCityAdapter historyCityAdapter;
    /**
     * cityList holds the whole top-level city tree loaded from area.json. cityChildList holds the
     * children of the top-level entry currently selected.
     */
    private List<City> cityChildList = new ArrayList<>();
    private List<City> cityList = new ArrayList<>();
    /**
     * Filled from historyHelper each time the city picker opens. Its adapter shows at most eight
     * entries.
     */
    private List<City> histroyCities = new ArrayList<>();
    private CityChildAdapter cityChildAdapter;
    //用户选择的城市
    private String city;


    //拼接用户选择的商品名
    StringBuffer stringBuffer=new StringBuffer();

    /**
     * The list given to supplyOfferAdapter. The code changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<SupplyBusiness> supplyBusinessList=new ArrayList<>();

    //handler设置view透明度
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For message 1, the first menu item (the my-posts entry) is made fully opaque and the
            // other two fully transparent.
            if (msg.what == 1) {
                for (int i = 0; i < ids.length; i++) {
                    if (i==0){
                        views.get(i).setAlpha(1f);
                    }else {
                        views.get(i).setAlpha(0f);
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a MapDetailsActivity fails here with a ClassCastException.
        mapDetailsActivity = (MapDetailsActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_supply_offer;
    }

    /**
     * Context.getDrawable(int) used for the divider needs API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        allLayout = (LinearLayout) view.findViewById(R.id.allLayout);

        noDataBack = (ImageView) view.findViewById(R.id.noDataBack);
        //筛选布局
        supplyTypeNameLayout = (RelativeLayout) view.findViewById(R.id.supplyTypeNameLayout);
        supplyTypeName = (TextView) view.findViewById(R.id.supplyTypeName);
        // Seeds both filter labels from the host before any picker has been used.
        supplyTypeName.setText(mapDetailsActivity.productName);
        supplyTypeNameImage = (ImageView) view.findViewById(R.id.supplyTypeNameImage);
        supplyTypeNameLayout.setOnClickListener(this);
        supplyTypeAddressLayout = (RelativeLayout) view.findViewById(R.id.supplyTypeAddressLayout);
        supplyTypeAddress = (TextView) view.findViewById(R.id.supplyTypeAddress);
        supplyTypeAddress.setText(mapDetailsActivity.city);
        supplyTypeAddressImage = (ImageView) view.findViewById(R.id.supplyTypeAddressImage);
        supplyTypeAddressLayout.setOnClickListener(this);



        //商品列表
        supplyRecyclerView = (RecyclerView) view.findViewById(R.id.supplyRecyclerView);
        supplyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        supplyOfferAdapter = new SupplyOfferAdapter(supplyBusinessList, "Supply");
        // The loading GIF in this empty view stays visible until the list has rows.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.null_data_view, null);
        ImageView loadingRecyceler = (ImageView) inflate.findViewById(R.id.loadingRecyceler);
        Glide.with(getActivity()).load(R.mipmap.loading).into(loadingRecyceler);
        supplyOfferAdapter.setEmptyView(inflate);
        supplyRecyclerView.setAdapter(supplyOfferAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getActivity().getDrawable(R.drawable.bg_recycler));
        supplyRecyclerView.addItemDecoration(divider);

        supplyRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.supplyRefreshLayout);
        // With auto load-more, reaching the bottom of the list fires onLoadMore without a manual
        // pull.
        supplyRefreshLayout.setAutoLoadMore(true);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        // The strip behind the menu stays transparent until the round button opens it. It turns
        // white then.
        bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));

        //logo
        supplyOpen = (ImageView) view.findViewById(R.id.supplyOpen);
        supplyOpen.setOnClickListener(this);
        //我的publish,supply，buy
        for (int i = 0; i < ids.length; i++) {
            // Each menu item gets this fragment as its click listener, so onClick tells them apart
            // by view id.
            LinearLayout text = (LinearLayout) view.findViewById(ids[i]);
            text.setOnClickListener(this);
            views.add(text);
        }
        //轮播图
        ConvenientBanner supplyConvenientBanner = (ConvenientBanner) view.findViewById(R.id.supplyConvenientBanner);
        // Fills the banner with ads for this screen, keyed by the label text passed.
        AdInfoUtil.adInfo(getActivity(),"供求报价",supplyConvenientBanner);
        // This first request passes an empty product id and filters only by the host's product
        // name and city.
        getRequestData(page, "",mapDetailsActivity.productName,mapDetailsActivity.city);


    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        // The refresh and load-more handlers both read the current filter fields, so they follow
        // whatever the pickers last set.
        supplyRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                // Clearing before the request empties the list at once, instead of showing stale
                // rows until the reply arrives.
                page=1;
                supplyBusinessList.clear();
                supplyOfferAdapter.notifyDataSetChanged();
                getRequestData(page,productId,productName,city);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);

                // Example: after pages 1 and 2 have loaded, a load-more asks for page 3 and its
                // rows are appended. If that request fails, callBackError steps page back to 2.
                page++;
                getRequestData(page,productId,productName,city);
            }
        });
    }

    //获取所有商品
    private void getRequestData(final int page,String productId,String productName,String city) {

        // The page parameter shadows the field and is final so both callbacks can read it. The
        // error callback compares it with the field to see whether a newer request has already
        // moved the page.
        requestServer.getBusiness(getActivity(), String.valueOf(page), productId, productName,city,new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {

                Gson gson = new Gson();
                // The reply is parsed as a BackMessage envelope whose data is a list of offers.
                BackMessage<List<SupplyBusiness>> supplybusiness = gson.fromJson(result, new TypeToken<BackMessage<List<SupplyBusiness>>>() {
                }.getType());
                List<SupplyBusiness> data = supplybusiness.getData();
                if (data!=null&&data.size() > 0) {
                    // For page 1, any rows already present are dropped before the new ones are
                    // added. For later pages the rows are appended. An empty or null data list
                    // leaves the current rows untouched.
                    if (page==1&&!supplyBusinessList.isEmpty()){
                        supplyBusinessList.clear();
                    }
                    supplyBusinessList.addAll(data);
                }
                // The else branch rebuilds the adapter around the same list if it does not exist
                // yet.
                if (supplyOfferAdapter!=null){
                    supplyOfferAdapter.notifyDataSetChanged();
                }else {
                    supplyOfferAdapter = new SupplyOfferAdapter(supplyBusinessList, "Supply");
                    supplyRecyclerView.setAdapter(supplyOfferAdapter);
                }
                // An empty list after the reply shows the no-data image and hides both the list
                // and the refresh layout.
                if (supplyBusinessList.isEmpty()){
                    noDataBack.setVisibility(View.VISIBLE);
                    supplyRecyclerView.setVisibility(View.GONE);
                    supplyRefreshLayout.setVisibility(View.GONE);
                }
                else{
                    noDataBack.setVisibility(View.GONE);
                    supplyRecyclerView.setVisibility(View.VISIBLE);
                    supplyRefreshLayout.setVisibility(View.VISIBLE);
                }

                // Both indicators are stopped whichever action started the request.
                supplyRefreshLayout.finishRefreshing();
                supplyRefreshLayout.finishLoadmore();

            }

            @Override
            public void callBackError(String error, String message) {
                // An error leaves the list untouched but still stops the refresh and load-more
                // indicators. A failed later page is asked for again on the next load-more.
                if (page > 1 && SupplyOfferFragment.this.page == page) {
                    SupplyOfferFragment.this.page--;
                }
                supplyRefreshLayout.finishRefreshing();
                supplyRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Runs after initView: it writes to supplyTypeName and supplyTypeAddress, which initView
     * assigns.
     */
    @Override
    protected void initData() {

        //设置初始值

        productId=mapDetailsActivity.productId;
        // From here on, refresh, load-more and the pickers use these fields, not the host's
        // values.
        productName=mapDetailsActivity.productName;
        city=mapDetailsActivity.city;
        supplyTypeName.setText(productName);
        supplyTypeAddress.setText(city);

        //获取历史城市
        historyHelper = new CityHistoryHelper(getActivity());

        // Product history storage, read when the product picker opens and written when a
        // third-level product is picked.
        productHistoryHelper=new ProductHistoryHelper(getActivity());

        //数据请求
        getRequestData(page, productId,productName,city);
        // cityList must hold at least one entry before showCityPop, which reads cityList.get(0) to
        // fill the child column.
        String cityData = Util.getCityData(getActivity(), "area.json");
        cities = new Gson().fromJson(cityData, new TypeToken<List<City>>() {
        }.getType());
        cityList.clear();
        cityList.addAll(cities);

    }

    //发布页面返回后刷新数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches both publish requests started in onClick. A reply with no data
        // Intent leaves the list as it is.
        if (requestCode==1){
            if (data!=null){

                supplyBusinessList.clear();
                supplyOfferAdapter.notifyDataSetChanged();
                //获取数据
                page=1;
                getRequestData(page,productId,productName,city);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each of the three menu items collapses the menu after starting its activity, so the menu
        // is closed when the user comes back.
        switch (v.getId()) {

            //我的供求
            case R.id.supplyMineImage:

                // Users who are not logged in are sent to the login screen instead. Its result is
                // not awaited, so the list is not reloaded after logging in.
                if (Util.isLogin(getActivity())){
                    Intent intent1 = new Intent(getActivity(), MineSupplyDemandActivity.class);
                    startActivity(intent1);
                }else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                }
                bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                flag = false;
                endAnimation();
                btnReverseRotate();
                break;

            //供应
            case R.id.supplyPublishImage:

                if (Util.isLogin(getActivity())){
                    intent = new Intent(getActivity(), SupplyAskBuyActivity.class);
                    // Type "0" opens the publish screen in supply mode. The buy branch passes "1".
                    intent.putExtra("type","0");
                    startActivityForResult(intent,1);
                }else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                }
                bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                flag = false;
                endAnimation();
                btnReverseRotate();
                break;

            //求购
            case R.id.buyPublishImage:

                if (Util.isLogin(getActivity())){
                    Intent intent1 = new Intent(getActivity(), SupplyAskBuyActivity.class);
                    intent1.putExtra("type","1");
                    startActivityForResult(intent1,1);

                }else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                }

                bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                flag = false;
                endAnimation();
                btnReverseRotate();
                break;

            //logo,我的，发布供应，发布求购动画更改
            case R.id.supplyOpen:
                // Toggles between the expanded state (white strip, items fanned out, button
                // rotated 45 degrees) and the collapsed state.
                if (!flag) {
                    bottomLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    flag = true;
                    startAnimation();
                    btnPositiveRotate();
                } else {
                    bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    flag = false;
                    endAnimation();
                    btnReverseRotate();
                }
                // This log always prints false, whatever the state of flag.
                Log.i("flag", String.valueOf(false));
                break;

            //商品筛选
            case R.id.supplyTypeNameLayout:
                showTypeNamePopu();
                // Opening a picker also collapses the menu if it was open, so the menu does not
                // stay expanded under the drop-down.
                if (flag){
                    endAnimation();
                    btnReverseRotate();
                    bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    flag = false;
                }
                break;

            //城市筛选
            case R.id.supplyTypeAddressLayout:

                showCityPop();
                if (flag){
                    endAnimation();
                    btnReverseRotate();
                    bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    flag = false;
                }
                break;


            default:
                break;
        }
    }
    //城市筛选
    private void showCityPop(){

        //获取历史城市
        histroyCities.clear();
        // Called from a click handler on the UI thread, runOnUiThread runs the block right away,
        // so histroyCities is filled before the isEmpty check below.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<City> historyList = historyHelper.selectAll();
                if (historyList != null) {
                    histroyCities.addAll(historyList);
                }
            }
        });

        supplyTypeAddressImage.setImageResource(R.mipmap.supply_up);
        View popuView = LayoutInflater.from(getActivity()).inflate(R.layout.popu_product_name, null);
        cleanTop = popuView.findViewById(R.id.cleanTop);
        TextView cleanAll = popuView.findViewById(R.id.cleanAll);
        historyCityRecyclerView = popuView.findViewById(R.id.historyRecyclerView);


        // With no history, the clear-all row and the history grid stay hidden. A city pick makes
        // them visible again.
        if (histroyCities.isEmpty()) {
            cleanTop.setVisibility(View.GONE);
            historyCityRecyclerView.setVisibility(View.GONE);
        }
        // History is shown four per row.
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 4);
        historyCityRecyclerView.setLayoutManager(mgr);
        historyCityAdapter = new HistoryCityAdapter();
        historyCityAdapter.setNewData(histroyCities);
        historyCityRecyclerView.setAdapter(historyCityAdapter);
        parentRecyclerView = popuView.findViewById(R.id.parentRecyclerView);
        parentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        childtRecyclerView = popuView.findViewById(R.id.childtRecyclerView);
        childtRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        grandsonRecyclerView = popuView.findViewById(R.id.grandsonRecyclerView);
        grandsonRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        cityPop = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        cityPop.setFocusable(true);
        // The city drop-down is anchored under the product filter bar, not under the city bar.
        cityPop.showAsDropDown(supplyTypeNameLayout);
        cityChildList.clear();
        CityAdapter cityAdapter = new CityAdapter();
        cityAdapter.setNewData(cityList);
        parentRecyclerView.setAdapter(cityAdapter);
        cityChildAdapter = new CityChildAdapter();
        // Preloads the children of the first top-level entry, which CityAdapter highlights by
        // default since its thisPosition starts at 0.
        cityChildList.addAll(cityList.get(0).getChildren());
        cityChildAdapter.setNewData(cityChildList);
        childtRecyclerView.setAdapter(cityChildAdapter);


        // Clearing deletes the stored history database and empties the in-memory list, then hides
        // the grid.
        cleanAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyHelper.deleteDatabase(getActivity());
                histroyCities.clear();
                historyCityRecyclerView.setVisibility(View.GONE);
                historyCityAdapter.notifyDataSetChanged();
            }
        });

        // Dismissing the picker in any way turns the arrow back to the down state.
        cityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {


            @Override
            public void onDismiss() {
                supplyTypeAddressImage.setImageResource(R.mipmap.supply_down);
            }
        });


    }
    //商品筛选
    private void showTypeNamePopu() {

        //获取历史商品
        historyProductList.clear();
        // As in showCityPop, this block runs right away on the UI thread, so the history list is
        // ready for the emptiness check.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ProductTypeName> historyList = productHistoryHelper.selectAll();
                if (historyList != null) {
                    historyProductList.addAll(historyList);
                }
            }
        });

        supplyTypeNameImage.setImageResource(R.mipmap.supply_up);
        View popuView = LayoutInflater.from(getActivity()).inflate(R.layout.popu_product_name, null);
        cleanTop = popuView.findViewById(R.id.cleanTop);
        TextView cleanAll = popuView.findViewById(R.id.cleanAll);
        historyRecyclerView = popuView.findViewById(R.id.historyRecyclerView);


        // Hides the history header and grid when no product has been saved yet.
        if (historyProductList.isEmpty()) {
            cleanTop.setVisibility(View.GONE);
            historyRecyclerView.setVisibility(View.GONE);
        }
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 4);
        historyRecyclerView.setLayoutManager(mgr);
        historyProductAdapter = new HistoryProductAdapter();
        historyProductAdapter.setNewData(historyProductList);
        historyRecyclerView.setAdapter(historyProductAdapter);
        parentRecyclerView = popuView.findViewById(R.id.parentRecyclerView);
        parentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        childtRecyclerView = popuView.findViewById(R.id.childtRecyclerView);
        childtRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        grandsonRecyclerView = popuView.findViewById(R.id.grandsonRecyclerView);
        grandsonRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        pop = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        pop.showAsDropDown(supplyTypeNameLayout);
        // The three columns start empty and are filled only when the product tree request
        // succeeds, so a failed request leaves an empty picker.
        parentList.clear();
        childList.clear();
        grandsonList.clear();
        adapter = new DialogAdapter();
        adapter.setNewData(parentList);
        parentRecyclerView.setAdapter(adapter);
        childAdapter = new ChildAdapter();
        childAdapter.setNewData(childList);
        childtRecyclerView.setAdapter(childAdapter);
        grandSonAdapter = new GrandSonAdapter();
        grandSonAdapter.setNewData(grandsonList);
        grandsonRecyclerView.setAdapter(grandSonAdapter);


        // The product tree is fetched from the server each time the picker opens. It is not cached
        // between openings.
        requestServer.getProductsTypeName(getActivity(), new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                Gson gson = new Gson();
                BackMessage<List<ProductTypeName>> back = gson.fromJson(result, new TypeToken<BackMessage<List<ProductTypeName>>>() {
                }.getType());
                List<ProductTypeName> productTypeNameList = back.getData();
                // On a non-empty reply, the child column is preloaded with the first parent's
                // children, matching DialogAdapter's default highlight at position 0. The grandson
                // column stays empty until a child is clicked.
                if (productTypeNameList != null&&productTypeNameList.size()>0) {
                    parentList.addAll(productTypeNameList);
                    adapter.notifyDataSetChanged();
                    childList.addAll(parentList.get(0).getChildren());
                    childAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void callBackError(String error, String message) {

            }
        });

        // Deletes the stored product history and hides the grid. The header row stays visible
        // until the picker is rebuilt.
        cleanAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productHistoryHelper.deleteDatabase(getActivity());
                historyProductList.clear();
                historyRecyclerView.setVisibility(View.GONE);
                historyProductAdapter.notifyDataSetChanged();
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {


            @Override
            public void onDismiss() {
                supplyTypeNameImage.setImageResource(R.mipmap.supply_down);
            }
        });


    }


    //循环控件，动画方法
    private void startAnimation() {
        // Index i slides left by i*250 pixels while fading in over i*500 ms. Example: item 0 stays
        // in place with zero duration, item 1 moves to -250 over 500 ms, item 2 moves to -500 over
        // 1000 ms.
        bottomLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        for (int i = 0; i < ids.length; i++) {
            int position = i;
            // Alpha is driven by hand through an update listener. It runs alongside the
            // translation in the same AnimatorSet.
            ValueAnimator animator2 = ValueAnimator.ofFloat(0f, 1f);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    views.get(position).setAlpha(value);
                }
            });

            //设置X轴移动
            ObjectAnimator animator = ObjectAnimator.ofFloat(views.get(i), "translationX", 0, -(i) * 250);
            //动画时间
            animator2.setDuration(i * 500);
            animator.setDuration(i * 500);
            // Items are made visible before animating. endAnimation never hides them again and
            // relies on alpha reaching 0.
            views.get(i).setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, animator2);

            animatorSet.start();
        }
    }
    /**
     * Mirrors startAnimation: each item moves from -i*250 back to 0 and fades from 1 to 0 over
     * i*500 ms, so item 0 disappears at once.
     */
    private void endAnimation() {
        bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
        for (int i = 0; i < ids.length; i++) {
            int position = i;
            ValueAnimator animator2 = ValueAnimator.ofFloat(1f, 0f);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    views.get(position).setAlpha(value);
                }
            });

            //设置X轴移动
            ObjectAnimator animator = ObjectAnimator.ofFloat(views.get(i), "translationX", -(i) * 250, 0);
            //动画时间
            animator2.setDuration(i * 500);
            animator.setDuration(i * 500);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, animator2);
            animatorSet.start();
        }
    }
    /**
     * Rotates the button 45 degrees about its centre in 500 ms.
     */
    private void btnPositiveRotate() {
        //设置按钮正向旋转。六个参数分别为：开始旋转的角度、结束时候的角度、旋转中心点x轴坐标类型、旋转中心点x轴坐标、旋转中心点y轴坐标类型、旋转中心点y轴坐标
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 45, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the rotated pose after the animation ends. This is a view animation, so
        // only the drawing rotates, not the view's real bounds.
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setDuration(500);
        supplyOpen.startAnimation(mRotateAnimation);
    }
    private void btnReverseRotate() {
        //设置按钮反向旋转。六个参数分别为：开始旋转的角度、结束时候的角度、旋转中心点x轴坐标类型、旋转中心点x轴坐标、旋转中心点y轴坐标类型、旋转中心点y轴坐标
        RotateAnimation mRotateAnimation = new RotateAnimation(45, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setDuration(500);
        supplyOpen.startAnimation(mRotateAnimation);
    }

    /**
     * Third column of the product picker. A click here sets the product filter and reloads the
     * list.
     */
    class GrandSonAdapter extends BaseQuickAdapter<ProductTypeName, BaseViewHolder> {

        public GrandSonAdapter() {
            super(R.layout.item_popu_text);
        }
        @Override
        protected void convert(BaseViewHolder helper, ProductTypeName item) {
            helper.setText(R.id.popu_item_name, item.getName());
            helper.getView(R.id.popu_item_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // stringBuffer is never reset in this class, so it keeps every name clicked
                    // across all openings. Example: parent A, child B, grandson C gives "A,B,C".
                    stringBuffer.append(item.getName());
                    chooseProduct = stringBuffer.toString();
                    supplyTypeName.setText(item.getName());
                    supplyTypeNameImage.setImageResource(R.mipmap.supply_down);
                    pop.dismiss();
                    // The history database gets the item only when no entry in the current list
                    // has the same name. The in-memory list below gets the item in either case.
                    Boolean isHave=false;
                    for (ProductTypeName typeName :historyProductList) {
                        if (typeName.getName().equals(item.getName())) {
                            isHave=true;
                        }
                    }
                    if (!isHave){
                        //保存历史
                        productHistoryHelper.insertProduct(item);
                    }

                    // Picking a product switches the filter from name to id: productName is
                    // cleared, and the request below sends an empty name with this id.
                    productId="";
                    productId=item.getId();
                    productName="";

                    cleanTop.setVisibility(View.VISIBLE);
                    historyRecyclerView.setVisibility(View.VISIBLE);
                    // Appends to the list shown by the history grid, which caps what it shows at
                    // eight.
                    historyProductList.add(item);
                    if (historyCityAdapter!=null){
                        historyCityAdapter.notifyDataSetChanged();
                    }

                    //新的筛选条件从第一页开始
                    page=1;
                    // A new filter restarts from page 1 with an emptied list.
                    supplyBusinessList.clear();
                    supplyOfferAdapter.notifyDataSetChanged();
                    getRequestData(page,productId,"",city);
                }
            });
        }
    }

    /**
     * Second column of the product picker. thisPosition starts at 0, so the first child is
     * highlighted until another is clicked.
     */
    class ChildAdapter extends BaseQuickAdapter<ProductTypeName, BaseViewHolder> {
        private int thisPosition;

        public int getthisPosition() {
            return thisPosition;
        }
        public void setThisPosition(int thisPosition) {
            this.thisPosition = thisPosition;
        }
        public ChildAdapter() {
            super(R.layout.item_popu_text);
        }
        @Override
        protected void convert(BaseViewHolder helper, ProductTypeName item) {
            helper.setText(R.id.popu_item_name, item.getName());

            TextView nameTextView= (TextView) helper.getView(R.id.popu_item_name);
            // Only the text colour marks the selected row. The first column uses a filled
            // background as well.
            if (helper.getPosition() == getthisPosition()) {
                nameTextView.setTextColor(android.graphics.Color.parseColor("#134a82"));
            } else {
                nameTextView.setTextColor(android.graphics.Color.parseColor("#545454"));
            }

            helper.getView(R.id.popu_item_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Besides recording the name, a click refills the grandson column with this
                    // child's children.
                    stringBuffer.append(item.getName() + ",");
                    if (grandsonList.isEmpty()) {
                        grandsonList.addAll(item.getChildren());
                    } else {
                        grandsonList.clear();
                        grandsonList.addAll(item.getChildren());
                    }
                    // Rebinds every row so the old selection loses its colour and the new one
                    // gains it.
                    ChildAdapter.this.setThisPosition(helper.getPosition());
                    ChildAdapter.this.notifyDataSetChanged();
                    grandSonAdapter.notifyDataSetChanged();

                }
            });
        }
    }

    /**
     * First column of the product picker. A click replaces the child column with the item's
     * children and empties the grandson column.
     */
    class DialogAdapter extends BaseQuickAdapter<ProductTypeName, BaseViewHolder> {
        private int thisPosition;



        public int getthisPosition() {
            return thisPosition;
        }
        public void setThisPosition(int thisPosition) {
            this.thisPosition = thisPosition;
        }
        public DialogAdapter() {
            super(R.layout.item_popu_text);
        }
        @Override
        protected void convert(BaseViewHolder helper, ProductTypeName item) {
            TextView nameTextView= (TextView) helper.getView(R.id.popu_item_name);

            helper.setText(R.id.popu_item_name, item.getName());

            // The selected row gets the filled highlight. All others get the plain background and
            // grey text.
            if (helper.getPosition() == getthisPosition()) {
                nameTextView.setBackgroundColor(android.graphics.Color.parseColor("#134a82"));
                nameTextView.setTextColor(android.graphics.Color.parseColor("#FFFFFF"));
            } else {
                nameTextView.setBackgroundColor(android.graphics.Color.parseColor("#f9f7fa"));
                nameTextView.setTextColor(android.graphics.Color.parseColor("#545454"));
            }

            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stringBuffer.append(item.getName() + ",");
                    childList.clear();
                    childList.addAll(item.getChildren());

                    // Clearing the grandsons means a stale third column cannot stay beside a new
                    // parent.
                    if (!grandsonList.isEmpty()) {
                        grandsonList.clear();
                    }
                    // The child column's highlight index is not reset, so its highlighted position
                    // carries over to the new parent's children.
                    DialogAdapter.this.setThisPosition(helper.getPosition());
                    DialogAdapter.this.notifyDataSetChanged();

                    childAdapter.notifyDataSetChanged();
                    grandSonAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    //城市适配器
    class CityChildAdapter extends BaseQuickAdapter<City, BaseViewHolder> {
        /**
         * Row index of the highlighted city. It starts at 0 and is updated on click.
         */
        private int thisPosition;
        public int getthisPosition() {
            return thisPosition;
        }
        public void setThisPosition(int thisPosition) {
            this.thisPosition = thisPosition;
        }
        public CityChildAdapter() {
            super(R.layout.item_popu_text);
        }
        @Override
        protected void convert(BaseViewHolder helper, City item) {
            helper.setText(R.id.popu_item_name, item.getName());

            TextView nameTextView= (TextView) helper.getView(R.id.popu_item_name);
            // Same colouring rule as ChildAdapter: text colour only.
            if (helper.getPosition() == getthisPosition()) {
                nameTextView.setTextColor(android.graphics.Color.parseColor("#134a82"));
            } else {
                nameTextView.setTextColor(android.graphics.Color.parseColor("#545454"));
            }
            helper.getView(R.id.popu_item_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CityChildAdapter.this.setThisPosition(helper.getPosition());
                    CityChildAdapter.this.notifyDataSetChanged();

                    supplyTypeAddress.setText(item.getName());
                    supplyTypeAddressImage.setImageResource(R.mipmap.supply_down);
                    cityPop.dismiss();
                    // Same name-based check as for products: the history database is written only
                    // if the name is new, while histroyCities gets the item in any case.
                    Boolean isHave=false;
                    for (City city :histroyCities) {
                        if (city.getName().equals(item.getName())) {
                            isHave=true;
                        }
                    }
                    if (!isHave){
                        //保存历史
                        historyHelper.insertCity(item);
                    }

                    // Storing the name in the field makes later refresh and load-more requests use
                    // the new city.
                    city="";
                    city=item.getName();

                    cleanTop.setVisibility(View.VISIBLE);
                    historyCityRecyclerView.setVisibility(View.VISIBLE);
                    // Makes the new entry visible in the history grid, up to its eight-item cap.
                    histroyCities.add(item);
                    historyCityAdapter.notifyDataSetChanged();

                    //新的筛选条件从第一页开始
                    page=1;
                    supplyBusinessList.clear();
                    supplyOfferAdapter.notifyDataSetChanged();
                    // Keeps the current productId and productName and changes only the city.
                    getRequestData(page,productId,productName,item.getName());
                }
            });
        }
    }
    /**
     * The parsed contents of area.json, set in initData and copied into cityList.
     */
    private List<City> cities;
    /**
     * Top level of the city picker. A click refills the child column but does not change the
     * filter.
     */
    class CityAdapter extends BaseQuickAdapter<City, BaseViewHolder> {
        private int thisPosition;
        public int getthisPosition() {
            return thisPosition;
        }
        public void setThisPosition(int thisPosition) {
            this.thisPosition = thisPosition;
        }
        public CityAdapter() {
            super(R.layout.item_popu_text);
        }
        @Override
        protected void convert(BaseViewHolder helper, City item) {
            TextView nameTextView= (TextView) helper.getView(R.id.popu_item_name);

            helper.setText(R.id.popu_item_name, item.getName());

            // Filled highlight for the selected entry, as in DialogAdapter.
            if (helper.getPosition() == getthisPosition()) {
                nameTextView.setBackgroundColor(android.graphics.Color.parseColor("#134a82"));
                nameTextView.setTextColor(android.graphics.Color.parseColor("#FFFFFF"));
            } else {
                nameTextView.setBackgroundColor(android.graphics.Color.parseColor("#f9f7fa"));
                nameTextView.setTextColor(android.graphics.Color.parseColor("#545454"));
            }

            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child column's highlight index is not reset, so its highlighted position
                    // carries over to the new entry's children.
                    cityChildList.clear();
                    cityChildList.addAll(item.getChildren());

                    CityAdapter.this.setThisPosition(helper.getPosition());
                    CityAdapter.this.notifyDataSetChanged();

                    cityChildAdapter.notifyDataSetChanged();

                }
            });
        }
    }


    //历史适配器
    class HistoryProductAdapter extends BaseQuickAdapter<ProductTypeName, BaseViewHolder> {

        public HistoryProductAdapter() {
            super(R.layout.history_choose_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductTypeName item) {
            // Picking a product from history applies its id just as a third-level pick does, but
            // it does not touch stringBuffer or the stored history.
            TextView historyName = (TextView) helper.getView(R.id.historyName);
            helper.setText(R.id.historyName, item.getName());
            historyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supplyTypeName.setText(item.getName());
                    // This resets the city bar's arrow icon rather than the product bar's. The
                    // product arrow is reset by the picker's dismiss listener.
                    supplyTypeAddressImage.setImageResource(R.mipmap.supply_down);
                    pop.dismiss();

                    // Restarts paging and clears the rows so the reply fills an empty list.
                    page=1;
                    productId="";
                    productId=item.getId();
                    productName="";

                    supplyBusinessList.clear();
                    supplyOfferAdapter.notifyDataSetChanged();

                    getRequestData(page, item.getId(), "",city);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows at most eight entries: with 11 in the list, only the first 8 in list order are
            // bound.
            return historyProductList.size()<8?historyProductList.size():8;
        }
    }
    /**
     * Recent-city grid. A click applies that city as the filter without saving it to history
     * again.
     */
    class HistoryCityAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

        public HistoryCityAdapter() {
            super(R.layout.history_choose_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, City item) {
            TextView historyName = (TextView) helper.getView(R.id.historyName);
            helper.setText(R.id.historyName, item.getName());
            historyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supplyTypeAddress.setText(item.getName());
                    supplyTypeAddressImage.setImageResource(R.mipmap.supply_down);
                    cityPop.dismiss();

                    // Updates the city field first so later load-more and refresh calls use it,
                    // then reloads from page 1.
                    page=1;
                    city=item.getName();
                    supplyBusinessList.clear();
                    supplyOfferAdapter.notifyDataSetChanged();
                    getRequestData(page,productId,productName,item.getName());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Same eight-entry cap as the product history grid.
            return histroyCities.size()<8?histroyCities.size():8;
        }
    }
}
