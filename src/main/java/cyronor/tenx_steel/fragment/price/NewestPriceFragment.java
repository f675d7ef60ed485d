/*
 * Shows a paged list of prices for one entry of a three-level product menu, with a row of filter
 * tabs above it. getChooseList finds the third-level entries under a chosen top-level name in the
 * app-wide "menuType" cache, fetching and storing that menu first if the cache is empty. It then
 * builds the tabs for the first entry and requests page 1. Tabs, the entry dropdown, the filter
 * popups and pull-to-refresh all write the same fields (filter values, page, path, tableName,
 * productParameter) and call getPriceList, which fills priceListBeanList in place for the list
 * adapter. getChooseList uses priceType, popuAdapter and linearTab, so initView must have run
 * before it.
 */
package cyronor.tenx_steel.fragment.price;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.price.PriceActivity;
import cyronor.tenx_steel.activitys.price.PriceDetailActivity;
import cyronor.tenx_steel.adapter.NewestPriceAdapter;
import cyronor.tenx_steel.adapter.PriceMarketAdapter;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.ConditionBean;
import cyronor.tenx_steel.bean.MenuProductParameter;
import cyronor.tenx_steel.bean.MenuProductType;
import cyronor.tenx_steel.bean.PriceListBean;
import cyronor.tenx_steel.db.ProductHistoryHelper;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AdInfoUtil;
import cyronor.tenx_steel.utils.Util;

public class NewestPriceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach. initData reads the host's chooseProductType and chooseProductTypeScend
     * fields to pick the first menu entry.
     */
    private PriceActivity activity;
    IRequestServer requestServer = new RequestServerImpl();
    private RecyclerView linearTab, priceRecyclerView, popuRecyclerView;
    private TwinklingRefreshLayout supplyRefreshLayout;
    private NewestPriceAdapter newestPriceAdapter;
    private List<String> tabs = new ArrayList<>();
    /**
     * Filter values sent with every price request, where an empty string means no filter.
     * productId, marketId, originId and typeId hold condition ids. standard and texture hold
     * condition names. saste holds an id or a name, depending on which popup set it.
     */
    private String productId = "", standard = "", texture = "", marketId = "", originId = "", saste = "", typeId = "";
    private FilterHeaderAdapter filterHeaderAdapter;
    /**
     * Second-level children of the chosen top-level menu entry. Rebuilt on each getChooseList
     * call.
     */
    List<MenuProductType> childsPrice = new ArrayList<>();
    /**
     * Third-level entries listed in the dropdown. PopuAdapter holds this same list instance, so it
     * is cleared and filled in place and then notified, never replaced.
     */
    List<MenuProductType> thirdPrice = new ArrayList<>();
    private TextView priceType;
    private PopuAdapter popuAdapter;
    private DialogAdapter conditionAdapter;
    /**
     * One-based page number. Load-more increments it, and every new entry, filter or refresh sets
     * it back to 1.
     */
    private int page = 1;
    /**
     * Given to newestPriceAdapter by setNewData, so getPriceList mutates it in place and only
     * needs notifyDataSetChanged to redraw.
     */
    private List<PriceListBean> priceListBeanList = new ArrayList<>();
    /**
     * Parameters of the current menu entry. Their tasteFlag, notTexture and notMarket values
     * choose the tab set, and tasteFlag 2 blocks the detail screen.
     */
    private MenuProductParameter productParameter = null;
    /**
     * Text currently shown on each tab. setTabs seeds it with the default label and a popup pick
     * replaces it, so a tab click can match its label back to the filter it stands for.
     */
    private String chooseProductTitle = "", chooseStandardTitle = "", chooseTextureTitle = "", chooseMarketIdTitle = "";
    private String chooseOriginIdTitle = "", chooseTasteTitle = "", chooseTasteTitleFor = "", choosetTypeTitle = "";
    private PriceMarketAdapter priceMarketAdapter;
    /**
     * Kept as a field because HistoryMarketAdapter's click handler must dismiss the open market
     * popup.
     */
    private PopupWindow marketPop;
    private ImageView noDataBack, imageChoosePrice, comeBackToTop;
    /**
     * Both are copied from the current menu entry. They are read by refresh, load-more and the
     * detail screen intent.
     */
    private String path, tableName;
    private View viewBg;
    /**
     * Saved markets read from the history database when the market tab is clicked. The grid in the
     * market popup shows up to 8 of them.
     */
    private List<ConditionBean> conditionHistoryBeans = new ArrayList<>();
    private HistoryMarketAdapter historyMarketAdapter;
    private ProductHistoryHelper historyHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.newest_price_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a PriceActivity, since initData depends on
        // that activity's fields.
        activity = (PriceActivity) context;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        historyHelper = new ProductHistoryHelper(getActivity());
        linearTab = (RecyclerView) view.findViewById(R.id.price_linear_tab);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_vip_permissions);
        priceType = (TextView) view.findViewById(R.id.product_price_type);
        comeBackToTop = (ImageView) view.findViewById(R.id.price_comeback_top);
        comeBackToTop.setOnClickListener(this);
        comeBackToTop.setVisibility(View.INVISIBLE);
        priceRecyclerView = (RecyclerView) view.findViewById(R.id.price_recycler_view);
        priceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        newestPriceAdapter = new NewestPriceAdapter(getActivity());
        noDataBack = (ImageView) view.findViewById(R.id.noDataBack);
        // The empty view holds an animated loading image. The adapter shows it while
        // priceListBeanList is empty, which is the case until the first response arrives.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.null_data_view, null);
        ImageView loadingRecyceler = (ImageView) inflate.findViewById(R.id.loadingRecyceler);
        Glide.with(getActivity()).load(R.mipmap.loading).into(loadingRecyceler);
        newestPriceAdapter.setEmptyView(inflate);
        // Passes the field's list itself. Later clear and addAll calls on priceListBeanList are
        // what the adapter displays.
        newestPriceAdapter.setNewData(priceListBeanList);

        priceRecyclerView.setAdapter(newestPriceAdapter);
        supplyRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.supplyRefreshLayout);
        // Reaching the bottom of the list starts load-more by itself, which runs onLoadMore in
        // setDataListener.
        supplyRefreshLayout.setAutoLoadMore(true);
        imageChoosePrice = (ImageView) view.findViewById(R.id.price_choose_type);
        imageChoosePrice.setOnClickListener(this);
        popuRecyclerView = (RecyclerView) view.findViewById(R.id.popuRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        popuRecyclerView.setLayoutManager(manager);
        // The list goes both to the constructor, for the last-row divider check, and to setNewData
        // as the data, so both use the same thirdPrice instance.
        popuAdapter = new PopuAdapter(thirdPrice);
        popuAdapter.setNewData(thirdPrice);
        popuRecyclerView.setAdapter(popuAdapter);
        viewBg = view.findViewById(R.id.viewBg);
        ConvenientBanner newsConvenientBanner = (ConvenientBanner) view.findViewById(R.id.newsConvenientBanner);
        // Loads the banner for this screen by passing a fixed page key to AdInfoUtil.
        AdInfoUtil.adInfo(getActivity(), "价格列表页", newsConvenientBanner);


        newestPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap first closes the entry dropdown if it is open.
                if (popuRecyclerView.getVisibility() == View.VISIBLE) {
                    popuRecyclerView.setVisibility(View.GONE);
                }
                // Entries whose tasteFlag is 2 have no detail page. The tap shows a toast and
                // returns before any intent is built.
                if (productParameter != null) {
                    Integer tasteFlag = productParameter.getTasteFlag();
                    if (tasteFlag != null) {
                        if (tasteFlag == 2) {
                            Toast.makeText(getActivity(), "暂无详情", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                Intent intent = new Intent(getActivity(), PriceDetailActivity.class);
                // The tapped row goes to PriceDetailActivity together with the entry's path,
                // tableName and parameters, so the detail screen can query the same table.
                intent.putExtra("priceListBeanList", ((Serializable) priceListBeanList.get(position)));
                // Rows from "price/formalDatas" take their title from priceFormName, and rows from
                // any other path use typeName. path is set whenever an entry is chosen, before
                // rows can exist.
                if (path.equals("price/formalDatas")) {
                    intent.putExtra("type", priceListBeanList.get(position).getPriceFormName());
                } else {
                    intent.putExtra("type", priceListBeanList.get(position).getTypeName());
                }
                intent.putExtra("path", path);
                intent.putExtra("tableName", tableName);
                intent.putExtra("typeParamer", productParameter);
                startActivity(intent);
            }
        });
        priceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int scollYDistance = getScollYDistance(layoutManager);
                // The back-to-top button shows once the estimated offset reaches 800 px. Below
                // that it is set to GONE, not to the INVISIBLE state used in initView.
                if (scollYDistance >= 800) {
                    comeBackToTop.setVisibility(View.VISIBLE);
                } else {
                    comeBackToTop.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Estimates the vertical scroll offset as position × height of the first visible row minus
     * that row's top, which assumes every row has that height. For example, at position 10 with 90
     * px rows and top -30, the result is 900 + 30 = 930. It returns 0 when no view is found, such
     * as for an empty list where the first visible position is -1.
     */
    public int getScollYDistance(LinearLayoutManager manager) {
        int position = manager.findFirstVisibleItemPosition();
        View firstVisiableChildView = manager.findViewByPosition(position);
        int itemHeight = 0;
        int firstVisiableChildViewTop = 0;
        if (firstVisiableChildView != null) {
            firstVisiableChildViewTop = firstVisiableChildView.getTop();
            itemHeight = firstVisiableChildView.getHeight();
            return position * itemHeight - firstVisiableChildViewTop;
        }
        return 0;
    }

    /**
     * chooseType names the top-level entry and popuText names the second-level entry to look
     * under. choosePriceType filters third-level names by substring. A non-blank isChoosed clears
     * every filter first. If choosePriceType is blank, all third-level children of the first
     * second-level child are used instead.
     */
    public void getChooseList(final String chooseType, final String choosePriceType, final String popuText, final String isChoosed) {
        if (Util.isNotBlack(isChoosed)) {
            productId = "";
            standard = "";
            texture = "";
            marketId = "";
            originId = "";
            saste = "";
            typeId = "";
        }
        // Clears in place rather than replacing the lists, so popuAdapter keeps pointing at the
        // live thirdPrice.
        if (!childsPrice.isEmpty()) childsPrice.clear();
        if (!thirdPrice.isEmpty()) thirdPrice.clear();
        // Unchecked cast of an app-wide cache entry. Null means it was never stored.
        List<MenuProductType> menuTypes = (List<MenuProductType>) MyApplication.map.get("menuType");
        if (menuTypes == null) {
            // No product channel has loaded the menu yet: fetch it as StripFragment does, keep it
            // under the same key and go on with the same choice.
            requestServer.selectMenuFormat(getActivity(), new BaseActivity.WebServiceCallBack() {
                @Override
                public void callBack(String result) throws JSONException {
                    BackMessage<List<MenuProductType>> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<List<MenuProductType>>>() {
                    }.getType());
                    // If the response has no data, nothing more happens: no list, no tabs and no
                    // retry.
                    if (backMessage.getData() != null) {
                        MyApplication.map.put("menuType", backMessage.getData());
                        // The second call finds the stored menu and runs the else branch with the
                        // same arguments.
                        getChooseList(chooseType, choosePriceType, popuText, isChoosed);
                    }
                }

                @Override
                public void callBackError(String error, String message) {
                    Util.prompt(getActivity(), error, message);
                }
            });
        } else {
            // Collects the children of every top-level entry whose name equals chooseType. At
            // least one match with children is required, because get(0) below expects a non-empty
            // list.
            for (MenuProductType menuProductType : menuTypes) {
                if (menuProductType.getMenuName().equals(chooseType)) {
                    childsPrice.addAll(menuProductType.getChilds());
                }
            }
            if (!Util.isNotBlack(choosePriceType)) {
                // With no second-level filter, the first second-level child supplies every
                // third-level entry.
                thirdPrice.addAll(childsPrice.get(0).getChilds());
            } else {
                List<MenuProductType> scendList = new ArrayList<>();
                for (MenuProductType child : childsPrice) {
                    if (child.getMenuName().equals(popuText)) {
                        List<MenuProductType> childChilds = child.getChilds();
                        scendList.addAll(childChilds);
                    }
                }
                if (!scendList.isEmpty()) {
                    for (MenuProductType child : scendList) {
                        // This is a substring match, so several entries can qualify. The first one
                        // added becomes the initial selection below.
                        if (child.getMenuName().contains(choosePriceType)) {
                            thirdPrice.add(child);
                        }
                    }
                }
            }
            // The first third-level entry becomes the selection, so thirdPrice must not be empty
            // here.
            setTabs(thirdPrice.get(0));
            priceType.setText(thirdPrice.get(0).getMenuName());
            page = 1;
            // The request is given the entry's values directly, because the path, tableName and
            // productParameter fields are only assigned on the following lines. Refresh and
            // load-more read those fields later.
            getPriceList(String.valueOf(page), "20", thirdPrice.get(0).getTableName(), thirdPrice.get(0).getPath(), productId, standard, texture, marketId, originId, saste, typeId, thirdPrice.get(0).getPam(), "false");
            tableName = thirdPrice.get(0).getTableName();
            path = thirdPrice.get(0).getPath();
            productParameter = thirdPrice.get(0).getPam();
            popuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // If both the top-level and second-level choices from the host are non-blank and not "0",
        // both are used. With only the top-level choice, the whole first sub-group is used.
        // Otherwise the fixed top-level name "带钢" is used. "0" is treated the same as blank.
        if (Util.isNotBlack(activity.chooseProductTypeScend) && !activity.chooseProductTypeScend.equals("0") && Util.isNotBlack(activity.chooseProductType) && !activity.chooseProductType.equals("0")) {
            getChooseList(activity.chooseProductType, activity.chooseProductTypeScend, "价格","");
        } else if ((!Util.isNotBlack(activity.chooseProductTypeScend) || activity.chooseProductTypeScend.equals("0")) && Util.isNotBlack(activity.chooseProductType) && !activity.chooseProductType.equals("0")) {
            getChooseList(activity.chooseProductType, "", "价格","");
        } else {
            getChooseList("带钢", "", "价格","");
        }
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        // Both handlers reuse the stored entry and filter fields, so a refresh repeats the current
        // query from page 1 and load-more asks for the next page.
        supplyRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                getPriceList(String.valueOf(page), "20", tableName, path, productId, standard, texture, marketId, originId, saste, typeId, productParameter, "false");
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // page is incremented before the request. The error callback steps it back if the
                // load fails.
                page++;
                getPriceList(String.valueOf(page), "20", tableName, path, productId, standard, texture, marketId, originId, saste, typeId, productParameter, "true");
            }
        });
    }

    /**
     * Rebuilds the tab labels from the entry's path and parameter flags. It then seeds the title
     * fields with the default labels and gives linearTab a new grid adapter with one column per
     * tab.
     */
    private void setTabs(MenuProductType menuProductType) {
        tabs.clear();
        MenuProductParameter pam = menuProductType.getPam();
        // For "price/formalDatas": tasteFlag 1 gives 品名, 品位, 市场, 产地. tasteFlag 2 gives 品名, 品位,
        // 交货地. A non-zero notTexture gives 品名, 规格, 市场, 产地. Anything else gives five tabs with 材质.
        // In three of these variants, notMarket 1 removes 市场.
        if (menuProductType.getPath().equals("price/formalDatas")) {
            if (pam != null) {
                if (pam.getTasteFlag() != null && pam.getTasteFlag() == 1) {
                    tabs.add("品名");
                    tabs.add("品位");
                    tabs.add("市场");
                    tabs.add("产地");
                    if (pam.getNotMarket() != null && pam.getNotMarket() == 1) {
                        // remove(Object) removes by value here, because the argument is a String
                        // and not an index.
                        tabs.remove("市场");
                    }
                } else if (pam.getTasteFlag() != null && pam.getTasteFlag() == 2) {
                    tabs.add("品名");
                    tabs.add("品位");
                    tabs.add("交货地");
                } else if (pam.getNotTexture() != null && pam.getNotTexture() != 0) {
                    if (pam.getNotTexture() != null || pam.getNotTexture() == 1) {
                        tabs.add("品名");
                        tabs.add("规格");
                        tabs.add("市场");
                        tabs.add("产地");
                        if (pam.getNotMarket() != null && pam.getNotMarket() == 1) {
                            tabs.remove("市场");
                        }
                    }

                } else {
                    tabs.add("品名");
                    tabs.add("材质");
                    tabs.add("规格");
                    tabs.add("市场");
                    tabs.add("产地");
                    if (pam.getNotMarket() != null && pam.getNotMarket() == 1) {
                        tabs.remove("市场");
                    }
                }
            } else {
                // With no parameters, the full five-tab set is used and 市场 is never removed.
                tabs.add("品名");
                tabs.add("材质");
                tabs.add("规格");
                tabs.add("市场");
                tabs.add("产地");
            }
        } else if (menuProductType.getPath().equals("price/settleDatas")) {
            if (pam != null && pam.getNotTexture() != null && pam.getNotTexture() == 1) {
                tabs.add("分类");
                tabs.add("品种");
                tabs.add("规格");
            } else {
                tabs.add("分类");
                tabs.add("品种");
                tabs.add("规格");
                tabs.add("材质");
            }
        }

        if (linearTab != null) {
            if (linearTab.getChildCount() > 0) {
                // Drops any child views still attached from the previous tab set before the new
                // adapter is installed.
                linearTab.removeAllViews();
            }
        }
        // Each label resets its own title field to the default text. 品名 and 品种 share
        // chooseProductTitle, and 产地 and 交货地 share chooseOriginIdTitle. Title fields whose tabs
        // are not in the new set keep their earlier values.
        for (String tab : tabs) {
            if (tab.equals("品名")) {
                chooseProductTitle = "品名";
            } else if (tab.equals("规格")) {
                chooseStandardTitle = "规格";
            } else if (tab.equals("材质")) {
                chooseTextureTitle = "材质";
            } else if (tab.equals("市场")) {
                chooseMarketIdTitle = "市场";
            } else if (tab.equals("产地")) {
                chooseOriginIdTitle = "产地";
            } else if (tab.equals("交货地")) {
                chooseOriginIdTitle = "交货地";
            } else if (tab.equals("品味")) {
                chooseTasteTitle = "品味";
            } else if (tab.equals("品位")) {
                chooseTasteTitleFor = "品位";
            } else if (tab.equals("品种")) {
                chooseProductTitle = "品种";
            } else if (tab.equals("分类")) {
                choosetTypeTitle = "分类";
            }
        }
        // The span count equals the number of tabs, so each tab gets an equal column.
        linearTab.setLayoutManager(new GridLayoutManager(getActivity(), tabs.size()));
        // The adapter keeps the same tabs list, so a popup pick can rename a tab with tabs.set and
        // a notify.
        filterHeaderAdapter = new FilterHeaderAdapter(menuProductType, tabs);
        filterHeaderAdapter.setNewData(tabs);
        linearTab.setAdapter(filterHeaderAdapter);
    }

    //按所点的筛选条件请求可选项
    private void getConditionList(MenuProductType menuProductType, String chooseTitle, int position, String chooseCondition, ImageView chooseImage) {
        // The popup is opened with an empty list before the request goes out. The callback then
        // fills that same list and notifies the adapter that showDialog just created, so
        // showDialog must run first.
        List<ConditionBean> conditionList = new ArrayList<>();
        showDialog(conditionList, chooseTitle, menuProductType, position, chooseImage);
        requestServer.getPriceTypeHeader(getActivity(), menuProductType.getTableName(), chooseCondition, menuProductType.getPam(), new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<List<ConditionBean>> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<List<ConditionBean>>>() {
                }.getType());
                // A "全部" row with an empty id is put first, so choosing it clears that filter.
                ConditionBean conditionBean = new ConditionBean();
                conditionBean.setConditionId("");
                conditionBean.setConditionName("全部");
                conditionList.add(conditionBean);
                List<ConditionBean> data = backMessage.getData();
                if (data != null) {
                    conditionList.addAll(data);
                }
                // The market popup drops the "全部" row because it has its own all-markets button,
                // which clears marketId.
                if (chooseTitle.equals("选择市场")) {
                    conditionList.remove(0);
                    priceMarketAdapter.notifyDataSetChanged();
                } else {
                    conditionAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void callBackError(String error, String message) {
                Util.prompt(getActivity(), error, message);
            }
        });
    }

    /**
     * isRefesh "false" replaces the current rows and "true" appends the page to them. An empty
     * result list hides the list and refresh layout and shows the no-data image.
     */
    private void getPriceList(String page, String pageSize, String tableName, String path, String productId, String standard, String texture, String marketId, String originId, String saste, String typeId, MenuProductParameter productParameter, String isRefesh) {
        requestServer.queryPriceList(getActivity(), page, pageSize, tableName, path, productId, standard, texture, marketId, originId, saste, typeId, productParameter, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<List<PriceListBean>> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<List<PriceListBean>>>() {
                }.getType());
                List<PriceListBean> data = backMessage.getData();
                // The flag is compared as a string. Load-more is the only caller that passes
                // "true".
                if (isRefesh.equals("false")) {
                    if (!priceListBeanList.isEmpty()) {
                        priceListBeanList.clear();
                    }
                }
                if (data != null)
                    priceListBeanList.addAll(data);
                // A load-more that returns no rows keeps the earlier rows on screen, because the
                // list is still non-empty.
                if (priceListBeanList.isEmpty()) {
                    priceRecyclerView.setVisibility(View.GONE);
                    supplyRefreshLayout.setVisibility(View.GONE);
                    noDataBack.setVisibility(View.VISIBLE);
                } else {
                    noDataBack.setVisibility(View.GONE);
                    priceRecyclerView.setVisibility(View.VISIBLE);
                    supplyRefreshLayout.setVisibility(View.VISIBLE);
                    newestPriceAdapter.notifyDataSetChanged();
                }
                // Both are finished, whichever one started the request, so neither spinner is left
                // running.
                supplyRefreshLayout.finishRefreshing();
                supplyRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // A failed refresh empties the list; a failed load-more keeps the loaded rows and
                // steps page back, unless a newer request has reset it.
                if (isRefesh.equals("false")) {
                    priceListBeanList.clear();
                } else if (NewestPriceFragment.this.page == Integer.parseInt(page)) {
                    NewestPriceFragment.this.page--;
                }
                // Redraws so a cleared list shows its empty view.
                newestPriceAdapter.notifyDataSetChanged();
                supplyRefreshLayout.finishRefreshing();
                supplyRefreshLayout.finishLoadmore();
            }
        });
    }


    /**
     * Toggles the entry dropdown and turns the arrow by 180°. setFillAfter keeps the arrow at its
     * end angle after the 500 ms animation.
     */
    private void showPopuwindow() {
        popuAdapter.notifyDataSetChanged();
        if (popuRecyclerView.getVisibility() == View.VISIBLE) {
            // Closing turns the arrow from 180° back to 0°.
            RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            imageChoosePrice.startAnimation(rotateAnimation);
            popuRecyclerView.setVisibility(View.GONE);
        } else {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            imageChoosePrice.startAnimation(rotateAnimation);
            popuRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes an open dropdown when the view is torn down. A turn from 180° to 360° ends at the
        // same angle as 0°.
        if (popuRecyclerView.getVisibility() == View.VISIBLE) {
            //创建合适的旋转动画对象
            RotateAnimation rotateAnimation = new RotateAnimation(180, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);//动画执行时长
            rotateAnimation.setFillAfter(true);//动画结束后保留旋转后的角度
            imageChoosePrice.startAnimation(rotateAnimation);
            popuRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.price_choose_type:
                showPopuwindow();
                break;
            case R.id.price_comeback_top:
                // Scrolls smoothly to the first row. The scroll listener then hides the button
                // once the offset falls under 800.
                priceRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }


    /**
     * One cell per tab label. A click works out which filter the current label stands for and
     * opens that filter's popup for the menu entry captured when setTabs ran.
     */
    class FilterHeaderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        MenuProductType menuProductType;
        List<String> tabs;

        public FilterHeaderAdapter(MenuProductType menuProductType, List<String> tabs) {
            super(R.layout.price_tab_three);
            this.menuProductType = menuProductType;
            this.tabs = tabs;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final String item) {
            TextView itemTabName = helper.getView(R.id.itemTabsName);
            View imageTabsName = helper.getView(R.id.itemTabsView);
            final ImageView imageChoose = helper.getView(R.id.image_product_name);
            LinearLayout itemTabsLayout = helper.getView(R.id.itemTabsLayout);
            itemTabName.setText(item);
            // The last tab hides its divider view.
            if (helper.getLayoutPosition() == tabs.size() - 1) {
                imageTabsName.setVisibility(View.INVISIBLE);
            }
            itemTabsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popuRecyclerView.getVisibility() == View.VISIBLE) {
                        popuRecyclerView.setVisibility(View.GONE);
                    }
                    String chooseCondition = "";
                    String chooseTitle = "";
                    // The first title that equals the clicked label decides the filter. Tabs that
                    // show the same text would resolve to the earliest branch. 品种 (settlement
                    // prices) and 交货地 (tasteFlag 2) share the 品名 and 产地 titles, so the menu
                    // entry tells their popup titles apart.
                    boolean settle = "price/settleDatas".equals(menuProductType.getPath());
                    // Integer.valueOf(2).equals(...) gives false when tasteFlag is null, where ==
                    // on the unboxed value would throw.
                    boolean delivery = menuProductType.getPam() != null && Integer.valueOf(2).equals(menuProductType.getPam().getTasteFlag());
                    // Settlement entries skip this branch, so their 品种 tab reaches the last branch
                    // and opens with the title 选择品种.
                    if (chooseProductTitle.equals(item) && !settle) {
                        chooseCondition = "productId";
                        chooseTitle = "选择品名";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    } else if (chooseStandardTitle.equals(item)) {
                        chooseCondition = "standard";
                        chooseTitle = "选择规格";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    } else if (chooseTextureTitle.equals(item)) {
                        chooseCondition = "texture";
                        chooseTitle = "选择材质";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    } else if (chooseMarketIdTitle.equals(item)) {
                        chooseCondition = "marketId";
                        chooseTitle = "选择市场";
                        // The click already runs on the UI thread, so runOnUiThread runs this at
                        // once. The saved markets are loaded before shouMarketDialog decides
                        // whether to show the history grid.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<ConditionBean> beans = historyHelper.selectMarker();
                                Log.i("tag", beans.toString());
                                if (beans != null) {
                                    if (!conditionHistoryBeans.isEmpty()) {
                                        conditionHistoryBeans.clear();
                                    }
                                    conditionHistoryBeans.addAll(beans);
                                    // historyMarketAdapter is null until a market popup has been
                                    // opened once. After that, it refers to the most recent
                                    // popup's grid.
                                    if (historyMarketAdapter != null) {
                                        historyMarketAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    } else if (chooseOriginIdTitle.equals(item) && !delivery) {
                        chooseCondition = "originId";
                        chooseTitle = "选择产地";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    } else if (chooseOriginIdTitle.equals(item)) {
                        chooseCondition = "originId";
                        chooseTitle = "选择交货地";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    } else if (chooseTasteTitle.equals(item)) {
                        chooseCondition = "taste";
                        chooseTitle = "选择品味";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    } else if (chooseTasteTitleFor.equals(item)) {
                        chooseCondition = "taste";
                        chooseTitle = "选择品位";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    } else if (choosetTypeTitle.equals(item)) {
                        chooseCondition = "typeId";
                        chooseTitle = "选择分类";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    } else if (chooseProductTitle.equals(item)) {
                        chooseCondition = "productId";
                        chooseTitle = "选择品种";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    }
                    // If no title matched, chooseTitle and chooseCondition stay empty, and the
                    // generic list popup opens with no title.
                    getConditionList(menuProductType, chooseTitle, helper.getLayoutPosition(), chooseCondition, imageChoose);
                }
            });


        }
    }


    /**
     * Dropdown of third-level entries. A click switches to that entry, clears every filter,
     * rebuilds the tabs and requests page 1.
     */
    class PopuAdapter extends BaseQuickAdapter<MenuProductType, BaseViewHolder> {
        private List<MenuProductType> thirdPrice;

        public PopuAdapter(List<MenuProductType> thirdPrice) {
            super(R.layout.item_popu_price);
            this.thirdPrice = thirdPrice;
        }

        @Override
        protected void convert(BaseViewHolder helper, final MenuProductType item) {
            TextView popuTextName = helper.getView(R.id.popuTextName);
            View viewBack = helper.getView(R.id.viewBack);
            // The last row hides its divider view, and recycled rows get it back.
            if (thirdPrice.size() - 1 == helper.getPosition()) {
                viewBack.setVisibility(View.GONE);
            } else {
                viewBack.setVisibility(View.VISIBLE);
            }
            popuTextName.setText(item.getMenuName());
            popuTextName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    priceType.setText(item.getMenuName());

                    if (popuRecyclerView.getVisibility() == View.VISIBLE) {
                        popuRecyclerView.setVisibility(View.GONE);
                    }
                    RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(500);
                    rotateAnimation.setFillAfter(true);
                    imageChoosePrice.startAnimation(rotateAnimation);

                    // The tabs are rebuilt from the clicked item before the fields are set. The
                    // request below also passes the item's values directly.
                    setTabs(item);
                    productParameter = item.getPam();
                    tableName = item.getTableName();
                    // Filter values belong to the previous entry's table, so all of them are
                    // cleared before the new query.
                    productId = "";
                    standard = "";
                    texture = "";
                    marketId = "";
                    originId = "";
                    saste = "";
                    typeId = "";
                    path = item.getPath();
                    getPriceList(String.valueOf(page), "20", item.getTableName(), item.getPath(), productId, standard, texture, marketId, originId, saste, typeId, item.getPam(), "false");
                }
            });
        }
    }

    /**
     * Plain text rows listing condition names for the generic filter popup.
     */
    class DialogAdapter extends BaseQuickAdapter<ConditionBean, BaseViewHolder> {

        public DialogAdapter() {
            super(R.layout.item_recycler__dialog);
        }

        @Override
        protected void convert(BaseViewHolder helper, ConditionBean item) {
            helper.setText(R.id.item_recycler_content, item.getConditionName());
        }
    }

    private void showDialog(final List<ConditionBean> conditionList, final String title, final MenuProductType menuProductType, final int tabsposition, final ImageView chooseImage) {
        // Market picks use the indexed popup with history. Every other filter uses a drop-down
        // list under the tab row and shows viewBg behind it.
        if (title.equals("选择市场")) {
            shouMarketDialog(conditionList, title, menuProductType, tabsposition, chooseImage);

        } else {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.common_dialog_layout, null);
            final PopupWindow conditionPop = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            //才能在"点Popupwindow弹窗以外的界面"会" 隐藏Popupwindow弹窗"
            conditionPop.setOutsideTouchable(true);
            // 获取焦点
            conditionPop.setFocusable(true);
            conditionPop.showAsDropDown(linearTab);
            viewBg.setVisibility(View.VISIBLE);
            ImageView commonBack = dialogView.findViewById(R.id.dialog_common_back);
            TextView commonTitle = dialogView.findViewById(R.id.dialog_common_title);
            RelativeLayout dialogTop = dialogView.findViewById(R.id.dialogTop);
            dialogTop.setVisibility(View.GONE);
            RecyclerView dialogRecyclerView = dialogView.findViewById(R.id.dialog_common_recycler);
            dialogRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A new adapter is made for each popup, and the field is replaced, so the request
            // callback in getConditionList notifies the popup that is currently open.
            conditionAdapter = new DialogAdapter();
            conditionAdapter.setNewData(conditionList);
            dialogRecyclerView.setAdapter(conditionAdapter);
            commonTitle.setText(title);
            commonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    conditionPop.dismiss();
                }
            });
            conditionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismissal, by back button, outside touch or a pick, the tab's arrow
                    // resets and the backdrop is hidden.
                    chooseImage.setImageResource(R.mipmap.lowertriangle);
                    viewBg.setVisibility(View.GONE);
                }
            });
            conditionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (popuRecyclerView.getVisibility() == View.VISIBLE) {
                        popuRecyclerView.setVisibility(View.GONE);
                    }
                    // Each branch stores the picked value: the id for most filters, and the name
                    // for 规格, 材质 and 品位. It also stores the label, and maps "全部" back to the
                    // default tab text. For example, picking "全部" under 选择规格 sets standard to
                    // "全部", which is cleared to "" further down, and the tab reads 规格.
                    String titles = "";
                    if (title.equals("选择品名")) {
                        productId = conditionList.get(position).getConditionId();
                        chooseProductTitle = (conditionList.get(position).getConditionName());
                        if (chooseProductTitle.equals("全部")) {
                            chooseProductTitle = "品名";
                            titles = "品名";
                        } else {
                            titles = conditionList.get(position).getConditionName();
                        }
                    } else if (title.equals("选择规格")) {
                        standard = conditionList.get(position).getConditionName();
                        chooseStandardTitle = (conditionList.get(position).getConditionName());
                        if (chooseStandardTitle.equals("全部")) {
                            chooseStandardTitle = "规格";
                            titles = "规格";
                        } else {
                            titles = conditionList.get(position).getConditionName();
                        }

                    } else if (title.equals("选择材质")) {
                        texture = conditionList.get(position).getConditionName();
                        chooseTextureTitle = (conditionList.get(position).getConditionName());
                        if (chooseTextureTitle.equals("全部")) {
                            chooseTextureTitle = "材质";
                            titles = "材质";
                        } else {
                            titles = conditionList.get(position).getConditionName();
                        }
                    } else if (title.equals("选择交货地")) {
                        originId = conditionList.get(position).getConditionId();
                        chooseOriginIdTitle = (conditionList.get(position).getConditionName());
                        if (chooseOriginIdTitle.equals("全部")) {
                            chooseOriginIdTitle = "交货地";
                            titles = "交货地";
                        } else {
                            titles = conditionList.get(position).getConditionName();
                        }
                    } else if (title.equals("选择产地")) {
                        chooseOriginIdTitle = (conditionList.get(position).getConditionName());
                        originId = conditionList.get(position).getConditionId();
                        if (chooseOriginIdTitle.equals("全部")) {
                            chooseOriginIdTitle = "产地";
                            titles = "产地";
                        } else {
                            titles = conditionList.get(position).getConditionName();
                        }
                    } else if (title.equals("选择品味")) {
                        saste = conditionList.get(position).getConditionId();
                        chooseTasteTitle = (conditionList.get(position).getConditionName());
                        if (chooseTasteTitle.equals("全部")) {
                            chooseTasteTitle = "品味";
                            titles = "品味";
                        } else {
                            titles = conditionList.get(position).getConditionName();
                        }

                    } else if (title.equals("选择品位")) {
                        saste = conditionList.get(position).getConditionName();
                        chooseTasteTitleFor = (conditionList.get(position).getConditionName());
                        if (chooseTasteTitleFor.equals("全部")) {
                            chooseTasteTitleFor = "品位";
                            titles = "品位";
                        } else {
                            titles = conditionList.get(position).getConditionName();
                        }
                        Log.i("tag", titles + "******" + saste);
                    } else if (title.equals("选择品种")) {
                        productId = conditionList.get(position).getConditionId();
                        chooseProductTitle = (conditionList.get(position).getConditionName());
                        if (chooseProductTitle.equals("全部")) {
                            chooseProductTitle = "品种";
                            titles = "品种";
                        } else {
                            titles = conditionList.get(position).getConditionName();
                        }
                    } else if (title.equals("选择分类")) {
                        typeId = conditionList.get(position).getConditionId();
                        choosetTypeTitle = (conditionList.get(position).getConditionName());
                        if (choosetTypeTitle.equals("全部")) {
                            choosetTypeTitle = "分类";
                            titles = "分类";
                        } else {
                            titles = conditionList.get(position).getConditionName();
                        }
                    }
                    // tabsposition is the clicked tab's index, so only that tab's text changes.
                    tabs.set(tabsposition, titles);
                    filterHeaderAdapter.notifyDataSetChanged();
                    conditionPop.dismiss();
                    // Name-valued filters can hold the literal "全部". Id-valued ones already hold
                    // the empty id of the prepended row.
                    if (productId.equals("全部")) {
                        productId = "";
                    }
                    if (standard.equals("全部")) {
                        standard = "";
                    }
                    if (texture.equals("全部")) {
                        texture = "";
                    }
                    if (marketId.equals("全部")) {
                        marketId = "";
                    }
                    if (originId.equals("全部")) {
                        originId = "";
                    }
                    if (saste.equals("全部")) {
                        saste = "";
                    }
                    if (typeId.equals("全部")) {
                        typeId = "";
                    }
                    // The query runs against the entry the tab was built for, and the stored
                    // parameters are synced to it for later refreshes.
                    productParameter = menuProductType.getPam();
                    page = 1;
                    getPriceList(String.valueOf(page), "20", menuProductType.getTableName(), menuProductType.getPath(), productId, standard, texture, marketId, originId, saste, typeId, menuProductType.getPam(), "false");
                }
            });

        }
    }

    /**
     * Builds the market popup with a grid of recent markets, an all-markets button and an indexed
     * market list. The request callback fills conditionList after the popup is already on screen.
     */
    private void shouMarketDialog(List<ConditionBean> conditionList, final String title, final MenuProductType menuProductType, final int tabsposition, final ImageView chooseImage) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_market, null);
        marketPop = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        marketPop.showAsDropDown(linearTab);
        marketPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chooseImage.setImageResource(R.mipmap.lowertriangle);
            }
        });
        TextView allMarket = dialogView.findViewById(R.id.allMarket);
        final RecyclerView historyRecyclerView = dialogView.findViewById(R.id.historyRecyclerView);
        historyRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The grid shares conditionHistoryBeans, which was filled from the database just before
        // this popup was built.
        historyMarketAdapter = new HistoryMarketAdapter(menuProductType, tabsposition, conditionHistoryBeans);
        historyMarketAdapter.setNewData(conditionHistoryBeans);
        historyRecyclerView.setAdapter(historyMarketAdapter);
        RelativeLayout cleanTop = dialogView.findViewById(R.id.cleanTop);
        // Whether the history grid shows is decided once, when the popup opens.
        if (conditionHistoryBeans.isEmpty()) {
            historyRecyclerView.setVisibility(View.GONE);
            cleanTop.setVisibility(View.GONE);
        }
        IndexableLayout indexableLayout = dialogView.findViewById(R.id.indexableLayout);
        TextView cleanAll = dialogView.findViewById(R.id.cleanAll);
        indexableLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        priceMarketAdapter = new PriceMarketAdapter(getActivity());
        indexableLayout.setAdapter(priceMarketAdapter);
        priceMarketAdapter.setDatas(conditionList);
        indexableLayout.setOverlayStyle_Center();

        cleanAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the in-memory history and its database table together, so the next market
                // tab click loads nothing.
                conditionHistoryBeans.clear();
                historyMarketAdapter.notifyDataSetChanged();
                historyHelper.cleanMarketDatabase(getActivity());
                historyRecyclerView.setVisibility(View.GONE);
            }
        });
        allMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts back the default 市场 label and clears only marketId. The other filters stay
                // as they are.
                tabs.set(tabsposition, "市场");
                filterHeaderAdapter.notifyDataSetChanged();
                chooseMarketIdTitle = "市场";
                marketId = "";
                marketPop.dismiss();
                productParameter = menuProductType.getPam();
                page = 1;
                getPriceList(String.valueOf(page), "20", menuProductType.getTableName(), menuProductType.getPath(), productId, standard, texture, marketId, originId, saste, typeId, menuProductType.getPam(), "false");
            }
        });
        indexableLayout.setCompareMode(0);
        priceMarketAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<ConditionBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, ConditionBean entity) {
                if (popuRecyclerView.getVisibility() == View.VISIBLE) {
                    popuRecyclerView.setVisibility(View.GONE);
                }   Boolean isHave = false;
                // Checks by name whether the market is already saved, so a repeat pick is not
                // inserted again.
                for (ConditionBean bean : conditionHistoryBeans) {
                    if (bean.getConditionName().equals(entity.getConditionName())) {
                        isHave = true;
                    }
                }
                historyMarketAdapter.notifyDataSetChanged();
                marketId = entity.getConditionId();
                chooseMarketIdTitle = entity.getConditionName();
                tabs.set(tabsposition, entity.getConditionName());
                filterHeaderAdapter.notifyDataSetChanged();
                marketPop.dismiss();
                productParameter = menuProductType.getPam();
                // The new entry goes only to the database. The in-memory list picks it up on the
                // next market tab click.
                if (!isHave) {
                    historyHelper.insertHistryMarket(entity);
                }
                page = 1;
                getPriceList(String.valueOf(page), "20", menuProductType.getTableName(), menuProductType.getPath(), productId, standard, texture, marketId, originId, saste, typeId, menuProductType.getPam(), "false");
            }
        });
    }

    /**
     * Recent-market grid. A click makes the item's condition id the market filter.
     */
    class HistoryMarketAdapter extends BaseQuickAdapter<ConditionBean, BaseViewHolder> {
        private MenuProductType menuProductType;
        private int tabsposition;
        private List<ConditionBean> conditionHistoryBeans;

        public HistoryMarketAdapter(MenuProductType menuProductType, int tabsposition, List<ConditionBean> conditionHistoryBeans) {
            super(R.layout.history_choose_item);
            this.menuProductType = menuProductType;
            this.tabsposition = tabsposition;
            this.conditionHistoryBeans = conditionHistoryBeans;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ConditionBean item) {
            TextView historyName = helper.getView(R.id.historyName);
            helper.setText(R.id.historyName, item.getConditionName());
            historyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A history pick sets the market filter exactly as a pick from the indexed
                    // list does, but it inserts nothing into the history.
                    chooseMarketIdTitle = (item.getConditionName());
                    marketId = item.getConditionId();
                    tabs.set(tabsposition, item.getConditionName());
                    filterHeaderAdapter.notifyDataSetChanged();
                    marketPop.dismiss();
                    productParameter = menuProductType.getPam();
                    page = 1;
                    getPriceList(String.valueOf(page), "20", menuProductType.getTableName(), menuProductType.getPath(), productId, standard, texture, item.getConditionId(), originId, saste, typeId, menuProductType.getPam(), "false");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows at most 8 saved markets. For example, with 12 saved, the first 8 in the list
            // from selectMarker are shown.
            return conditionHistoryBeans.size() < 8 ? conditionHistoryBeans.size() : 8;
        }
    }
}
