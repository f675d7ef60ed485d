/*
 * Shows stock price maps for a list of products. One request with option "kc" fills the product
 * list: the first three product names become a tag row on screen, and the rest go into a second
 * tag row inside a drop-down popup. Picking a tag in either row loads a map page for that product
 * into the WebView, whose links and JavaScript callbacks can open other screens. saveCheck and tag
 * carry the current choice across adapter rebuilds, and stopLoad empties every list and resets the
 * flags so the next initData starts from scratch.
 */
package cyronor.tenx_steel.fragment.quotes;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import cyronor.tenx_steel.activitys.quotes.MapDetailsActivity;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.BasePrice;
import cyronor.tenx_steel.fragment.LazyLoadFragment;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.Util;

/**
 * 库存
 */

public class InStockFragment extends LazyLoadFragment implements View.OnClickListener {

    /**
     * Visible tag row, bound to tabs; basePrices below is the row inside the popup, bound to
     * tabsScend.
     */
    private TagFlowLayout basePrice;
    private MyTabAdapter myTabAdapterOne;
    private MyScenTabAdapter myTabAdapter;
    private WebView webView;
    IRequestServer requestServer = new RequestServerImpl();
    private RelativeLayout imageLayout;
    private ImageView imageView;
    private View popuView;
    private TagFlowLayout basePrices;
    /**
     * Names of backData entries 0 to 2, in order, so a position in this row is also an index into
     * backData.
     */
    private List<String> tabs=new ArrayList<>();
    /**
     * True until the user taps a tag in the visible row; while true, initData preselects the first
     * tag.
     */
    private   Boolean tag=true;
    private PopupWindow pop;
    /**
     * Names of backData entries from index 3 on, so a popup position p maps to backData index p +
     * 3.
     */
    private List<String> tabsScend=new ArrayList<>();
    private BackMessage<List<BasePrice>> back;
    private List<BasePrice> backData=new ArrayList<>();
    /**
     * Key 1 holds the chosen position in the visible row and key 2 the chosen position in the
     * popup row; a missing or null value means nothing is chosen.
     */
    private Map<Integer,Integer> saveCheck=new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_price;
    }

    /**
     * The popup and its tag row are built once here and reused on every open; setFocusable(false)
     * overrides the true passed to the constructor.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        webView = (WebView) view.findViewById(R.id.webView);
        basePrice = (TagFlowLayout) view.findViewById(R.id.basePrice);
        imageView = (ImageView) view.findViewById(R.id.image);
        imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
        imageLayout.setOnClickListener(this);
        popuView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_price_popu, null);
        pop = new PopupWindow(popuView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(false);
        basePrices = (TagFlowLayout) popuView.findViewById(R.id.basePrices);
    }

    @Override
    protected void initData() {
        // The response is parsed into BasePrice items, which are split into the two tag rows, and
        // the first product's map is loaded; the error callback does nothing.
        requestServer.getselectBaseProduct(getActivity(), "kc", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                back = new Gson().fromJson(result, new TypeToken<BackMessage<List<BasePrice>>>() {
                }.getType());
                // addAll appends, so stopLoad must clear backData before another load or the
                // products would be listed twice.
                backData.addAll(back.getData());
                // With five products, tabs gets the names at 0, 1 and 2 and the next loop puts 3
                // and 4 into tabsScend; with two products, tabs gets two names and tabsScend stays
                // empty.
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
                // Restores a visible-row choice that is still in saveCheck; when tag is still
                // true, the next step selects position 0.
                Integer checked = saveCheck.get(1);
                if (checked != null) {
                    myTabAdapterOne.setSelectedList(checked);
                }
                if (tag) {
                    myTabAdapterOne.setSelectedList(0);
                }
                basePrice.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Choosing in the visible row clears the popup choice by storing null
                        // under key 2.
                        saveCheck.put(1, position);
                        saveCheck.put(2, null);
                        pop.dismiss();
                        imageView.setBackgroundResource(R.mipmap.down0);
                        getWebView(backData.get(position).getNodeId(), backData.get(position).getProductId(), backData.get(position).getProductName(), backData.get(position).getType(), backData.get(position).getTableName(),"kc");
                        // The popup adapter exists only after onClick has built it; rebuilding it
                        // with key 2 now null leaves no popup tag highlighted.
                        if (myTabAdapter != null) {
                            myTabAdapter = new MyScenTabAdapter(tabsScend);
                            basePrices.setAdapter(myTabAdapter);
                            Integer checked = saveCheck.get(2);
                            if (checked != null) {
                                myTabAdapter.setSelectedList(checked);
                            }
                        }
                        tag = false;
                        return true;
                    }
                });
                // An empty product list leaves the WebView as it was.
                if (!backData.isEmpty()) {
                    getWebView(backData.get(0).getNodeId(), backData.get(0).getProductId(), backData.get(0).getProductName(), backData.get(0).getType(), backData.get(0).getTableName(),"kc");
                }
            }

            @Override
            public void callBackError(String error, String message) {
            }
        });
    }

    /**
     * Undoes everything initData builds and sets tag back to true, so the next load again
     * highlights the first tag and shows the first product.
     */
    @Override
    protected void stopLoad() {
        pop.dismiss();
        backData.clear();
        tabsScend.clear();
        tabs.clear();
        saveCheck.clear();
        tag = true;
        imageView.setBackgroundResource(R.mipmap.down0);
    }

    /**
     * Each call reapplies the settings, replaces the WebViewClient and registers JsInterface again
     * under the same name before the map page runs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void getWebView(String nodeId, String productId, String productName, String type, String tableName,String opt) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // Only productName goes through Util.queryValue; the other values are joined into the
        // query string as given.
        webView.loadUrl("http://steelapp.example/tenxSteel//pages/pricemap.html?productId=" + productId + "&nodeId=" + nodeId + "&productName=" + Util.queryValue(productName) + "&type=" + type + "&tableName=" + tableName+"&opt="+opt);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on steelapp.example over http or https stay inside this WebView, and any
                // other link is handed to an ACTION_VIEW intent. The method returns true in every
                // case, so the WebView never navigates on its own.
                Uri uri = Uri.parse(url);
                if ("steelapp.example".equalsIgnoreCase(uri.getHost())
                        && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
                    view.loadUrl(url);
                    return true;
                }
                // When no app can handle the intent, the link is dropped and the page stays as it
                // was.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // no application can open this link
                }
                return true;
            }
        });
        webView.addJavascriptInterface(new JsInterface(), "JavaScriptInterface");
    }


    /**
     * Tapping imageLayout toggles the popup and flips the arrow icon to match: up while the popup
     * is open, down while it is closed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageLayout:
                if (pop.isShowing()) {
                    pop.dismiss();
                    imageView.setBackgroundResource(R.mipmap.down0);
                } else {
                    pop.showAsDropDown(basePrice);
                    imageView.setBackgroundResource(R.mipmap.up0);
                }
                // The popup row is rebuilt on every tap, whether opening or closing, and it
                // restores the saved key 2 choice.
                myTabAdapter = new MyScenTabAdapter(tabsScend);
                basePrices.setAdapter(myTabAdapter);
                Integer checked = saveCheck.get(2);
                if (checked != null) {
                    myTabAdapter.setSelectedList(checked);
                }
                basePrices.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // The popup lists backData from index 3, so popup position 0 loads
                        // backData.get(3) and position 2 loads backData.get(5).
                        getWebView(backData.get(position + 3).getNodeId(), backData.get(position + 3).getProductId(), backData.get(position + 3).getProductName(), backData.get(position + 3).getType(), backData.get(position + 3).getTableName(),"kc");
                        saveCheck.put(2, position);
                        if (myTabAdapterOne != null) {
                            tabs.clear();
                            // No size check is needed here, because the popup row has entries only
                            // when backData holds at least four items.
                            for (int i = 0; i < 3; i++) {
                                tabs.add(backData.get(i).getProductName());
                                if (i == 2) {
                                    break;
                                }
                            }
                            // The new adapter is given no selection, so the visible row loses its
                            // highlight, although key 1 in saveCheck is left as it was.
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
     * getView inflates the item layout but returns only its TextView.
     */
    class MyTabAdapter extends TagAdapter<String> {

        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs_informations, null);
            TextView itemTabsText = (TextView) inflate.findViewById(R.id.itemTabsText);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }

    /**
     * Builds the popup row's tags the same way as MyTabAdapter.
     */
    class MyScenTabAdapter extends TagAdapter<String> {

        public MyScenTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs_informations, null);
            TextView itemTabsText = (TextView) inflate.findViewById(R.id.itemTabsText);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }

    /**
     * Registered on the page as "JavaScriptInterface"; JumpDetails opens MapDetailsActivity with
     * the given url, product and city, and a fixed title.
     */
    private class JsInterface {
        @JavascriptInterface
        public void JumpDetails(String url, String productId, String productName,String city) {
            Intent intent = new Intent(getActivity(), MapDetailsActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "库存");
            intent.putExtra("productId", productId);
            intent.putExtra("productName", productName);
            intent.putExtra("city", city);
            startActivity(intent);
        }
    }

}
