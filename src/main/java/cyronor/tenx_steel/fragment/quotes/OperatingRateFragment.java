/*
 * Shows operating-rate quotes as a row of product tags, with a dropdown popup for any extra tags,
 * and a WebView page for the chosen product. initData fetches the product list and splits it: the
 * first three names go into `tabs` for the main row, and the rest go into `tabsScend` for the
 * popup. A tag click in either place calls getWebView with that product's fields. The `saveCheck`
 * map keeps each place's selected position so that rebuilt adapters can restore it. stopLoad
 * clears all of this state so that the next initData starts from empty lists.
 */
package cyronor.tenx_steel.fragment.quotes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.BasePrice;
import cyronor.tenx_steel.fragment.LazyLoadFragment;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AlertDialogUtil;
import cyronor.tenx_steel.utils.Util;

public class OperatingRateFragment extends LazyLoadFragment implements View.OnClickListener {
    /**
     * Only the getselectBaseProduct call is used here, with "kgl" as its product group.
     */
    IRequestServer requestServer = new RequestServerImpl();
    private TagFlowLayout basePrice;
    private MyScenTabAdapter myTabAdapter;
    private MyTabAdapter myTabAdapterOne;
    private List<String> tabs = new ArrayList<>();
    /**
     * While true, the main row forces its first tag as selected. It turns false after the first
     * main-row click, and stopLoad sets it back to true.
     */
    private Boolean tag = true;

    private ImageView imageView;
    private RelativeLayout imageLayout;
    private View popuView;
    private PopupWindow pop;
    private TagFlowLayout basePrices;
    private WebView webView;
    List<String> tabsScend = new ArrayList<>();
    /**
     * Holds the last parsed response. `backData` copies its list so that positions from both tag
     * layouts index into one list.
     */
    private BackMessage<List<BasePrice>> back;
    List<BasePrice> backData = new ArrayList<>();
    /**
     * Key 1 holds the selected position in the main row and key 2 the selected position in the
     * popup. A null or missing value means nothing is selected there.
     */
    private Map<Integer, Integer> saveCheck = new HashMap<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_price;
    }

    @Override
    protected void initView(View inflate, Bundle savedInstanceState) {
        webView = (WebView) inflate.findViewById(R.id.webView);

        basePrice = (TagFlowLayout) inflate.findViewById(R.id.basePrice);
        imageView = (ImageView) inflate.findViewById(R.id.image);
        imageLayout = (RelativeLayout) inflate.findViewById(R.id.imageLayout);
        imageLayout.setOnClickListener(this);

        popuView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_price_popu, null);
        pop = new PopupWindow(popuView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With focus off, touches outside the popup do not dismiss it, so only the arrow or a tag
        // click closes it.
        pop.setFocusable(false);
        basePrices = (TagFlowLayout) popuView.findViewById(R.id.basePrices);

    }

    @Override
    protected void initData() {
        requestServer.getselectBaseProduct(getActivity(), "kgl", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {

                // `backData` is cleared here, but `tabs` and `tabsScend` are only appended to;
                // stopLoad is what empties them before a reload.
                backData.clear();
                Gson gson = new Gson();
                TypeToken<BackMessage<List<BasePrice>>> typeToken = new TypeToken<BackMessage<List<BasePrice>>>() {
                };
                // Uses a TypeToken so that Gson keeps the generic element type and builds
                // BasePrice objects instead of maps.
                back = gson.fromJson(result, typeToken.getType());

                backData.addAll(back.getData());

                // the first three products are shown directly, the rest go into the popup
                for (int i = 0; i < 3 && i < backData.size(); i++) {
                    tabs.add(backData.get(i).getProductName());

                    if (i == 2) {
                        break;
                    }
                }
                for (int i = 3; i < backData.size(); i++) {
                    tabsScend.add(backData.get(i).getProductName());
                }

                myTabAdapterOne = new MyTabAdapter(tabs);
                basePrice.setAdapter(myTabAdapterOne);

                // A saved main-row choice is restored first, but while `tag` is still true the
                // next step overrides it with position 0.
                Integer check = saveCheck.get(1);
                if (check != null) {
                    myTabAdapterOne.setSelectedList(new int[]{check});
                }
                if (tag) {
                    myTabAdapterOne.setSelectedList(new int[]{0});
                }
                basePrice.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        saveCheck.put(1, position);
                        // Choosing from the main row drops any popup selection, so a rebuilt popup
                        // shows nothing highlighted.
                        saveCheck.put(2, null);

                        pop.dismiss();
                        imageView.setBackgroundResource(R.mipmap.down0);
                        getWebView(backData.get(position).getNodeId(), backData.get(position).getProductId(), backData.get(position).getProductName(),
                                backData.get(position).getType(), backData.get(position).getTableName(), "kgl");

                        // The popup adapter exists only after the arrow has been tapped once. In
                        // that case a fresh adapter is built so the old popup highlight is
                        // cleared.
                        if (myTabAdapter != null) {

                            myTabAdapter = new MyScenTabAdapter(tabsScend);
                            basePrices.setAdapter(myTabAdapter);
                            Integer checks = saveCheck.get(2);
                            if (checks != null) {
                                myTabAdapter.setSelectedList(new int[]{checks});
                            }
                        }
                        tag = false;
                        return true;
                    }
                });
                // Opens the first product's page at once, so the view is not blank before any
                // click.
                if (!backData.isEmpty()) {
                    getWebView(backData.get(0).getNodeId(), backData.get(0).getProductId(), backData.get(0).getProductName(),
                            backData.get(0).getType(), backData.get(0).getTableName(), "kgl");
                }
            }

            @Override
            public void callBackError(String soapFault, String errorMessage) {
            }
        });


    }

    @Override
    protected void stopLoad() {
        // Resets the screen to its first-load state: popup closed, lists and selections emptied,
        // first tag preselected again, arrow pointing down.
        pop.dismiss();
        backData.clear();
        tabsScend.clear();
        tabs.clear();
        saveCheck.clear();
        tag = true;
        imageView.setBackgroundResource(R.mipmap.down0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void getWebView(String nodeId, String productId, String productName, String type, String tableName, String opt) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setSupportZoom(true);  //支持屏幕缩放
        settings.setBuiltInZoomControls(true);  //显示放大缩小按钮
        // Wide viewport and overview mode together make the page fit the screen width at first
        // load.
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);

        webView.loadUrl(
                "http://quotes.example/tenxSteel//pages/pricemap.html?productId=" + productId +
                        "&nodeId=" + nodeId + "&productName=" + Util.queryValue(productName) + "&type=" + type + "&tableName=" + tableName
                        + "&opt=" + opt);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }

        });

        // The page can call JumpDetails through the global object named "JavaScriptInterface".
        webView.addJavascriptInterface(new JsInterface(), "JavaScriptInterface");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageLayout:
                // The arrow toggles the popup, and the icon shows the state: up0 when open, down0
                // when closed.
                if (pop.isShowing()) {
                    pop.dismiss();
                    imageView.setBackgroundResource(R.mipmap.down0);

                } else {
                    pop.showAsDropDown(basePrice);
                    imageView.setBackgroundResource(R.mipmap.up0);
                }
                // The popup adapter is rebuilt on every toggle, and the saved popup position from
                // key 2 is highlighted again.
                myTabAdapter = new MyScenTabAdapter(tabsScend);
                basePrices.setAdapter(myTabAdapter);
                Integer check = saveCheck.get(2);
                if (check != null) {
                    myTabAdapter.setSelectedList(new int[]{check});
                }

                basePrices.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // popup tags start after the first three products
                        getWebView(backData.get(position + 3).getNodeId(), backData.get(position + 3).getProductId(), backData.get(position + 3).getProductName(),
                                backData.get(position + 3).getType(), backData.get(position + 3).getTableName(), "kgl");

                        // Only the popup choice is saved; key 1 keeps its old value, so the main
                        // row still remembers its earlier pick.
                        saveCheck.put(2, position);

                        // The main row gets a fresh adapter with the same first three names, which
                        // leaves none of its tags highlighted after a popup pick.
                        if (myTabAdapterOne != null) {
                            tabs.clear();
                            for (int i = 0; i < 3; i++) {
                                tabs.add(backData.get(i).getProductName());

                                if (i == 2) {
                                    break;
                                }
                            }
                            myTabAdapterOne = new MyTabAdapter(tabs);
                            basePrice.setAdapter(myTabAdapterOne);
                        }

                        pop.dismiss();
                        imageView.setBackgroundResource(R.mipmap.down0);

                        return true;
                    }
                });
                break;

        }

    }

    /**
     * The page calls JumpDetails on the WebView's bridge thread. It answers by showing a dialog
     * that says a trend chart is not yet provided for operating rate.
     */
    private class JsInterface {
        @JavascriptInterface
        public void JumpDetails(final String url, final String productId, final String productName,
                                final String city) {
            // The page calls this on the WebView's bridge thread; the dialog is built on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialogUtil(getActivity()).builder().setCancelable(true).setMsg("抱歉,开工率暂未提供走势图")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @SuppressLint("MissingPermission")
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            });
        }
    }

    /**
     * Both adapters build each tag the same way: they inflate item_tabs_informations and return
     * only its text view with the product name.
     */
    class MyTabAdapter extends TagAdapter<String> {

        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View inflate = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_tabs_informations, null);
            TextView itemTabsText = inflate.findViewById(R.id.itemTabsText);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }

    class MyScenTabAdapter extends TagAdapter<String> {

        public MyScenTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View inflate = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_tabs_informations, null);
            TextView itemTabsText = inflate.findViewById(R.id.itemTabsText);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }
}
