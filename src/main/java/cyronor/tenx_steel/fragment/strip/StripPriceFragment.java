/*
 * Shows a paged, filterable price list. initData takes a menu title from the arguments, and
 * getChooseList uses it to pick third-level menu entries from the application-wide "menuType" map
 * and makes the first entry active. setTabs builds the filter tab row for the active entry, and
 * getPriceList fetches pages of 20 rows into priceListBeanList, the list that NewestPriceAdapter
 * displays. The filter values, tab labels, page, tableName, path and productParameter are fields
 * shared by the tab adapter, the condition popups, the market popup, the menu popup and the
 * refresh listeners. Every new filter or menu choice sets page to 1 and replaces the list, while
 * load-more appends to it.
 */
package cyronor.tenx_steel.fragment.strip;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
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
import cyronor.tenx_steel.activitys.price.AveragePriceTangActivity;
import cyronor.tenx_steel.activitys.price.PriceDetailActivity;
import cyronor.tenx_steel.adapter.NewestPriceAdapter;
import cyronor.tenx_steel.adapter.PriceMarketAdapter;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.ConditionBean;
import cyronor.tenx_steel.bean.MenuProductParameter;
import cyronor.tenx_steel.bean.MenuProductType;
import cyronor.tenx_steel.bean.PriceListBean;
import cyronor.tenx_steel.db.ProductHistoryHelper;
import cyronor.tenx_steel.fragment.LazyLoadFragment;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AdInfoUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * Receives its own view clicks through onClick, which dispatches on view id to the menu toggle,
 * the back-to-top button and the settlement button.
 */
public class StripPriceFragment extends LazyLoadFragment implements View.OnClickListener {
    private Context mContext;
    /**
     * Sends both the condition-list requests behind the filter popups and the paged price-list
     * requests.
     */
    IRequestServer requestServer = new RequestServerImpl();
    private RecyclerView linearTab;
    private  FilterHeaderAdapter filterHeaderAdapter;
    /**
     * Holds one label per tab cell, and FilterHeaderAdapter shares this same list. A selection
     * overwrites the entry at its tab position with the chosen name, so an entry can be a default
     * label or a chosen value.
     */
    private    List<String> tabs = new ArrayList<>();
    /**
     * These title fields hold the text each filter tab currently shows. A clicked tab is matched
     * against them to decide which condition to request, so each field must change together with
     * the tab text it mirrors.
     */
    private    String chooseProductTitle = "";   //品名
    private    String chooseStandardTitle = "";     //规格
    private    String chooseTextureTitle = "";     //材质
    private    String chooseMarketIdTitle = "";   //市场
    private    String chooseOriginIdTitle = "";    //产地
    private    String chooseTasteTitle = "";       //品味
    private    String chooseTasteTitleFor = "";    //品位
    /**
     * These fields are the filter values sent with every price request, where an empty string
     * means no filter. Some hold a condition id and others hold a condition name, depending on the
     * popup that set them.
     */
    private    String productId = "";     //品名
    private    String standard = "";     //规格
    private    String texture = "";     //材质
    private    String marketId = "";   //市场
    private    String originId = "";    //产地
    private    String taste = "";       //品味
    private    String choosetTypeTitle = "";       //分类
    private    String typeId = "";       //分类
    /**
     * tableName and path come from the active menu entry, and refresh and load-more send them
     * again. A path of "price/formalDatas" also changes which name is passed to the detail screen.
     */
    private String tableName;
    private String path;
    /**
     * Holds the parameter object of the active menu entry. When its tasteFlag is 2, row clicks
     * show a toast and do not open the detail screen.
     */
    private MenuProductParameter productParameter=null;
    private TextView priceType;
    private RecyclerView priceRecyclerView;
    private ImageView imageChoosePrice;
    private TwinklingRefreshLayout supplyRefreshLayout;
    /**
     * Holds the current page number, starting at 1. Load-more increments it before sending its
     * request, a failed load-more can step it back, and every new filter or menu choice resets it
     * to 1.
     */
    private int page=1;
    private RecyclerView popuRecyclerView;
    private PopuAdapter popuAdapter;
    private ImageView noDataBack;
    private NewestPriceAdapter newestPriceAdapter;
    private ImageView comeBackToTop;
    private ConvenientBanner stripConvenientBanner;
    private Button button;
    /**
     * This field is static, so every instance shares it and the last call to setCallBackListener
     * replaces any earlier listener.
     */
    public static StripFragment.ICallBackListener listener;

    private Dialog dialog;
    /**
     * Holds the market history read through ProductHistoryHelper.selectMarker. The fragment
     * refills it in place, and HistoryMarketAdapter holds the same list object.
     */
    private List<ConditionBean> conditionHistoryBeans = new ArrayList<>();
    private PriceMarketAdapter priceMarketAdapter;
    private DialogAdapter conditionAdapter;
    /**
     * This list object is handed to newestPriceAdapter in initView. getPriceList clears and fills
     * it in place and then notifies the adapter.
     */
    private List<PriceListBean> priceListBeanList = new ArrayList<>();
    private HistoryMarketAdapter historyMarketAdapter;
    /**
     * Holds the market popup opened most recently. The history, index and all-markets clicks
     * dismiss it through this field.
     */
    private PopupWindow marketPop;
    private  ProductHistoryHelper historyHelper;
    private View viewBg;
    /**
     * childsPrice holds the second-level entries under the chosen top-level menu group. thirdPrice
     * holds the entries listed in popuRecyclerView, and PopuAdapter holds the same list, so
     * refilling it and notifying is enough to update the menu.
     */
    List<MenuProductType> childsPrice = new ArrayList<>();
    List<MenuProductType> thirdPrice = new ArrayList<>();
    private MenuProductType pricechilds;

    @Override
    protected void stopLoad() {
        conditionHistoryBeans.clear();
        priceListBeanList.clear();
        childsPrice.clear();
        thirdPrice.clear();
    }
    public static void setCallBackListener(StripFragment.ICallBackListener callBackListener) {
        listener = callBackListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;

    }
    @Override
    protected int getLayoutId() {
        return R.layout.strip_price_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        historyHelper = new ProductHistoryHelper(getActivity());
        linearTab = view.findViewById(R.id.price_linear_tab);
        RelativeLayout layout=view.findViewById(R.id.rl_vip_permissions);
        priceType = view.findViewById(R.id.product_price_type);
        comeBackToTop = view.findViewById(R.id.price_comeback_top);
        imageChoosePrice =view.findViewById(R.id.price_choose_type);
        imageChoosePrice.setOnClickListener(this);
        comeBackToTop.setOnClickListener(this);
        stripConvenientBanner =view.findViewById(R.id.stripConvenientBanner);
        button=view.findViewById(R.id.button);
        button.setOnClickListener(this);
        noDataBack=view.findViewById(R.id.noDataBack);
        priceRecyclerView = view.findViewById(R.id.price_recycler_view);
        priceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        newestPriceAdapter = new NewestPriceAdapter(getActivity());
        newestPriceAdapter.setNewData(priceListBeanList);
        priceRecyclerView.setAdapter(newestPriceAdapter);
        supplyRefreshLayout =  view.findViewById(R.id.supplyRefreshLayout);
        // Starts the refresh indicator. With auto load-more enabled, reaching the end of the list
        // calls onLoadMore, which is registered in setDataListener.
        supplyRefreshLayout.startRefresh();
        supplyRefreshLayout.setAutoLoadMore(true);
        viewBg=view.findViewById(R.id.viewBg);
        popuRecyclerView =  view.findViewById(R.id.popuRecyclerView);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        popuRecyclerView.setLayoutManager(manager);
        // PopuAdapter receives thirdPrice twice: through its constructor, so it can find the last
        // row, and through setNewData as its display data.
        popuAdapter=new PopuAdapter(thirdPrice);
        popuAdapter.setNewData(thirdPrice);
        popuRecyclerView.setAdapter(popuAdapter);
        newestPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(popuRecyclerView.getVisibility()==View.VISIBLE){
                    popuRecyclerView.setVisibility(View.GONE);
                }
                if(productParameter!=null){
                    Integer tasteFlag = productParameter.getTasteFlag();
                    if(tasteFlag!=null&&tasteFlag==2){
                        Toast.makeText(getActivity(),"暂无详情",Toast.LENGTH_SHORT).show();
                        return ;
                    }
                }

                Intent intent =new Intent(getActivity(), PriceDetailActivity.class);
                // The row is passed to the detail screen as a Serializable extra.
                intent.putExtra("priceListBeanList",(Serializable)priceListBeanList.get(position));
                // Formal-data rows pass priceFormName as "type", and rows from every other path
                // pass typeName.
                if(path.equals("price/formalDatas")){
                    intent.putExtra("type",priceListBeanList.get(position).getPriceFormName());
                }else {
                    intent.putExtra("type",priceListBeanList.get(position).getTypeName());
                }
                intent.putExtra("path",path);
                intent.putExtra("tableName",tableName);
                intent.putExtra("typeParamer",productParameter);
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
                if(getScollYDistance(layoutManager)>=800){
                    comeBackToTop.setVisibility(View.VISIBLE);
                }else{
                    comeBackToTop.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Estimates the vertical scroll offset by assuming every row has the same height as the first
     * visible row. For example, with first visible position 5, a row height of 200 and a top of
     * -40, the result is 5*200 - (-40) = 1040. When no first visible view is found, as with an
     * empty list, the method returns 0.
     */
    public int getScollYDistance(LinearLayoutManager manager ) {
        int position = manager.findFirstVisibleItemPosition();
        View firstVisiableChildView = manager.findViewByPosition(position);
        int itemHeight = 0;
        int i = 0;
        if (firstVisiableChildView != null) {
            itemHeight = firstVisiableChildView.getHeight();
            int firstVisiableChildViewTop = firstVisiableChildView.getTop();
             i = position * itemHeight - firstVisiableChildViewTop;
        }
        return i;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        MenuProductType type = (MenuProductType) arguments.get("price");
        String title=arguments.getString("title");
        AdInfoUtil.adInfo(getActivity(),"价格列表页",stripConvenientBanner );
        getChooseList(title,"","价格","");

    }

    /**
     * Rebuilds the menu popup and makes its first entry active. A non-blank isChoosed first clears
     * every filter value, but the tab titles are left alone. If the "menuType" entry is missing,
     * the method only clears the two lists and returns. Otherwise at least one entry must match,
     * because thirdPrice.get(0) is read without a check.
     */
    public void getChooseList(String chooseType,String choosePriceType,String popuText,String isChoosed){
        if(Util.isNotBlack(isChoosed)){
            productId="";
            standard="";
            texture="";
            marketId="";
            originId="";
            taste="";
            typeId="";
        }
        if(!childsPrice.isEmpty()) childsPrice.clear();
        if(!thirdPrice.isEmpty()) thirdPrice.clear();
        // The application map is read without a type check and cast to a list of menu entries.
        List<MenuProductType> menuTypes = (List<MenuProductType>) MyApplication.map.get("menuType");
        if(menuTypes!=null){
            // Every top-level entry whose name equals chooseType adds its children, so two groups
            // with the same name would both contribute.
            for (MenuProductType menuProductType : menuTypes) {
                if(menuProductType.getMenuName().equals(chooseType)){
                    childsPrice.addAll(menuProductType.getChilds());
                }
            }
            // A blank price type takes all children of the first second-level entry. A non-blank
            // one searches the children of every second-level entry named popuText and keeps those
            // whose name contains the price type, so a price type of "结算" keeps an entry named
            // "结算价".
            if (!Util.isNotBlack(choosePriceType)) {
                thirdPrice.addAll(childsPrice.get(0).getChilds());
            }else {
                List<MenuProductType> scendList=new ArrayList<>();
                for (MenuProductType child : childsPrice) {
                    if(child.getMenuName().equals(popuText)){
                        List<MenuProductType> childChilds = child.getChilds();
                        scendList.addAll(childChilds);
                    }
                }
                if(!scendList.isEmpty()){
                    for (MenuProductType child : scendList) {
                        if(child.getMenuName().contains(choosePriceType)){
                            thirdPrice.add(child);
                        }
                    }
                }
            }
            // The first entry becomes active: its tabs are built, its name is shown, and page 1 is
            // requested with the current filter values. The request takes its values straight from
            // the entry, and the fields set just after it are what later refresh and load-more
            // requests reuse.
            setTabs(thirdPrice.get(0));
            priceType.setText(thirdPrice.get(0).getMenuName());
            page=1;
            getPriceList(String.valueOf(page),"20",thirdPrice.get(0).getTableName(),thirdPrice.get(0).getPath(),productId,
                    standard, texture, marketId,
                    originId,  taste,typeId,thirdPrice.get(0).getPam(),"false");
            tableName=thirdPrice.get(0).getTableName();
            path=thirdPrice.get(0).getPath();
            productParameter=thirdPrice.get(0).getPam();
            // Tells the menu adapter that thirdPrice was refilled in place.
            popuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the tab labels from the entry's path and parameter object. For formal data: tasteFlag
     * 1 gives 品名, 品位, 市场, 产地; tasteFlag 2 gives 品名, 品味, 交货地; a non-null, non-zero notTexture gives
     * 品名, 规格, 市场, 产地; anything else, including a null parameter object, gives five tabs that
     * include 材质. When notMarket is 1 and the parameter object is present, 市场 is dropped.
     * Settlement data gives 分类, 品种, 规格, plus 材质 unless notTexture is 1. Any other path leaves the
     * list empty.
     */
    private void setTabs(MenuProductType menuProductType){
        tabs.clear();
        MenuProductParameter pam = menuProductType.getPam();
        // getPath must be non-null here, because equals is called on it.
        if(menuProductType.getPath().equals("price/formalDatas")){
            if(pam!=null){
                if(pam.getTasteFlag() != null&&pam.getTasteFlag()==1){
                    tabs.add("品名");
                    tabs.add("品位");
                    tabs.add("市场");
                    tabs.add("产地");
                    if(pam.getNotMarket()!=null&&pam.getNotMarket()==1){
                        tabs.remove("市场");
                    }
                }else if(pam.getTasteFlag() != null&&pam.getTasteFlag()==2){
                    tabs.add("品名");
                    tabs.add("品味");
                    tabs.add("交货地");
                } else if(pam.getNotTexture()!=null&&pam.getNotTexture() !=0){
                    if(pam.getNotTexture()!=null||pam.getNotTexture()==1){
                        tabs.add("品名");
                        tabs.add("规格");
                        tabs.add("市场");
                        tabs.add("产地");
                        if(pam.getNotMarket()!=null&&pam.getNotMarket()==1){
                            tabs.remove("市场");
                        }
                    }

                }else {
                    tabs.add("品名");
                    tabs.add("材质");
                    tabs.add("规格");
                    tabs.add("市场");
                    tabs.add("产地");
                    if(pam.getNotMarket()!=null&&pam.getNotMarket()==1){
                        tabs.remove("市场");
                    }
                }
            }else {
                tabs.add("品名");
                tabs.add("材质");
                tabs.add("规格");
                tabs.add("市场");
                tabs.add("产地");
            }
            }else if(menuProductType.getPath().equals("price/settleDatas")){
                if(pam!=null&&pam.getNotTexture()!=null&&pam.getNotTexture()==1){
                    tabs.add("分类");
                    tabs.add("品种");
                    tabs.add("规格");
                }else {
                    tabs.add("分类");
                    tabs.add("品种");
                    tabs.add("规格");
                    tabs.add("材质");
                }
        }
        // Removes the old cell views before the new adapter is attached.
        if(linearTab!=null&&linearTab.getChildCount()>0){
            linearTab.removeAllViews();
        }
        // Resets the title field of every label present to its default text. 品种 shares
        // chooseProductTitle with 品名, and 交货地 shares chooseOriginIdTitle with 产地. A title field
        // whose label is not in the new list keeps its previous text.
        for (String tab : tabs) {
            if(tab.equals("品名")) chooseProductTitle="品名";
            else if(tab.equals("规格")) chooseStandardTitle="规格";
            else if(tab.equals("材质")) chooseTextureTitle="材质";
            else if(tab.equals("市场")) chooseMarketIdTitle="市场";
            else if(tab.equals("产地")) chooseOriginIdTitle="产地";
            else if(tab.equals("交货地")) chooseOriginIdTitle="交货地";
            else if(tab.equals("品味"))chooseTasteTitle="品味";
            else if(tab.equals("品位"))chooseTasteTitleFor="品位";
            else if(tab.equals("品种")) chooseProductTitle="品种";
            else if(tab.equals("分类")) choosetTypeTitle="分类";
        }
        // The grid's span count equals the number of tabs, so the tabs share the row in equal
        // columns.
        linearTab.setLayoutManager(new GridLayoutManager(getActivity(),tabs.size()));
        filterHeaderAdapter=new FilterHeaderAdapter(menuProductType,tabs);
        filterHeaderAdapter.setNewData(tabs);
        linearTab.setAdapter(filterHeaderAdapter);
    }

    /**
     * Draws one cell per tab label and turns a cell click into a condition popup. The click closes
     * the menu popup, works out the condition key and popup title from the label, turns the cell's
     * arrow up, and passes the cell position to getConditionList so the chosen value can replace
     * that label.
     */
    class FilterHeaderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        MenuProductType menuProductType;
        List<String> tabs;
        public FilterHeaderAdapter(MenuProductType menuProductType, List<String> tabs) {
            super(R.layout.price_tab_three);
            this.menuProductType=menuProductType;
            this.tabs=tabs;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView  itemTabName=helper.getView(R.id.itemTabsName);
            View   imageTabsName=helper.getView(R.id.itemTabsView);
            ImageView imageChoose=helper.getView(R.id.image_product_name);
            LinearLayout itemTabsLayout =helper.getView(R.id.itemTabsLayout);
            itemTabName.setText(item);
            // Hides the separator view of the last cell.
            if(helper.getLayoutPosition()==tabs.size()-1){
                imageTabsName.setVisibility(View.INVISIBLE);
            }
            itemTabsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(popuRecyclerView.getVisibility()==View.VISIBLE){
                        popuRecyclerView.setVisibility(View.GONE);
                    }
                    String chooseCondition="";
                    String chooseTitle="";
                    // The first title that equals the label wins, so the order of this chain
                    // decides the request when two title fields hold the same text. 品种 (settlement
                    // prices) and 交货地 (tasteFlag 2) share the 品名 and 产地 titles, so the menu
                    // entry tells their popup titles apart.
                    boolean settle="price/settleDatas".equals(menuProductType.getPath());
                    boolean delivery=menuProductType.getPam()!=null&&Integer.valueOf(2).equals(menuProductType.getPam().getTasteFlag());
                    if(chooseProductTitle.equals(item)&&!settle){
                        chooseCondition="productId";
                        chooseTitle="选择品名";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    }else if(chooseStandardTitle.equals(item)){
                        chooseCondition="standard";
                        chooseTitle="选择规格";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    }else if(chooseTextureTitle.equals(item)){
                        chooseCondition="texture";
                        chooseTitle="选择材质";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    }else if(chooseMarketIdTitle.equals(item)){
                        chooseCondition="marketId";
                        chooseTitle="选择市场";
                        // The click already runs on the UI thread, so runOnUiThread runs this at
                        // once. The market history is therefore reloaded before shouMarketDialog
                        // checks whether it is empty.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<ConditionBean> conditionBeanList = historyHelper.selectMarker();
                                if(conditionBeanList!=null){
                                    if(!conditionHistoryBeans.isEmpty()) conditionHistoryBeans.clear();
                                    conditionHistoryBeans.addAll(conditionBeanList);
                                    if(historyMarketAdapter!=null)
                                        historyMarketAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    }else if(chooseOriginIdTitle.equals(item)&&!delivery){
                        chooseCondition="originId";
                        chooseTitle="选择产地";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    }else if(chooseOriginIdTitle.equals(item)){
                        chooseCondition="originId";
                        chooseTitle="选择交货地";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    } else if(chooseTasteTitle.equals(item)){
                        chooseCondition="taste";
                        chooseTitle="选择品味";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    }else if(chooseTasteTitleFor.equals(item)){
                        chooseCondition="taste";
                        chooseTitle="选择品位";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    }else if(choosetTypeTitle.equals(item)){
                        chooseCondition="typeId";
                        chooseTitle="选择分类";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    } else if(chooseProductTitle.equals(item)){
                        chooseCondition="productId";
                        chooseTitle="选择品种";
                        imageChoose.setImageResource(R.mipmap.uptriangle);
                    }
                    // If no title matched, the key and title stay empty, and the request and the
                    // generic popup still go ahead with those empty values.
                    getConditionList(menuProductType, chooseTitle,helper.getLayoutPosition(),chooseCondition,imageChoose);
                }
            });

        }
    }

    /**
     * The dialog opens at once with an empty list. When the response arrives, a 全部 row with an
     * empty id goes first, then the server rows, and the open dialog's adapter is notified.
     * showDialog must run before the request so that conditionAdapter and priceMarketAdapter refer
     * to the popup just opened. On error the list stays empty and the error is shown.
     */
    private   void getConditionList(MenuProductType menuProductType, String chooseTitle,int position,String chooseCondition,ImageView imageChoose) {
        // One list object is shared by the popup adapter and the response callback, so filling it
        // in place and notifying is enough to show the results.
        List<ConditionBean>  conditionList = new ArrayList<>();
        showDialog(conditionList, chooseTitle,menuProductType,position,imageChoose);
        requestServer.getPriceTypeHeader(getActivity(), menuProductType.getTableName(), chooseCondition, menuProductType.getPam(), new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<List<ConditionBean>> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<List<ConditionBean>>>() {
                }.getType());
                ConditionBean conditionBean = new ConditionBean();
                conditionBean.setConditionId("");
                conditionBean.setConditionName("全部");
                conditionList.add(conditionBean);
                List<ConditionBean> data = backMessage.getData();
                if(data!=null){
                    conditionList.addAll(data);
                }
                // The market popup has its own all-markets button, so the 全部 row added just above
                // is removed again for it.
                if("选择市场".equals(chooseTitle)){
                    conditionList.remove(0);
                    priceMarketAdapter.notifyDataSetChanged();
                }else {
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
     * Sends a market title to the market popup. Any other title inflates a generic list popup
     * anchored below the tab row and shows viewBg behind it. Dismissing the popup turns the tab
     * arrow back down and hides viewBg.
     */
    private void showDialog(List<ConditionBean>  conditionList,String   title,MenuProductType menuProductType,int tabsposition,ImageView imageChoose) {
        if("选择市场".equals(title)){
            shouMarketDialog(conditionList,title,menuProductType ,tabsposition,imageChoose);
        }else {
            View dialogView= LayoutInflater.from(getActivity()).inflate(R.layout.common_dialog_layout,null);
            PopupWindow dialog=new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            dialog.setOutsideTouchable(true);
            dialog.setFocusable(true);
            dialog.showAsDropDown(linearTab);
            viewBg.setVisibility(View.VISIBLE);
            dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    imageChoose.setImageResource(R.mipmap.lowertriangle);
                    viewBg.setVisibility(View.GONE);
                }
            });
            RelativeLayout dialogTop=dialogView.findViewById(R.id.dialogTop);
            // The generic popup's top bar is hidden, so the title and back button set below are
            // not visible.
            dialogTop.setVisibility(View.GONE);
            dialog.setFocusable(true);
            ImageView commonBack=dialogView.findViewById(R.id.dialog_common_back);
            TextView  commonTitle=dialogView.findViewById(R.id.dialog_common_title);
            RecyclerView dialogRecyclerView=dialogView.findViewById(R.id.dialog_common_recycler);
            dialogRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A new adapter is made for each popup and stored in the field that the condition
            // callback notifies.
            conditionAdapter = new DialogAdapter();
            conditionAdapter.setNewData(conditionList);
            dialogRecyclerView.setAdapter(conditionAdapter);
            commonTitle.setText(title);
            commonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            conditionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if(popuRecyclerView.getVisibility()==View.VISIBLE){
                        popuRecyclerView.setVisibility(View.GONE);
                    }
                    String titles="";
                    if(title.equals("选择品名")){
                        productId=conditionList.get(position).getConditionId();
                        chooseProductTitle=conditionList.get(position).getConditionName();
                        if(chooseProductTitle.equals("全部")){
                            chooseProductTitle="品名";
                            titles="品名";
                        }else {
                            titles=conditionList.get(position).getConditionName();
                        }
                    }else if(title.equals("选择规格")){
                        standard=conditionList.get(position).getConditionName();
                        chooseStandardTitle=conditionList.get(position).getConditionName();
                        if(chooseStandardTitle.equals("全部")){
                            chooseStandardTitle="规格";
                            titles="规格";
                        }else {
                            titles=conditionList.get(position).getConditionName();
                        }
                    }else if(title.equals("选择材质")){
                        texture = conditionList.get(position).getConditionName();
                        chooseTextureTitle = conditionList.get(position).getConditionName();
                        if (chooseTextureTitle .equals("全部")) {
                            chooseTextureTitle = "材质";
                            titles = "材质";
                        }else{
                            titles=conditionList.get(position).getConditionName();
                        }
                    }else if(title.equals("选择交货地")){
                        originId=conditionList.get(position).getConditionId();
                        chooseOriginIdTitle=conditionList.get(position).getConditionName();
                        if(chooseOriginIdTitle.equals("全部")){
                            chooseOriginIdTitle="交货地";
                            titles="交货地";
                        }else {
                            titles=conditionList.get(position).getConditionName();
                        }
                    }else if (title.equals("选择产地")){
                        chooseOriginIdTitle=conditionList.get(position).getConditionName();
                        originId=conditionList.get(position).getConditionId();
                        if (chooseOriginIdTitle .equals("全部")) {
                            chooseOriginIdTitle = "产地";
                            titles = "产地";
                        }else{
                            titles=conditionList.get(position).getConditionName();
                        }
                    }  else if(title.equals("选择品味")){
                        taste=conditionList.get(position).getConditionId();
                        chooseTasteTitle=conditionList.get(position).getConditionName();
                        if(chooseTasteTitle.equals("全部")){
                            chooseTasteTitle="品味";
                            titles="品味";
                        }else {
                            titles=conditionList.get(position).getConditionName();
                        }
                    }else if(title.equals("选择品位")){
                        taste=conditionList.get(position).getConditionName();
                        chooseTasteTitleFor=conditionList.get(position).getConditionName();
                        if (chooseTasteTitleFor.equals("全部")) {
                            chooseTasteTitleFor = "品位";
                            titles = "品位";
                        }else{
                            titles=conditionList.get(position).getConditionName();
                        }
                        Log.i("tag",titles+"******"+taste);
                    }else if(title.equals("选择品种")) {
                        productId = conditionList.get(position).getConditionId();
                        chooseProductTitle = conditionList.get(position).getConditionName();
                        if (chooseProductTitle .equals("全部")) {
                            chooseProductTitle = "品种";
                            titles = "品种";
                        }else{
                            titles=conditionList.get(position).getConditionName();
                        }
                    }else if(title.equals("选择分类")){
                        typeId=conditionList.get(position).getConditionId();
                        choosetTypeTitle=conditionList.get(position).getConditionName();
                        if (choosetTypeTitle .equals("全部")) {
                            choosetTypeTitle = "分类";
                            titles = "分类";
                        }else{
                            titles=conditionList.get(position).getConditionName();
                        }
                    }
                    // Puts the chosen name into the clicked tab. The matching title field holds
                    // the same text, so the next click on that tab still matches the same
                    // condition.
                    tabs.set(tabsposition,titles);
                    filterHeaderAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    // Turns a 全部 name stored by the name-based filters back into the empty
                    // no-filter value. The id-based filters already receive "" from the 全部 row.
                    if(productId.equals("全部")) productId="";
                    if(standard.equals("全部")) standard="";
                    if(texture.equals("全部")) texture="";
                    if(marketId.equals("全部")) marketId="";
                    if(originId.equals("全部")) originId="";
                    if(taste.equals("全部")) taste="";
                    if(typeId.equals("全部")) typeId="";
                    // Makes the popup's menu entry the active parameter object and requests page 1
                    // again, replacing the list.
                    productParameter=menuProductType.getPam();
                    page=1;
                    getPriceList(String.valueOf(page),"20",menuProductType.getTableName(),menuProductType.getPath(),productId,
                            standard, texture, marketId,
                            originId,  taste,typeId,menuProductType.getPam(),"false");

                }
            });
        }
    }

    /**
     * Builds the market popup: a four-column history grid, an indexed list of all markets, an
     * all-markets option and a clear-history option. Each choice updates the market tab and title,
     * closes the popup and requests page 1 again.
     */
    private void shouMarketDialog(List<ConditionBean>  conditionList,String   title,MenuProductType menuProductType,int tabsposition,ImageView imageChoose) {
        View dialogView= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_market,null);
        marketPop =new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        marketPop.showAsDropDown(linearTab);
        marketPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
               imageChoose.setImageResource(R.mipmap.lowertriangle);
            }
        });
        TextView allMarket=dialogView.findViewById(R.id.allMarket);
        RecyclerView historyRecyclerView =dialogView.findViewById(R.id.historyRecyclerView);
        historyRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The history adapter holds the same conditionHistoryBeans list, so reloading that list in
        // place and notifying is enough to refresh the grid.
        historyMarketAdapter = new HistoryMarketAdapter(menuProductType ,tabsposition,conditionHistoryBeans);
        historyMarketAdapter.setNewData(conditionHistoryBeans);
        historyRecyclerView.setAdapter(historyMarketAdapter);
        IndexableLayout indexableLayout = dialogView.findViewById(R.id.indexableLayout);
        TextView cleanAll = dialogView.findViewById(R.id.cleanAll);
        RelativeLayout cleanTop = dialogView.findViewById(R.id.cleanTop);
        if (conditionHistoryBeans.isEmpty()) {
            historyRecyclerView.setVisibility(View.GONE);
            cleanTop.setVisibility(View.GONE);
        }
        indexableLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        priceMarketAdapter = new PriceMarketAdapter(getActivity());
        indexableLayout.setAdapter(priceMarketAdapter);
        // Hands the indexed list the condition list that getConditionList fills once the response
        // arrives.
        priceMarketAdapter.setDatas(conditionList);
        indexableLayout.setOverlayStyle_Center();
        // Runs at once on the UI thread and reloads the history from the database before the
        // visibility check below, which shows the history section only when entries exist.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ConditionBean> conditionBeanList = historyHelper.selectMarker();
                if(conditionBeanList!=null){
                    if(!conditionHistoryBeans.isEmpty()) conditionHistoryBeans.clear();
                    conditionHistoryBeans.addAll(conditionBeanList);
                    if(historyMarketAdapter!=null){
                        historyMarketAdapter.notifyDataSetChanged();
                    }
                }
            }
        });


        if (conditionHistoryBeans.isEmpty()) {
            historyRecyclerView.setVisibility(View.GONE);
            cleanTop.setVisibility(View.GONE);
        } else {
            historyRecyclerView.setVisibility(View.VISIBLE);
            cleanTop.setVisibility(View.VISIBLE);
        }
        cleanAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties both the in-memory history and its database table, then hides the grid.
                // The clear-history header row stays as it is.
                conditionHistoryBeans.clear();
                historyMarketAdapter.notifyDataSetChanged();
                historyHelper.cleanMarketDatabase(getActivity());
                historyRecyclerView.setVisibility(View.GONE);
            }
        });
        // Clears the market filter, puts the default 市场 label back on the tab and title, and
        // requests page 1 again.
        allMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabs.set(tabsposition,"市场");
                filterHeaderAdapter.notifyDataSetChanged();
                chooseMarketIdTitle = "市场";
                marketId="";
                marketPop.dismiss();
                productParameter=menuProductType.getPam();
                page=1;
                getPriceList(String.valueOf(page),"20",menuProductType.getTableName(),menuProductType.getPath(),productId,
                standard, texture, marketId,
                        originId,  taste,typeId,menuProductType .getPam(),"false");
            }
        });
        indexableLayout.setCompareMode(0);
        priceMarketAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<ConditionBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, ConditionBean entity) {
                Boolean isHave = false;
                for (ConditionBean bean : conditionHistoryBeans) {
                    if(bean.getConditionName().equals(entity.getConditionName()))
                    isHave=true;
                }
                historyMarketAdapter.notifyDataSetChanged();
                marketId = entity.getConditionId();
                chooseMarketIdTitle = entity.getConditionName();
                tabs.set(tabsposition,entity.getConditionName());
                filterHeaderAdapter.notifyDataSetChanged();
                productParameter=menuProductType.getPam();
               if(!isHave){
                   historyHelper.insertHistryMarket(entity);
               }
                marketPop.dismiss();
                page=1;
                getPriceList(String.valueOf(page),"20",menuProductType.getTableName(),menuProductType.getPath(),productId,
                        standard, texture, marketId,
                        originId,  taste,typeId,menuProductType.getPam(),"false");
            }
        });
    }


    /**
     * Shows only each condition's name. Click handling is attached in showDialog.
     */
    class DialogAdapter extends BaseQuickAdapter<ConditionBean, BaseViewHolder>{

        public DialogAdapter() {
            super(R.layout.item_recycler__dialog);
        }
        @Override
        protected void convert(BaseViewHolder helper, ConditionBean item) {
            helper.setText(R.id.item_recycler_content,item.getConditionName());
        }
    }

    /**
     * Clicking a history entry makes that market (by id) the market filter and closes the popup.
     */
    class HistoryMarketAdapter extends BaseQuickAdapter<ConditionBean, BaseViewHolder> {
        private  MenuProductType menuProductType;
        private  int tabsposition;
        private List<ConditionBean> conditionHistoryBeans;
        /**
         * Keeps the menu entry and tab position of the popup that created it, so history clicks
         * request the same table and relabel the same tab.
         */
        public HistoryMarketAdapter(MenuProductType menuProductType, int tabsposition, List<ConditionBean> conditionHistoryBeans) {
            super(R.layout.history_choose_item);
            this.menuProductType=menuProductType;
            this.tabsposition=tabsposition;
            this.conditionHistoryBeans=conditionHistoryBeans;
    }

        @Override
        protected void convert(BaseViewHolder helper, ConditionBean item) {
            TextView  historyName=helper.getView(R.id.historyName);
            helper.setText(R.id.historyName, item.getConditionName());
            historyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseMarketIdTitle = item.getConditionName();
                    marketId = item.getConditionId();
                    tabs.set(tabsposition,item.getConditionName());
                    filterHeaderAdapter.notifyDataSetChanged();
                    productParameter=menuProductType.getPam();
                    marketPop.dismiss();
                    page=1;
                    getPriceList(String.valueOf(page),"20",menuProductType.getTableName(),menuProductType.getPath(),productId,
                            standard, texture, item.getConditionId(),
                            originId,  taste,typeId,menuProductType .getPam(),"false");
                }
            });
        }

        @Override
        public int getItemCount() {
            return conditionHistoryBeans.size() < 8 ? conditionHistoryBeans.size() : 8;
        }
    }

    /**
     * Sends one page request with every argument as a string. isRefesh "false" replaces the list,
     * and any other value appends to it. The page parameter hides the field of the same name, so
     * the error path refers to the field through StripPriceFragment.this.
     */
    private void getPriceList(String page,String pageSize,String tableName,String path, String productId, String standard,
                              String texture, String marketId, String originId,
                              String saste,String typeId,MenuProductParameter productParameter, String isRefesh){

        requestServer.queryPriceList(getActivity(), page, pageSize, tableName, path, productId, standard,
                texture, marketId, originId, saste, typeId, productParameter, new BaseActivity.WebServiceCallBack() {
                    @Override
                    public void callBack(String result) throws JSONException {
                        BackMessage<List<PriceListBean>> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<List<PriceListBean>>>() {
                        }.getType());
                        List<PriceListBean> data = backMessage.getData();
                        // The list is cleared only when the response arrives, so the old rows stay
                        // visible while a request is pending.
                        if(isRefesh.equals("false")) priceListBeanList.clear();
                        if(data!=null){
                            priceListBeanList.addAll(data);
                        }
                        // An empty result hides both the list and the refresh layout and shows
                        // noDataBack. While the refresh layout is hidden, rows come back only
                        // through a tab, market or menu choice.
                        if(priceListBeanList.isEmpty()){
                            priceRecyclerView.setVisibility(View.GONE);
                            supplyRefreshLayout.setVisibility(View.GONE);
                            noDataBack.setVisibility(View.VISIBLE);
                        }else {
                            noDataBack.setVisibility(View.GONE);
                            priceRecyclerView.setVisibility(View.VISIBLE);
                            supplyRefreshLayout.setVisibility(View.VISIBLE);
                            newestPriceAdapter.notifyDataSetChanged();
                        }
                        // Both indicators are finished on every response, whether it came from a
                        // refresh or a load-more.
                        supplyRefreshLayout.finishRefreshing();
                        supplyRefreshLayout.finishLoadmore();
                    }
                    @Override
                    public void callBackError(String error, String message) {
                        // A refresh error empties the list; a load-more error keeps the loaded rows
                        // and steps page back, unless a newer request has reset it. Neither shows
                        // noDataBack.
                        if(isRefesh.equals("false")){
                            priceListBeanList.clear();
                        }else if(StripPriceFragment.this.page == Integer.parseInt(page)){
                            StripPriceFragment.this.page--;
                        }
                        newestPriceAdapter.notifyDataSetChanged();
                        supplyRefreshLayout.finishRefreshing();
                        supplyRefreshLayout.finishLoadmore();
                         }
                });
    }

    /**
     * Opens or closes the menu popup list. The arrow rotates 0 to 180 degrees when opening and 180
     * to 0 when closing, over 500 ms, and fillAfter keeps the final angle.
     */
    private void showPopuwindow(){
        popuAdapter.notifyDataSetChanged();
        if(popuRecyclerView.getVisibility()==View.VISIBLE){
            RotateAnimation rotateAnimation =new RotateAnimation(180,0,Animation.RELATIVE_TO_SELF,
                    0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            imageChoosePrice.startAnimation(rotateAnimation);
            popuRecyclerView.setVisibility(View.GONE);
        }else {
            RotateAnimation rotateAnimation =new RotateAnimation(0,180,Animation.RELATIVE_TO_SELF,
                    0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            imageChoosePrice.startAnimation(rotateAnimation);
            popuRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the entries in thirdPrice. Clicking one makes it the active entry, clears all filters
     * and reloads the list.
     */
    class PopuAdapter extends BaseQuickAdapter<MenuProductType, BaseViewHolder>{
        private List<MenuProductType> thirdPrice;
        public PopuAdapter(List<MenuProductType> thirdPrice) {
            super(R.layout.item_popu_price);
            this.thirdPrice=thirdPrice;
        }

        @Override
        protected void convert(BaseViewHolder helper, MenuProductType item) {
            TextView popuTextName=helper.getView(R.id.popuTextName);
            View  viewBack=helper.getView(R.id.viewBack);
            // Hides the separator of the last row, using the same list the adapter displays.
            if(thirdPrice.size()-1==helper.getPosition()){
                viewBack.setVisibility(View.GONE);
            }else{
                viewBack.setVisibility(View.VISIBLE);
            }
            popuTextName.setText(item.getMenuName());
            popuTextName.setOnClickListener(new View.OnClickListener() {
                // Shows the button only when the entry named 结算价 is chosen. It then closes the
                // menu, rotates the arrow back, rebuilds the tabs, stores the entry's parameter
                // object, table and path, clears every filter value, and requests page 1 again.
                @Override
                public void onClick(View v) {
                    //结算价
                    if(item.getMenuName().equals("结算价")){
                      button.setVisibility(View.VISIBLE);
                    }else {
                        button.setVisibility(View.GONE);
                    }
                    page=1;
                    priceType.setText(item.getMenuName());
                    if(popuRecyclerView.getVisibility()==View.VISIBLE){
                        popuRecyclerView.setVisibility(View.GONE);
                    }
                    RotateAnimation rotateAnimation =new RotateAnimation(180,0,Animation.RELATIVE_TO_SELF,
                            0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    rotateAnimation.setDuration(500);
                    rotateAnimation.setFillAfter(true);
                    imageChoosePrice.startAnimation(rotateAnimation);
                    setTabs(item);
                    productParameter=item.getPam();
                    tableName=item.getTableName();
                    productId="";   //品名
                    standard="";     //规格
                    texture="";     //材质
                    marketId="";   //市场
                    originId="";    //产地
                    taste="";       //品味
                    typeId="";       //分类
                    path=item.getPath();
                    getPriceList(String.valueOf(page),"20",item.getTableName(),item.getPath(),productId,
                       standard, texture, marketId,
                       originId,  taste,typeId,item.getPam(),"false");
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(popuRecyclerView.getVisibility()==View.VISIBLE){
            RotateAnimation rotateAnimation =new RotateAnimation(180,360,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            imageChoosePrice.startAnimation(rotateAnimation);
            popuRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        supplyRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page=1;
                getPriceList(String.valueOf(page),"20",tableName,path,productId,standard, texture, marketId,
                        originId,  taste,typeId,productParameter,"false");
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                page++;
                getPriceList(String.valueOf(page),"20",tableName,path,productId,standard, texture, marketId,
                        originId,  taste,typeId,productParameter,"true");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.price_choose_type:
                showPopuwindow();
                break;
            case R.id.price_comeback_top:
                // Scrolls smoothly back to the first row. The scroll listener then hides the
                // button once the offset falls below 800.
                priceRecyclerView.smoothScrollToPosition(0);
                break;
            case R.id.button:
                startActivity(new Intent(getActivity(), AveragePriceTangActivity.class));
                break;
            default:
                break;

        }
    }
}
