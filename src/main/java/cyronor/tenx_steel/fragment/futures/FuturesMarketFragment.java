/*
 * Shows a futures market screen made of an ad banner, a row of commodity tabs, three column
 * headers with option popups, and a list of quotes. Picking a tab stores its code in PZcode and
 * calls getList, which fetches that commodity's quote strings, turns them into futureBeans through
 * futureData, and switches between the list and the no-data image. Tapping a header swaps its
 * arrow icon and opens one shared popup with that column's options. Choosing an option updates the
 * header text and one of priceType, rangType or dealType, then passes all three codes to
 * futureListAdapter.refureshData.
 */
package cyronor.tenx_steel.fragment.futures;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.FutureListAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.FutureBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.service.FutureDataImp;
import cyronor.tenx_steel.service.IFutureData;
import cyronor.tenx_steel.utils.AdInfoUtil;

public class FuturesMarketFragment extends BaseFragment implements View.OnClickListener {
    private IFutureData futureData = new FutureDataImp();
    private List<String> tabs = new ArrayList<>();
    private List<String> priceTypeList = new ArrayList<>();
    private List<String> upList = new ArrayList<>();
    private List<String> dealList = new ArrayList<>();
    private RecyclerView futureRecyclerView;
    private RecyclerView popuRecyclerView;
    private FutureListAdapter futureListAdapter;
    private IRequestServer requestServer = new RequestServerImpl();
    /**
     * Commodity code sent to queryFuturesList; it starts at "RB", the code for tab position 0,
     * which initData preselects.
     */
    private String PZcode = "RB";
    /**
     * The same list object is handed to the adapter in initView, so getList clears and refills it
     * in place and notifyDataSetChanged shows the new rows.
     */
    private List<FutureBean> futureBeans = new ArrayList<>();
    private TagFlowLayout futuresTabs;
    private TextView futureNewestPrice;
    private TextView futureChangesNumber;
    private TextView futureDealNumber;
    private PopupWindow pop;
    private View contentViewPopu;
    private LinearLayout tabLayout;
    /**
     * Current display codes for the three columns; each starts at "1", the code the popup click
     * handler gives the first label of dealList, upList and priceTypeList.
     */
    private String dealType = "1";
    private String rangType = "1";
    private String priceType = "1";
    private ImageView noDataBack;
    private View viewBg;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_future_market;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ConvenientBanner smsConvenientBanner = (ConvenientBanner) view.findViewById(R.id.markettBanner);
        AdInfoUtil.adInfo(getActivity(), "期货行情", smsConvenientBanner);

        futuresTabs = (TagFlowLayout) view.findViewById(R.id.futuresTabs);
        tabLayout = (LinearLayout) view.findViewById(R.id.tabLayout);
        RelativeLayout newestPrice = (RelativeLayout) view.findViewById(R.id.newestPrice);
        newestPrice.setOnClickListener(this);
        futureNewestPrice = (TextView) view.findViewById(R.id.futureNewestPrice);
        RelativeLayout changesNumber = (RelativeLayout) view.findViewById(R.id.changesNumber);
        changesNumber.setOnClickListener(this);
        futureChangesNumber = (TextView) view.findViewById(R.id.futureChangesNumber);
        RelativeLayout dealNumber = (RelativeLayout) view.findViewById(R.id.dealNumber);
        dealNumber.setOnClickListener(this);
        futureDealNumber = (TextView) view.findViewById(R.id.futureDealNumber);

        // Inflated once with no parent and reused as the popup's content; showPopu installs a
        // fresh adapter into it each time it opens.
        contentViewPopu = LayoutInflater.from(getActivity()).inflate(R.layout.popu_recycler, null);

        futureRecyclerView = (RecyclerView) view.findViewById(R.id.futureRecyclerView);
        futureRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        futureListAdapter = new FutureListAdapter(getActivity());
        // Empty view with an animated loading image, which the adapter shows while futureBeans has
        // no rows.
        View nullData = LayoutInflater.from(getActivity()).inflate(R.layout.null_data_view, null);
        ImageView loadingRecyceler = (ImageView) nullData.findViewById(R.id.loadingRecyceler);
        Glide.with(getActivity()).load(R.mipmap.loading).into(loadingRecyceler);
        futureListAdapter.setEmptyView(nullData);
        futureListAdapter.setNewData(futureBeans);
        futureRecyclerView.setAdapter(futureListAdapter);

        // Focusable and outside-touchable, so a touch outside the popup or the back key closes it
        // and fires the dismiss listener set in showPopu.
        pop = new PopupWindow(contentViewPopu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        noDataBack = (ImageView) view.findViewById(R.id.noDataBack);
        viewBg = view.findViewById(R.id.viewBg);
    }

    @Override
    protected void initData() {
        // Cleared first so a repeated call rebuilds the six tab labels instead of appending to
        // them.
        tabs.clear();
        tabs.add("螺纹钢");
        tabs.add("热轧卷板");
        tabs.add("铁矿石");
        tabs.add("焦炭");
        tabs.add("焦煤");
        tabs.add("动力煤");

        MyTabAdapter myTabAdapter = new MyTabAdapter(tabs);
        // Preselects position 0 so the highlighted tab matches the default PZcode.
        myTabAdapter.setSelectedList(0);
        futuresTabs.setAdapter(myTabAdapter);
        // Option labels for the three popups, shown in this order; the first entry of each list
        // matches its column's default code.
        priceTypeList.add("最新价");
        priceTypeList.add("开盘价");
        priceTypeList.add("昨收价");
        priceTypeList.add("昨结价");
        upList.add("涨跌幅");
        upList.add("涨跌额");
        dealList.add("成交量");
        dealList.add("持仓量");
        dealList.add("日增量");

        futuresTabs.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Maps tab position to commodity code in the same order as tabs. A position
                // outside 0 to 5 leaves PZcode unchanged, and the list is fetched again either
                // way. Returning true marks the click as handled.
                if (position == 0) {
                    PZcode = "RB";
                }
                if (position == 1) {
                    PZcode = "HC";
                }
                if (position == 2) {
                    PZcode = "I";
                }
                if (position == 3) {
                    PZcode = "J";
                }
                if (position == 4) {
                    PZcode = "JM";
                }
                if (position == 5) {
                    PZcode = "ZC";
                }
                getList();
                return true;
            }
        });
        // Loads the default commodity's quotes when the screen starts.
        getList();
    }

    /**
     * Requests quotes for the current PZcode and parses the reply as a BackMessage whose data is a
     * list of strings. Only a non-null, non-empty data list replaces futureBeans; otherwise the
     * rows already shown stay, and the visibility check below runs on that existing list.
     * callBackError is empty, so a failed request leaves the screen unchanged.
     */
    private void getList() {
        requestServer.queryFuturesList(getActivity(), PZcode,
                new BaseActivity.WebServiceCallBack() {
                    @Override
                    public void callBack(String result) throws JSONException {
                        BackMessage<List<String>> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<List<String>>>() {
                        }.getType());
                        List<String> data = backMessage.getData();
                        if (data != null && !data.isEmpty()) {
                            if (!futureBeans.isEmpty()) {
                                futureBeans.clear();
                            }
                            // Each raw string is converted to a FutureBean by
                            // futureData.resetList, called with the fixed argument "1".
                            List<FutureBean> beans = futureData.resetList(data, "1");
                            futureBeans.addAll(beans);
                        }
                        futureListAdapter.notifyDataSetChanged();
                        // Exactly one of noDataBack and the list is visible: the image when
                        // futureBeans is empty, the list otherwise.
                        if (futureBeans.isEmpty()) {
                            noDataBack.setVisibility(View.VISIBLE);
                            futureRecyclerView.setVisibility(View.GONE);
                        } else {
                            noDataBack.setVisibility(View.GONE);
                            futureRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void callBackError(String error, String message) {

                    }
                });
    }

    /**
     * The tapped header gets the triangle icon while its popup opens. Its current text goes to
     * showPopu as the title, which PopuAdapter highlights among the options.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newestPrice:
                Drawable country1 = this.getActivity().getResources().getDrawable(R.mipmap.sanjiao_future);
                // setCompoundDrawables draws the drawable within its own bounds, so these are set
                // to its minimum size first; with empty bounds the icon would not appear.
                country1.setBounds(0, 0, country1.getMinimumWidth(), country1.getMinimumHeight());
                futureNewestPrice.setCompoundDrawables(null, null, country1, null);
                showPopu(priceTypeList, "price", futureNewestPrice.getText().toString());
                break;
            case R.id.changesNumber:
                Drawable country2 = this.getActivity().getResources().getDrawable(R.mipmap.sanjiao_future);
                country2.setBounds(0, 0, country2.getMinimumWidth(), country2.getMinimumHeight());
                futureChangesNumber.setCompoundDrawables(null, null, country2, null);
                showPopu(upList, "up", futureChangesNumber.getText().toString());
                break;
            case R.id.dealNumber:
                Drawable country3 = this.getActivity().getResources().getDrawable(R.mipmap.sanjiao_future);
                country3.setBounds(0, 0, country3.getMinimumWidth(), country3.getMinimumHeight());
                futureDealNumber.setCompoundDrawables(null, null, country3, null);
                showPopu(dealList, "deal", futureDealNumber.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new option list for the given column on every call, then acts as a toggle. If the
     * popup is already showing, it restores that column's expand icon and closes it; otherwise it
     * drops the popup below tabLayout and shows the viewBg overlay. type is matched against
     * "price", "up" and "deal".
     */
    private void showPopu(List<String> list, String type, String title) {
        popuRecyclerView = (RecyclerView) contentViewPopu.findViewById(R.id.popuFutureRecyclerView);
        popuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        PopuAdapter popuAdapter = new PopuAdapter(type, title);
        popuAdapter.setNewData(list);
        popuRecyclerView.setAdapter(popuAdapter);
        if (pop.isShowing()) {
            if (type.equals("price")) {
                setDrawableRight(futureNewestPrice);
            } else if (type.equals("up")) {
                setDrawableRight(futureChangesNumber);
            } else if (type.equals("deal")) {
                setDrawableRight(futureDealNumber);
            }
            pop.dismiss();
        } else {
            pop.showAsDropDown(tabLayout);
            viewBg.setVisibility(View.VISIBLE);
        }
        // Set again on every call, replacing the previous listener. On any dismissal it hides the
        // overlay and resets all three headers to the expand icon, so no header keeps the triangle
        // once the popup closes.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                viewBg.setVisibility(View.GONE);
                setDrawableRight(futureNewestPrice);
                setDrawableRight(futureChangesNumber);
                setDrawableRight(futureDealNumber);
            }
        });
    }

    /**
     * Puts the expand icon on the right of the given header, sized to its minimum bounds in the
     * same way as the triangle in onClick.
     */
    private void setDrawableRight(TextView textView) {
        Drawable country2 = this.getActivity().getResources().getDrawable(R.mipmap.zhankai_future);
        country2.setBounds(0, 0, country2.getMinimumWidth(), country2.getMinimumHeight());
        textView.setCompoundDrawables(null, null, country2, null);
    }

    /**
     * Builds each tag by inflating the tab item layout, setting the label, and returning the inner
     * TextView as the tag view.
     */
    class MyTabAdapter extends TagAdapter<String> {

        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs_informations, null);
            TextView itemTabsText = (TextView) view.findViewById(R.id.itemTabsText);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }

    /**
     * Lists one column's options. type selects which header and which code field a click updates,
     * and title is that header's current text, used to highlight the matching row.
     */
    class PopuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private String type;
        private String title;

        public PopuAdapter(String type, String title) {
            super(R.layout.item_recycler__future_dialog);
            this.type = type;
            this.title = title;
        }

        @Override
        protected void convert(BaseViewHolder helper, final String item) {
            helper.setText(R.id.item_recycler_content, item);
            final TextView nameTextView = (TextView) helper.getView(R.id.item_recycler_content);
            // Only the row equal to the header text is recoloured; the other rows keep the
            // layout's text colour.
            if (title.equals(item)) {
                nameTextView.setTextColor(Color.parseColor("#134a82"));
            }
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Drawable country2 = FuturesMarketFragment.this.getActivity().getResources().getDrawable(R.mipmap.zhankai_future);
                    country2.setBounds(0, 0, country2.getMinimumWidth(), country2.getMinimumHeight());
                    // Codes follow the label text, not the list position. In priceTypeList the
                    // third entry maps to "4" and the fourth maps to "3". A label that matches
                    // none of these keeps the previous code.
                    if (type.equals("price")) {
                        futureNewestPrice.setText(item);
                        if (item.equals("最新价")) {
                            priceType = "1";
                        } else if (item.equals("开盘价")) {
                            priceType = "2";
                        } else if (item.equals("昨结价")) {
                            priceType = "3";
                        } else if (item.equals("昨收价")) {
                            priceType = "4";
                        }
                        futureNewestPrice.setCompoundDrawables(null, null, country2, null);
                    } else if (type.equals("up")) {
                        futureChangesNumber.setText(item);
                        if (item.equals("涨跌幅")) {
                            rangType = "1";
                        } else if (item.equals("涨跌额")) {
                            rangType = "2";
                        }
                        futureChangesNumber.setCompoundDrawables(null, null, country2, null);
                    } else if (type.equals("deal")) {
                        futureDealNumber.setText(item);
                        if (item.equals("成交量")) {
                            dealType = "1";
                        } else if (item.equals("持仓量")) {
                            dealType = "2";
                        } else if (item.equals("日增量")) {
                            dealType = "3";
                        }
                        futureDealNumber.setCompoundDrawables(null, null, country2, null);
                    }
                    // All three current codes are passed together, so changing one column keeps
                    // the choices of the other two. notifyDataSetChanged then redraws this popup's
                    // rows.
                    futureListAdapter.refureshData(dealType, rangType, priceType);
                    notifyDataSetChanged();
                    // Dismissing here triggers the listener from showPopu, which hides the overlay
                    // and resets every header icon.
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                }
            });
        }
    }
}
