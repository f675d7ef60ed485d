/*
 * Shows the detail of one price record passed in from the price list, filling labelled text fields
 * and loading a matching trend chart page into an embedded WebView. initView looks up every view
 * and initData then reads the Intent extras, so initData needs initView to have run first. The
 * extra "path" picks one of two layouts: settlement prices, or ordinary market prices with highs,
 * lows, change and percentage range. The loading dialog is created inside the WebView client and
 * also kept in a field, so onDestroy can close it if the page never finished.
 */
package cyronor.tenx_steel.activitys.price;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import java.math.BigDecimal;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.MenuProductParameter;
import cyronor.tenx_steel.bean.PriceListBean;
import cyronor.tenx_steel.utils.Util;

/**
 * 价格走势详情页
 */
public class PriceDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Address of the chart page, built in initData from the path, table name and record fields,
     * then loaded into priceDetailWebView.
     */
    private String url;
    /**
     * Same dialog the WebView client shows and cancels around page loads; held here only so
     * onDestroy can dismiss it while it is still visible.
     */
    private Dialog loadingDialog;

    private TextView priceDetailName;
    private TextView priceDetailNumber;
    private TextView priceDetailNumberInfo;
    private TextView priceDetailChgInfo;
    private TextView priceDetailChg;
    private TextView priceDetailRangInfo;
    private TextView priceDetailRang;
    private TextView priceDetailHighestInfo;
    private TextView priceDetailHighest;
    private LinearLayout priceDetailLowestLayout;
    private TextView priceDetailLowest;
    /**
     * Label and value pair for the price form, such as average price; the label text changes with
     * the branch taken in initData.
     */
    private TextView priceDetailTypeInfo;
    private TextView priceDetailType;
    private WebView priceDetailWebView;

    @Override
    protected int getLayoutId() {
        // Layout resource handed to the base class; every findViewById call in initView expects
        // its ids.
        return R.layout.activity_price_detail;
    }

    @Override
    protected void initView() {
        // The title bar is passed to ImmersionBar so the header lays out under the status bar.
        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, title_item);
        RelativeLayout left_top_image = (RelativeLayout) findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        RelativeLayout right_top_image = (RelativeLayout) findViewById(R.id.right_top_image);
        ImageView rightImage = (ImageView) findViewById(R.id.right_image);
        // The share button gets an image and a click listener but stays hidden, and onClick has no
        // case for its id.
        right_top_image.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        rightImage.setImageResource(R.mipmap.share);
        rightImage.setOnClickListener(this);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("价格走势");
        priceDetailName = (TextView) findViewById(R.id.priceDetailName);
        priceDetailNumberInfo = (TextView) findViewById(R.id.priceDetailNumberInfo);
        priceDetailNumber = (TextView) findViewById(R.id.priceDetailNumber);
        priceDetailChgInfo = (TextView) findViewById(R.id.priceDetailChgInfo);
        priceDetailChg = (TextView) findViewById(R.id.priceDetailChg);
        priceDetailRangInfo = (TextView) findViewById(R.id.priceDetailRangInfo);
        priceDetailRang = (TextView) findViewById(R.id.priceDetailRang);
        priceDetailHighestInfo = (TextView) findViewById(R.id.priceDetailHighestInfo);
        priceDetailHighest = (TextView) findViewById(R.id.priceDetailHighest);
        priceDetailLowestLayout = (LinearLayout) findViewById(R.id.priceDetailLowestLayout);
        priceDetailLowest = (TextView) findViewById(R.id.priceDetailLowest);
        priceDetailTypeInfo = (TextView) findViewById(R.id.priceDetailTypeInfo);
        priceDetailType = (TextView) findViewById(R.id.priceDetailType);
        priceDetailWebView = (WebView) findViewById(R.id.priceDetailWebView);
    }

    @Override
    protected void initData() {
        //价格页面传过来的数据
        Intent intent = getIntent();
        // The record comes in under the extra key "priceListBeanList", though it is read as a
        // single PriceListBean.
        PriceListBean priceListBean = (PriceListBean) intent.getSerializableExtra("priceListBeanList");
        intent.getStringExtra("type");//分类
        String tableName = intent.getStringExtra("tableName");
        String path = intent.getStringExtra("path");
        MenuProductParameter typeParamer = (MenuProductParameter) intent.getSerializableExtra("typeParamer");
        // Collects the header text as dash-joined parts; the data date is always appended first,
        // so the buffer is never empty when its trailing dash is removed.
        StringBuffer buffer = new StringBuffer();
        if (priceListBean != null) {
            // Settlement records reuse the same views with different labels: change becomes
            // acceptance markup, range becomes guiding price, and highest becomes guiding price
            // markup.
            if(path.equals("price/settleDatas")){
                // INVISIBLE rather than GONE, so the lowest-price row keeps its space and the
                // layout does not shift.
                priceDetailLowestLayout.setVisibility(View.INVISIBLE);
                //结算价格走势
                // BigDecimal 保留两位小数，多余位数直接舍去
                String _priceAdd = String.valueOf(priceListBean.getPriceAdd().setScale(2,BigDecimal.ROUND_DOWN));
                String _guidingPrice = String.valueOf(priceListBean.getGuidingPrice().setScale(2,BigDecimal.ROUND_DOWN));
                String _guidingPriceAdd = String.valueOf(priceListBean.getGuidingPriceAdd().setScale(2,BigDecimal.ROUND_DOWN));
                priceDetailTypeInfo.setText("结算方式：");
                priceDetailNumberInfo.setText("结算价");
                priceDetailChgInfo.setText("结算承兑加价");
                priceDetailChg.setText(_priceAdd);
                priceDetailRangInfo.setText("指导价");
                priceDetailRang.setText(_guidingPrice);
                priceDetailHighestInfo.setText("指导价承兑加价");
                // The already truncated text is parsed to a double and truncated again; for
                // "12.34" this still gives 12.34.
                Double zg = Double.valueOf(_guidingPriceAdd);
                BigDecimal lszg = BigDecimal.valueOf(zg).setScale(2, BigDecimal.ROUND_DOWN);//double 转bigdecimal 截断两位小数
                String _lszg = String.valueOf(lszg);
                priceDetailHighest.setText(_lszg);
                priceDetailType.setText(priceListBean.getPriceFormName());//类型 均价/平均价等
                // The price is turned into text, parsed as a double, then cut to two places toward
                // zero, so 4123.459 is shown as 4123.45 and -0.567 as -0.56.
                Double m = Double.valueOf(String.valueOf(priceListBean.getPrice()));
                BigDecimal decimal = BigDecimal.valueOf(m).setScale(2, BigDecimal.ROUND_DOWN);//double 转bigdecimal 截断两位小数
                String _price = String.valueOf(decimal);
                priceDetailNumber.setText(_price);
                buffer.append(priceListBean.getDataDate() + "-");
                buffer.append(priceListBean.getTypeName() + "-");//品类
                if (Util.isNotBlack(priceListBean.getProductName())) {
                    buffer.append(priceListBean.getProductName() + "-");
                }
                if (Util.isNotBlack(priceListBean.getTaste())) {
                    buffer.append(priceListBean.getTaste() + "-");
                }
                if (Util.isNotBlack(priceListBean.getStandard())) {
                    buffer.append(priceListBean.getStandard() + "-");
                }
                if (Util.isNotBlack(priceListBean.getTexture())) {
                    buffer.append(priceListBean.getTexture() + "-");
                }
                // Each part ends with "-", so dropping the last character turns a header like
                // "A-B-C-" into "A-B-C".
                priceDetailName.setText(buffer.deleteCharAt(buffer.length() - 1).toString());
            }else{
                priceDetailNumberInfo.setText("价格");
                priceDetailTypeInfo.setText("价格形势：");
                buffer.append(priceListBean.getDataDate() + "-");
                if (Util.isNotBlack(priceListBean.getProductName())) {
                    buffer.append(priceListBean.getProductName() + "-");//品名
                }
                if (Util.isNotBlack(priceListBean.getTexture())) {
                    buffer.append(priceListBean.getTexture() + "-");
                }
                if (Util.isNotBlack(priceListBean.getTaste())) {
                    buffer.append(priceListBean.getTaste() + "-");
                }
                if (Util.isNotBlack(priceListBean.getStandard())) {
                    buffer.append(priceListBean.getStandard() + "-");
                }
                if (Util.isNotBlack(priceListBean.getMarketName())) {
                    buffer.append(priceListBean.getMarketName() + "-");
                }
                if (Util.isNotBlack(priceListBean.getOriginName())) {
                    buffer.append(priceListBean.getOriginName() + "-");
                }
                // Optional parts that Util.isNotBlack rejects are skipped, so there is never a
                // double dash between parts.
                priceDetailName.setText(buffer.deleteCharAt(buffer.length() - 1).toString());
                String _heigest = String.valueOf(String.valueOf(priceListBean.getPrice()));//价格
                BigDecimal type = BigDecimal.valueOf(Double.valueOf(_heigest)).setScale(2, BigDecimal.ROUND_DOWN);//double 转bigdecimal 截断两位小数
                String priceType = String.valueOf(type);
                priceDetailNumber.setText(priceType);
                // A missing high or low is shown as "--" instead of a number.
                if (priceListBean.getHighest() != null) {
                    String _highest = String.valueOf(String.valueOf(priceListBean.getHighest()));//最高价
                    BigDecimal highest = BigDecimal.valueOf(Double.valueOf(_highest)).setScale(2, BigDecimal.ROUND_DOWN);//double 转bigdecimal 截断两位小数
                    String _typereal = String.valueOf(highest);
                    priceDetailHighest.setText(_typereal);
                } else {
                    priceDetailHighest.setText("--");
                }
                if (priceListBean.getLowest() != null) {
                    String _lowest = String.valueOf(String.valueOf(priceListBean.getLowest()));//最低价
                    BigDecimal lowest = BigDecimal.valueOf(Double.valueOf(_lowest)).setScale(2, BigDecimal.ROUND_DOWN);//double 转bigdecimal 截断两位小数
                    String _lowpricereal = String.valueOf(lowest);
                    priceDetailLowest.setText(_lowpricereal);
                } else {
                    priceDetailLowest.setText("--");
                }
                priceDetailType.setText(priceListBean.getPriceFormName());//类型 均价/平均价等
                if (priceListBean.getChg() != null) {
                    // Colour follows the truncated text. Something like "-3.20" is green, "0.00"
                    // is grey, and any other value is red with a "+" added, so 1.5 becomes
                    // "+1.50". A small value such as -0.004 truncates to "0.00" and is shown in
                    // grey.
                    String _chg = String.valueOf(priceListBean.getChg().setScale(2, BigDecimal.ROUND_DOWN));
                    priceDetailChg.setText(_chg);
                    if (_chg.contains("-")) {
                        priceDetailChg.setTextColor(Color.parseColor("#00c437"));
                    } else if (_chg.equals("0.00")) {
                        priceDetailChg.setTextColor(Color.parseColor("#333333"));
                    } else {
                        priceDetailChg.setTextColor(Color.parseColor("#e40000"));
                        priceDetailChg.setText("+" + _chg);
                    }
                } else {
                    priceDetailChg.setText("--");
                    priceDetailChg.setTextColor(Color.parseColor("#333333"));
                }
                // Range uses the same colour rules as change, with "%" appended: 2.345 is shown as
                // red "+2.34%" and -1.2 as green "-1.20%".
                if (priceListBean.getRange() != null) {
                    String _price = String.valueOf(priceListBean.getRange().setScale(2, BigDecimal.ROUND_DOWN));
                    if (_price.contains("-")) {
                        priceDetailRang.setText(_price + "%");
                        priceDetailRang.setTextColor(Color.parseColor("#00c437"));
                    } else if (_price.equals("0.00")) {
                        priceDetailRang.setText(_price + "%");
                        priceDetailRang.setTextColor(Color.parseColor("#333333"));
                    } else {
                        priceDetailRang.setText("+" + _price + "%");
                        priceDetailRang.setTextColor(Color.parseColor("#e40000"));
                    }
                } else {
                    priceDetailRang.setText("--");
                    priceDetailRang.setTextColor(Color.parseColor("#333333"));
                }
            }
        }
        // Without a record there is nothing to build a chart address from, so the WebView is left
        // empty.
        if (priceListBean == null) {
            return;
        }
        //h5跳转
        if(path.equals("price/settleDatas")){
            //结算url
            url="http://app.steelprice.example/tenxSteel/pages/pricedetail.html?path=settleDatas&tableName="+tableName+"&nodeId="+priceListBean.getNodeId();
        }else{
            // Filter flags from the menu parameter go into the query; any flag that is missing, or
            // a missing parameter object, becomes an empty value instead of being left out.
            String typeP="";
            String tasteFlag="";
            String isPrice="";
            String notOrigin="";
            String textureFlag="";
            if(typeParamer!=null){
                if(typeParamer.getType()==null){
                    typeP="";
                }else{
                    typeP=String.valueOf(typeParamer.getType());
                }
                if(typeParamer.getTasteFlag()==null){
                    tasteFlag="";
                }else{
                    tasteFlag= String.valueOf(typeParamer.getTasteFlag());
                }
                if(typeParamer.getIsPrice()==null){
                    isPrice="";
                }else{
                    isPrice=typeParamer.getIsPrice();
                }
                if(typeParamer.getNotOrigin()==null){
                    notOrigin="";
                }else{
                    notOrigin=String.valueOf(typeParamer.getNotOrigin());
                }
                if(typeParamer.getTextureFlag()==null){
                    textureFlag="";
                }else{
                    textureFlag=String.valueOf(typeParamer.getTextureFlag());
                }
            }
            // The record's ids and attributes and the five flags are joined into one query string
            // in a fixed order.
            url = "http://app.steelprice.example/tenxSteel//pages/pricedetail.html?path=formalDatas&tableName=" + tableName +
                   "&standard=" + priceListBean.getStandard() + "&texture=" + priceListBean.getTexture() + "&productId=" + priceListBean.getProductId()
                    + "&marketId=" + priceListBean.getMarketId() + "&orId=" + priceListBean.getOrId() + "&enterId=" + priceListBean.getEnterId()
                    + "&priceFormId=" + priceListBean.getPriceFormId()+ "&taste="+ priceListBean.getTaste()+ "&tasteFlag="+
                    tasteFlag+ "&type="+ typeP+ "&isPrice="+ isPrice+ "&notOrigin="+ notOrigin+ "&textureFlag="+ textureFlag;
        }
        WebSettings settings = priceDetailWebView.getSettings();
        // JavaScript is turned on for the chart page, and overview mode zooms out so the page fits
        // the view width.
        settings.setJavaScriptEnabled(true);//支持js
        settings.setLoadWithOverviewMode(true);//顶格
        Log.i("tag",priceListBean.toString()+"-----");
        // The client is set right after this call, so the dialog and in-app link handling apply to
        // this first load as well.
        priceDetailWebView.loadUrl(url);

        //监听webview handler相应，否则跳转浏览器
        priceDetailWebView.setWebViewClient(new WebViewClient(){

            // The dialog appears as soon as the client object is created, before any page
            // callback. The same object is stored in loadingDialog for onDestroy.
            Dialog progressDialog = loadingDialog = ProgressDialog.show(PriceDetailActivity.this.mContext, null, PriceDetailActivity.this.mContext.getString(R.string.loading));

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true ;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again for each new page, because onPageFinished cancels it after every
                // load.
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page cancels the dialog; later navigations show it again in
                // onPageStarted.
                progressDialog.cancel();
            }
        });
    }



    @Override
    protected void onDestroy() {
        // Closes the loading dialog if a page is still loading when the activity goes away, so the
        // dialog does not outlive its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back area in the title bar is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.left_top_image://返回
                finish();
                break;
        }
    }


}
