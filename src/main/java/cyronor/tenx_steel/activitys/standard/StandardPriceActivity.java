/*
 * Shows a paged list of supply and demand offers fetched through IRequestServer.getBusiness,
 * filtered by a product id, a product name and a city that the user picks from two drop-down
 * popups. A filter pick, a pull-to-refresh or a returned publish result resets page to 1, clears
 * supplyBusinessList and calls getRequestData; load-more raises page and appends. The product
 * popup is a three-column tree loaded from the server and the city popup a two-column tree parsed
 * from area.json, and each keeps a recent-picks grid backed by a local history helper. A floating
 * button fans out three action buttons with paired slide and fade animations, tracked by flag.
 */
package cyronor.tenx_steel.activitys.standard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import android.view.animation.Animation;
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
import com.gyf.barlibrary.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.activitys.mine.MineSupplyDemandActivity;
import cyronor.tenx_steel.adapter.SupplyOfferAdapter;
import cyronor.tenx_steel.base.BaseActivity;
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

public class StandardPriceActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView supplyRecyclerView;
    private SupplyOfferAdapter supplyOfferAdapter;
    private TwinklingRefreshLayout supplyRefreshLayout;
    private ImageView textNull;
    private RelativeLayout supplyTypeAddressLayout, supplyTypeNameLayout, bottomLayout;
    private TextView supplyTypeAddress, supplyTypeName;
    private ImageView supplyTypeAddressImage, supplyTypeNameImage;

    /**
     * Used both for the offer list query and for the product-tree fetch; both answers come back
     * through WebServiceCallBack.
     */
    IRequestServer requestServer = new RequestServerImpl();
    private ImageView supplyOpen;
    /**
     * Order matters: initView appends the views in this order, so views.get(i) is the layout for
     * ids[i], and the index i sets each button's offset and duration in startAnimation.
     */
    private int[] ids = new int[]{R.id.supplyMineImage, R.id.supplyPublishImage, R.id.buyPublishImage};
    private List<LinearLayout> views = new ArrayList<LinearLayout>();
    /**
     * True while the three action buttons are fanned out; each path that collapses them sets it
     * back to false.
     */
    private boolean flag = false;
    /**
     * 1-based page sent to the server; refreshes and filter picks reset it to 1, load-more
     * increments it, and a failed load-more rolls it back.
     */
    private int page = 1;
    private String productId = "";
    /**
     * Product-name filter passed to getBusiness; every assignment in this class sets it to an
     * empty string.
     */
    private String productName = "";
    /**
     * Each is rebuilt every time its popup opens, and the adapter click handlers dismiss whichever
     * instance is current.
     */
    private PopupWindow pop, cityPop;
    private ProductHistoryHelper productHistoryHelper;
    private DialogAdapter adapter;
    private ChildAdapter childAdapter;
    private GrandSonAdapter grandSonAdapter;
    private List<ProductTypeName> parentList = new ArrayList<>();
    private List<ProductTypeName> childList = new ArrayList<>();
    private List<ProductTypeName> grandsonList = new ArrayList<>();
    /**
     * Points at the history header of whichever popup showCityPop or showTypeNamePopu built most
     * recently; the pick handlers show it again after a selection.
     */
    private RelativeLayout cleanTop;
    private List<ProductTypeName> historyProductList = new ArrayList<>();
    private RecyclerView historyRecyclerView;
    private HistoryProductAdapter historyProductAdapter;
    private CityChildAdapter cityChildAdapter;
    private List<City> cityChildList = new ArrayList<>();
    private List<City> cityList = new ArrayList<>();
    private List<City> cities;
    private CityHistoryHelper historyHelper;
    private RecyclerView historyCityRecyclerView;
    /**
     * Recent cities for the city popup grid; refilled from historyHelper each time the popup opens
     * and appended to on each child-city pick.
     */
    private List<City> histroyCities = new ArrayList<>();
    private HistoryCityAdapter historyCityAdapter;
    /**
     * Starts as null, so the first request sends a null city; a pick from the product history sets
     * it back to null.
     */
    private String city;
    /**
     * Collects the tapped path through the product tree: on a fresh buffer, tapping parent A,
     * child B and grandson C leaves chooseProduct as "A,B,C".
     */
    StringBuffer stringBuffer = new StringBuffer();
    String chooseProduct;
    /**
     * Backing list of supplyOfferAdapter, so every change is followed by notifyDataSetChanged.
     */
    private List<SupplyBusiness> supplyBusinessList = new ArrayList<>();
    /**
     * 只显示第一个悬浮按钮
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message code 1 only resets transparency: index 0 becomes fully opaque and the other
            // two fully transparent, with no change to their offset or visibility.
            if (msg.what == 1) {
                for (int i = 0; i < ids.length; i++) {
                    if (i == 0) {
                        views.get(i).setAlpha(1.0f);
                    } else {
                        views.get(i).setAlpha(0.0f);
                    }
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_standar_price;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        RelativeLayout titleItem = findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, titleItem);

        RelativeLayout leftTopImage = findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);

        RelativeLayout rightTopImage = findViewById(R.id.right_top_image);
        rightTopImage.setVisibility(View.VISIBLE);
        ImageView rightImage = findViewById(R.id.right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(R.mipmap.search);
        rightTopImage.setOnClickListener(this);

        TextView title = findViewById(R.id.top_title);
        title.setText("供求报价");

        LinearLayout allLayout = findViewById(R.id.allLayout);

        supplyTypeNameLayout = findViewById(R.id.supplyTypeNameLayout);
        supplyTypeName = findViewById(R.id.supplyTypeName);
        supplyTypeNameImage = findViewById(R.id.supplyTypeNameImage);
        supplyTypeNameLayout.setOnClickListener(this);

        supplyTypeAddressLayout = findViewById(R.id.supplyTypeAddressLayout);
        supplyTypeAddress = findViewById(R.id.supplyTypeAddress);
        supplyTypeAddressImage = findViewById(R.id.supplyTypeAddressImage);
        supplyTypeAddressLayout.setOnClickListener(this);

        supplyRecyclerView = findViewById(R.id.supplyRecyclerView);
        supplyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        supplyOfferAdapter = new SupplyOfferAdapter(supplyBusinessList, "Supply");
        // The empty view with the loading animation is what the adapter shows while
        // supplyBusinessList has no rows, such as before the first page arrives.
        View inflate = LayoutInflater.from(this).inflate(R.layout.null_data_view, null);
        ImageView loadingRecyceler = inflate.findViewById(R.id.loadingRecyceler);
        Glide.with(this).load(R.mipmap.loading).into(loadingRecyceler);
        supplyOfferAdapter.setEmptyView(inflate);
        supplyRecyclerView.setAdapter(supplyOfferAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Context.getDrawable(int) needs API 21, which is why this method carries the RequiresApi
        // annotation.
        divider.setDrawable(getDrawable(R.drawable.bg_recycler));
        supplyRecyclerView.addItemDecoration(divider);

        supplyRefreshLayout = findViewById(R.id.supplyRefreshLayout);

        textNull = findViewById(R.id.noDataBack);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        // #00000000 is fully transparent; the strip turns white only while the action buttons are
        // fanned out.
        bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
        supplyOpen = findViewById(R.id.supplyOpen);
        supplyOpen.setOnClickListener(this);

        // Filling views in ids order keeps views.get(i) aligned with ids[i] for the handler and
        // both animation methods.
        for (int i = 0; i < ids.length; i++) {
            LinearLayout text = (LinearLayout) findViewById(ids[i]);
            text.setOnClickListener(this);
            views.add(text);
        }
        /**
         * 最顶层的布局
         */
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the root layout collapses an open menu; endAnimation also
                // clears the strip background, so no separate reset is needed here.
                if (flag) {
                    flag = false;
                    endAnimation();
                    btnReverseRotate();
                }
            }
        });
        ConvenientBanner supplyConvenientBanner = findViewById(R.id.supplyConvenientBanner);
        AdInfoUtil.adInfo(this, "供求报价", supplyConvenientBanner);
    }

    /**
     * Both gestures funnel into getRequestData with the filters currently held in the fields.
     */
    @Override
    protected void setDataListener() {
        super.setDataListener();
        supplyRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                // Clearing and redrawing before the request removes stale rows at once, since
                // getRequestData only replaces rows on page 1 when the response has some.
                supplyBusinessList.clear();
                supplyOfferAdapter.notifyDataSetChanged();
                getRequestData(page, productId, productName, city);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // page is raised before the call; callBackError lowers it again if this request
                // fails and nothing has reset page in the meantime.
                page++;
                getRequestData(page, productId, productName, city);
            }
        });
    }

    /**
     * The page parameter shadows the field, letting callBackError compare the page that was asked
     * for with the field's current value.
     */
    private void getRequestData(int page, String productId, String productName, String city) {
        requestServer.getBusiness(StandardPriceActivity.this, String.valueOf(page), productId, productName, city, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                Log.e("TAG", "callBack: " + result);
                // The TypeToken keeps the generic element type, so getData yields SupplyBusiness
                // objects rather than plain maps.
                BackMessage<List<SupplyBusiness>> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<List<SupplyBusiness>>>() {
                }.getType());
                List<SupplyBusiness> data = backMessage.getData();
                // A null or empty response leaves the list as it was; with rows, page 1 replaces
                // the old rows and later pages append, e.g. page 3 bringing 10 rows after 20 gives
                // 30.
                if (data != null && data.size() > 0) {
                    if (page == 1) {
                        if (!supplyBusinessList.isEmpty()) {
                            supplyBusinessList.clear();
                        }
                    }
                    supplyBusinessList.addAll(data);
                }
                // Judged on the whole list, not on this response, so an empty load-more keeps the
                // loaded rows on screen.
                if (supplyBusinessList.isEmpty()) {
                    supplyRefreshLayout.setVisibility(View.GONE);
                    textNull.setVisibility(View.VISIBLE);
                } else {
                    supplyRefreshLayout.setVisibility(View.VISIBLE);
                    textNull.setVisibility(View.GONE);
                }
                // Redraws the list, or, if no adapter exists yet, builds one over
                // supplyBusinessList and attaches it.
                if (supplyOfferAdapter != null) {
                    supplyOfferAdapter.notifyDataSetChanged();
                } else {
                    supplyOfferAdapter = new SupplyOfferAdapter(supplyBusinessList, "Supply");
                    supplyRecyclerView.setAdapter(supplyOfferAdapter);
                }
                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                supplyRefreshLayout.finishRefreshing();
                supplyRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                Util.prompt(StandardPriceActivity.this, error, message);
                // A failed load-more page is asked for again on the next load-more.
                if (page > 1 && StandardPriceActivity.this.page == page) {
                    // The equality check skips the rollback when a refresh or filter pick has
                    // already reset page: a failed request for page 3 that returns after a refresh
                    // set page to 1 leaves page at 1.
                    StandardPriceActivity.this.page--;
                }

                supplyRefreshLayout.finishRefreshing();
                supplyRefreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void initData() {
        // initData also runs from onActivityResult, so the helpers are recreated and the first
        // page is requested again with the current filters.
        historyHelper = new CityHistoryHelper(StandardPriceActivity.this);
        productHistoryHelper = new ProductHistoryHelper(StandardPriceActivity.this);
        getRequestData(page, productId, productName, city);
        String cityData = Util.getCityData(this, "area.json");
        cities = new Gson().fromJson(cityData, new TypeToken<List<City>>() {
        }.getType());
        // Clearing first keeps a repeated initData from doubling the top-level city entries.
        cityList.clear();
        cityList.addAll(cities);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one both publish buttons use; any non-null returned data, whatever
        // the result code, reloads from page 1 through initData.
        if (requestCode == 1 && data != null) {
            page = 1;
            supplyBusinessList.clear();
            initData();
        }
    }

    /**
     * One dispatcher for the title bar, the floating menu and its three buttons, and the two
     * filter headers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_image:
                finish();
                break;
            case R.id.right_top_image:
                startActivity(new Intent(this, SupplySearchForActivity.class));
                break;

            case R.id.supplyOpen:
                // Toggles the menu: the background, flag, fan animation and button rotation always
                // change together so they stay in step.
                if (flag == false) {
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
                break;
            case R.id.supplyMineImage:
                // Goes to the user's own entries when Util.isLogin reports a login, otherwise to
                // LoginActivity; the menu collapses either way.
                if (Util.isLogin(StandardPriceActivity.this)) {
                    startActivity(new Intent(StandardPriceActivity.this, MineSupplyDemandActivity.class));
                } else {
                    startActivity(new Intent(StandardPriceActivity.this, LoginActivity.class));
                }
                bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                flag = false;
                endAnimation();
                btnReverseRotate();
                break;
            case R.id.buyPublishImage:
                if (Util.isLogin(StandardPriceActivity.this)) {
                    Intent buyIntent = new Intent(StandardPriceActivity.this, SupplyAskBuyActivity.class);
                    // buyPublishImage sends type "1" and supplyPublishImage sends type "0" to the
                    // same screen, both with request code 1 so a returned result reloads the list.
                    buyIntent.putExtra("type", "1");
                    startActivityForResult(buyIntent, 1);
                } else {
                    startActivity(new Intent(StandardPriceActivity.this, LoginActivity.class));
                }
                bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                flag = false;
                endAnimation();
                btnReverseRotate();
                break;
            case R.id.supplyPublishImage:
                if (Util.isLogin(StandardPriceActivity.this)) {
                    Intent buyIntent = new Intent(StandardPriceActivity.this, SupplyAskBuyActivity.class);
                    buyIntent.putExtra("type", "0");
                    startActivityForResult(buyIntent, 1);
                } else {
                    startActivity(new Intent(StandardPriceActivity.this, LoginActivity.class));
                }
                bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                flag = false;
                endAnimation();
                btnReverseRotate();
                break;
            case R.id.supplyTypeAddressLayout:
                // The popup opens first; an open action menu is then collapsed along with its
                // background and flag.
                showCityPop();
                if (flag) {
                    endAnimation();
                    btnReverseRotate();
                    bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    flag = false;
                }
                break;
            case R.id.supplyTypeNameLayout:
                showTypeNamePopu();
                if (flag) {
                    endAnimation();
                    btnReverseRotate();
                    bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    flag = false;
                }
                break;
        }
    }

    private void showCityPop() {
        histroyCities.clear();
        // Called from a click, which is on the UI thread, so runOnUiThread runs the query at once
        // and histroyCities is filled before the isEmpty check below.
        this.runOnUiThread(new Runnable() {
            public void run() {
                List<City> historyList = historyHelper.selectAll();
                if (historyList != null) {
                    histroyCities.addAll(historyList);
                }
            }
        });
        /**
         * 下拉
         */
        supplyTypeAddressImage.setImageResource(R.mipmap.supply_up);
        View popuView = LayoutInflater.from(this).inflate(R.layout.popu_product_name, null);
        cleanTop = popuView.findViewById(R.id.cleanTop);
        TextView cleanAll = popuView.findViewById(R.id.cleanAll);
        historyCityRecyclerView = popuView.findViewById(R.id.historyRecyclerView);
        // With no saved cities the history header and grid start hidden; a later pick shows them
        // again.
        if (histroyCities.isEmpty()) {
            cleanTop.setVisibility(View.GONE);
            historyCityRecyclerView.setVisibility(View.GONE);
        }
        GridLayoutManager mgr = new GridLayoutManager(StandardPriceActivity.this, 4);
        historyCityRecyclerView.setLayoutManager(mgr);
        historyCityAdapter = new HistoryCityAdapter(histroyCities);
        historyCityAdapter.setNewData(histroyCities);
        historyCityRecyclerView.setAdapter(historyCityAdapter);
        RecyclerView parentRecyclerView = popuView.findViewById(R.id.parentRecyclerView);
        parentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView childtRecyclerView = popuView.findViewById(R.id.childtRecyclerView);
        childtRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView grandsonRecyclerView = popuView.findViewById(R.id.grandsonRecyclerView);
        grandsonRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Full width and anchored below supplyTypeNameLayout; the layout is the one the product
        // popup uses, and only two of its three columns get an adapter here.
        cityPop = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        cityPop.setFocusable(true);
        cityPop.showAsDropDown(supplyTypeNameLayout);
        // The child column stays empty until a top-level entry is tapped; a new CityChildAdapter
        // each opening also resets its highlight to row 0.
        cityChildList.clear();
        final CityAdapter cityAdapter = new CityAdapter();
        cityAdapter.setNewData(cityList);
        parentRecyclerView.setAdapter(cityAdapter);
        cityChildAdapter = new CityChildAdapter(cityChildList);
        cityChildAdapter.setNewData(cityChildList);
        childtRecyclerView.setAdapter(cityChildAdapter);
        cleanAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored city history, then empties the in-memory list and hides the
                // grid.
                historyHelper.deleteDatabase(StandardPriceActivity.this);
                histroyCities.clear();
                historyCityRecyclerView.setVisibility(View.GONE);
                historyCityAdapter.notifyDataSetChanged();
            }
        });
        // Fires however the popup closes, by a pick or otherwise, and restores the down arrow.
        cityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                supplyTypeAddressImage.setImageResource(R.mipmap.supply_down);
            }
        });
    }

    private void showTypeNamePopu() {
        historyProductList.clear();
        // As in showCityPop, the query runs at once on the UI thread, so the isEmpty check sees
        // the saved products.
        this.runOnUiThread(new Runnable() {
            public void run() {
                List<ProductTypeName> historyList = productHistoryHelper.selectAll();
                if (historyList != null) {
                    historyProductList.addAll(historyList);
                }
            }
        });
        /**
         * 下拉
         */
        supplyTypeNameImage.setImageResource(R.mipmap.supply_up);
        View popuView = LayoutInflater.from(this).inflate(R.layout.popu_product_name, null);
        cleanTop = popuView.findViewById(R.id.cleanTop);
        TextView cleanAll = popuView.findViewById(R.id.cleanAll);
        historyRecyclerView = popuView.findViewById(R.id.historyRecyclerView);
        if (historyProductList.isEmpty()) {
            cleanTop.setVisibility(View.GONE);
            historyRecyclerView.setVisibility(View.GONE);
        }
        GridLayoutManager mgr = new GridLayoutManager(StandardPriceActivity.this, 4);
        historyRecyclerView.setLayoutManager(mgr);
        historyProductAdapter = new HistoryProductAdapter(historyProductList);
        historyProductAdapter.setNewData(historyProductList);
        historyRecyclerView.setAdapter(historyProductAdapter);
        RecyclerView parentRecyclerView = popuView.findViewById(R.id.parentRecyclerView);
        parentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView childtRecyclerView = popuView.findViewById(R.id.childtRecyclerView);
        childtRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView grandsonRecyclerView = popuView.findViewById(R.id.grandsonRecyclerView);
        grandsonRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pop = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        pop.showAsDropDown(supplyTypeNameLayout);
        // The three columns are emptied before the fetch, so each opening shows the tree as
        // returned by the server this time.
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
        requestServer.getProductsTypeName(StandardPriceActivity.this, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<List<ProductTypeName>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<ProductTypeName>>>() {
                }.getType());
                List<ProductTypeName> productTypeNameList = back.getData();
                if (productTypeNameList != null && productTypeNameList.size() > 0) {
                    parentList.addAll(productTypeNameList);
                    adapter.notifyDataSetChanged();
                    // Pre-fills the second column with the first top-level entry's children,
                    // matching DialogAdapter's default highlight of row 0, but without the extra
                    // first entry that a tap on a parent adds.
                    childList.addAll(parentList.get(0).getChildren());
                    childAdapter.notifyDataSetChanged();
                }
            }

            // Failures are silent here; the columns stay empty.
            @Override
            public void callBackError(String error, String message) {

            }
        });
        cleanAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productHistoryHelper.deleteDatabase(StandardPriceActivity.this);
                historyProductList.clear();
                historyProductAdapter.notifyDataSetChanged();
                historyRecyclerView.setVisibility(View.GONE);
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                supplyTypeNameImage.setImageResource(R.mipmap.supply_down);
            }
        });
    }

    /**
     * Third column of the product popup; a tap here is the only tap in the tree that sets a
     * product filter and reloads the list.
     */
    class GrandSonAdapter extends BaseQuickAdapter<ProductTypeName, BaseViewHolder> {
        public GrandSonAdapter() {
            super(R.layout.item_popu_text);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final ProductTypeName item) {
            helper.setText(R.id.popu_item_name, item.getName());
            helper.getView(R.id.popu_item_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stringBuffer.append(item.getName());
                    chooseProduct = stringBuffer.toString();
                    supplyTypeName.setText(item.getName());
                    supplyTypeNameImage.setImageResource(R.mipmap.supply_down);
                    pop.dismiss();
                    // Names are compared with the history loaded at popup opening plus picks added
                    // since; only a name not yet present is written to productHistoryHelper, while
                    // the item is added to the on-screen list below.
                    Boolean isHave = false;
                    for (ProductTypeName typeName : historyProductList) {
                        if (typeName.getName().equals(item.getName())) {
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        productHistoryHelper.insertProduct(item);
                    }
                    productId = "";
                    productId = item.getId();
                    productName = "";
                    productName = "";
                    // These views belong to this popup because showTypeNamePopu built it most
                    // recently and set both fields.
                    cleanTop.setVisibility(View.VISIBLE);
                    historyRecyclerView.setVisibility(View.VISIBLE);
                    historyProductList.add(item);
                    historyProductAdapter.notifyDataSetChanged();
                    // Resets to page 1 and queries with the picked id, which equals productId just
                    // set, and the current city.
                    page = 1;
                    supplyBusinessList.clear();
                    supplyOfferAdapter.notifyDataSetChanged();
                    getRequestData(page, item.getId(), productName, city);
                }
            });
        }
    }

    class ChildAdapter extends BaseQuickAdapter<ProductTypeName, BaseViewHolder> {
        /**
         * Defaults to 0, so the first row is highlighted before any tap.
         */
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
        protected void convert(final BaseViewHolder helper, final ProductTypeName item) {
            helper.setText(R.id.popu_item_name, item.getName());
            TextView nameTextView = helper.getView(R.id.popu_item_name);
            if (helper.getPosition() == getthisPosition()) {
                nameTextView.setTextColor(Color.parseColor("#134a82"));
            } else
                nameTextView.setTextColor(Color.parseColor("#545454"));
            helper.getView(R.id.popu_item_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds the tapped name and a comma to stringBuffer; this tap only refills the
                    // grandson column and leaves the query unchanged.
                    stringBuffer.append(item.getName() + ",");
                    if (!grandsonList.isEmpty()) {
                        grandsonList.clear();
                    }
                    grandsonList.addAll(item.getChildren());
                    grandSonAdapter.notifyDataSetChanged();
                    setThisPosition(helper.getPosition());
                    // Redraws the whole column so the previously highlighted row loses its colour.
                    ChildAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * First column of the product popup; the row at thisPosition gets the filled highlight
     * background.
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
        protected void convert(final BaseViewHolder helper, final ProductTypeName item) {
            TextView nameTextView = helper.getView(R.id.popu_item_name);
            helper.setText(R.id.popu_item_name, item.getName());
            if (helper.getPosition() == getthisPosition()) {
                nameTextView.setBackgroundColor(Color.parseColor("#134a82"));
                nameTextView.setTextColor(Color.WHITE);
            } else {
                nameTextView.setBackgroundColor(Color.parseColor("#f9f7fa"));
                nameTextView.setTextColor(Color.parseColor("#545454"));
            }
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stringBuffer.append(item.getName() + ",");
                    childList.clear();
                    // Builds an extra first child entry with the parent's id and, as its code, the
                    // parent's name, placed ahead of the parent's own children.
                    ProductTypeName allType = new ProductTypeName();
                    allType.setName("全部");
                    allType.setId(item.getId());
                    allType.setCode(item.getName());
                    childList.add(allType);
                    childList.addAll(item.getChildren());
                    // The grandson column is emptied because its entries belonged to the
                    // previously chosen child.
                    if (!grandsonList.isEmpty()) {
                        grandsonList.clear();
                    }
                    childAdapter.notifyDataSetChanged();
                    grandSonAdapter.notifyDataSetChanged();
                    setThisPosition(helper.getPosition());
                    DialogAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Each button fades in and slides left at the same time in its own AnimatorSet, with offset
     * and duration growing with its index.
     */
    private void startAnimation() {
        bottomLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        for (int i = 0; i < ids.length; i++) {
            final int position = i;
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    views.get(position).setAlpha(value);
                }
            });
            ObjectAnimator animator = ObjectAnimator.ofFloat(views.get(i), "translationX", 0, -i * 250);
            // Index 0 gets zero duration and zero offset, so it shows at once in place; index 1
            // slides 250 px left over 500 ms, and index 2 slides 500 px over 1000 ms.
            alphaAnimator.setDuration(i * 500);
            animator.setDuration(i * 500);
            // Made visible before starting so the fade-in is seen from the first frame.
            views.get(i).setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, alphaAnimator);
            animatorSet.start();
        }
    }

    /**
     * Reverses startAnimation: index 2 returns from -500 px to 0 over 1000 ms while fading to 0;
     * visibility is left as it is.
     */
    private void endAnimation() {
        bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
        for (int i = 0; i < ids.length; i++) {
            final int position = i;
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    views.get(position).setAlpha(value);
                }
            });
            ObjectAnimator animator = ObjectAnimator.ofFloat(views.get(i), "translationX", -i * 250, 0);
            alphaAnimator.setDuration(i * 500);
            animator.setDuration(i * 500);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, alphaAnimator);
            animatorSet.start();
        }
    }

    /**
     * 添加顺时针旋转动画
     */
    private void btnPositiveRotate() {
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 45,
                Animation.RESTART, 0.5f, Animation.RESTART, .5f);
        // Keeps the button at 45 degrees after the 500 ms run, so it stays turned until
        // btnReverseRotate plays.
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setDuration(500);
        supplyOpen.startAnimation(mRotateAnimation);
    }

    /***
     * 添加逆时针旋转动画
     */
    private void btnReverseRotate() {
        // Runs from 45 back to 0 over 500 ms, undoing btnPositiveRotate's end position.
        RotateAnimation mRotateAnimation = new RotateAnimation(45, 0,
                Animation.RESTART, 0.5f, Animation.RESTART, .5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setDuration(500);
        supplyOpen.startAnimation(mRotateAnimation);
    }

    /**
     * Second column of the city popup; a tap here sets the city filter, records history and
     * reloads the list.
     */
    class CityChildAdapter extends BaseQuickAdapter<City, BaseViewHolder> {
        private int thisPosition;
        private City parentCity;

        public int getthisPosition() {
            return thisPosition;
        }

        public void setThisPosition(int thisPosition) {
            this.thisPosition = thisPosition;
        }

        public CityChildAdapter(List<City> mCityList) {
            super(R.layout.item_popu_text);
            this.parentCity = parentCity;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final City item) {
            helper.setText(R.id.popu_item_name, item.getName());
            TextView nameTextView = helper.getView(R.id.popu_item_name);
            if (helper.getPosition() == getthisPosition()) {
                nameTextView.setTextColor(Color.parseColor("#134a82"));
            } else
                nameTextView.setTextColor(Color.parseColor("#545454"));
            helper.getView(R.id.popu_item_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed and the label updated before the history and list
                    // work that follows.
                    cityPop.dismiss();
                    supplyTypeAddressImage.setImageResource(R.mipmap.supply_down);
                    supplyTypeAddress.setText(item.getName());
                    Boolean isHave = false;
                    // Only a city whose name is not yet in histroyCities is written to
                    // historyHelper.
                    for (City city : histroyCities) {
                        if (city.getName().equals(item.getName())) {
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        historyHelper.insertCity(item);
                    }
                    city = "";
                    city = item.getName();
                    cleanTop.setVisibility(View.VISIBLE);
                    historyCityRecyclerView.setVisibility(View.VISIBLE);
                    histroyCities.add(item);
                    historyCityAdapter.notifyDataSetChanged();
                    page = 1;
                    supplyBusinessList.clear();
                    supplyOfferAdapter.notifyDataSetChanged();
                    // Sends the city just stored in the field, keeping the current product filter.
                    getRequestData(page, productId, productName, item.getName());
                    // The highlight is updated after dismissal; the next opening builds a new
                    // adapter, so it starts again at row 0.
                    setThisPosition(helper.getPosition());
                    CityChildAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * First column of the city popup; the row at thisPosition gets the filled highlight
     * background.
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
        protected void convert(final BaseViewHolder helper, final City item) {
            TextView nameTextView = helper.getView(R.id.popu_item_name);
            helper.setText(R.id.popu_item_name, item.getName());
            if (helper.getPosition() == getthisPosition()) {
                nameTextView.setBackgroundColor(Color.parseColor("#134a82"));
                nameTextView.setTextColor(Color.WHITE);
            } else {
                nameTextView.setBackgroundColor(Color.parseColor("#f9f7fa"));
                nameTextView.setTextColor(Color.parseColor("#545454"));
            }
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the second column with the tapped entry's children; this tap alone
                    // does not change the city filter.
                    cityChildList.clear();
                    cityChildList.addAll(item.getChildren());
                    cityChildAdapter.notifyDataSetChanged();
                    setThisPosition(helper.getPosition());
                    CityAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Recent-products grid in the product popup; a tap applies that product directly without
     * walking the tree.
     */
    class HistoryProductAdapter extends BaseQuickAdapter<ProductTypeName, BaseViewHolder> {

        private List<ProductTypeName> historyProductList;

        public HistoryProductAdapter(List<ProductTypeName> historyProductList) {
            super(R.layout.history_choose_item);
            this.historyProductList = historyProductList;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ProductTypeName item) {
            TextView historyName = helper.getView(R.id.historyName);
            helper.setText(R.id.historyName, item.getName());
            historyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supplyTypeName.setText(item.getName());
                    supplyTypeAddressImage.setImageResource(R.mipmap.supply_down);
                    pop.dismiss();
                    page = 1;
                    supplyBusinessList.clear();
                    supplyOfferAdapter.notifyDataSetChanged();
                    productId = "";
                    productId = item.getId();
                    // Picking a product from history also drops the city filter: city becomes null
                    // and the address label shows its default text.
                    city = null;
                    supplyTypeAddress.setText("全部");
                    // An empty product name is passed directly; the productName field is not
                    // touched.
                    getRequestData(page, item.getId(), "", city);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows at most 8 chips: with 11 saved products only the first 8 in list order are
            // bound, and with 5 all 5 are.
            return historyProductList.size() < 8 ? historyProductList.size() : 8;
        }
    }

    /**
     * Recent-cities grid in the city popup; a tap applies that city directly.
     */
    class HistoryCityAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

        private List<City> histroyCities;

        public HistoryCityAdapter(List<City> histroyCities) {
            super(R.layout.history_choose_item);
            this.histroyCities = histroyCities;
        }

        @Override
        protected void convert(BaseViewHolder helper, final City item) {
            TextView historyName = helper.getView(R.id.historyName);
            helper.setText(R.id.historyName, item.getName());
            historyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supplyTypeAddress.setText(item.getName());
                    supplyTypeAddressImage.setImageResource(R.mipmap.supply_down);
                    cityPop.dismiss();
                    page = 1;
                    // Changes only the city and keeps the current product filter.
                    city = item.getName();
                    supplyBusinessList.clear();
                    supplyOfferAdapter.notifyDataSetChanged();
                    getRequestData(page, productId, productName, item.getName());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Same cap of 8 as the product history: with 3 cities all 3 show, and with 12 the
            // first 8 do.
            return histroyCities.size() < 8 ? histroyCities.size() : 8;
        }
    }
}
