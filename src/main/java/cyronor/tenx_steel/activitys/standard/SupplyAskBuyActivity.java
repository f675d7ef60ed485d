/*
 * Builds and posts one supply or ask-to-buy listing; the caller's "type" extra picks the title and
 * is sent with the form. A right-side drawer, opened only from code, hosts two pickers that share
 * the same recycler columns and history grid: a three-level product tree fetched from the server
 * and a two-level city tree read from a bundled JSON file. Each picker keeps a history of past
 * picks through its helper. Choosing a product leaf fills the variety field, records productId and
 * fetches that product's attribute rows, which the texture adapter shows and onActivityResult can
 * replace row by row. Confirm checks the fields in a fixed order, finds the province holding the
 * chosen city, builds an AddBusinessForm and, when the server replies, returns result code 1 and
 * closes.
 */
package cyronor.tenx_steel.activitys.standard;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.TextureRecyclerAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.City;
import cyronor.tenx_steel.bean.CollectiveBean;
import cyronor.tenx_steel.bean.ProductTypeName;
import cyronor.tenx_steel.bean.form.AddBusinessForm;
import cyronor.tenx_steel.bean.form.BusinessAttributeForm;
import cyronor.tenx_steel.db.CityHistoryHelper;
import cyronor.tenx_steel.db.ProductHistoryHelper;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * Handles clicks on the back button, the two picker fields and the confirm button; rows inside the
 * drawer use listeners set by the inner adapters.
 */
public class SupplyAskBuyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used for three calls: the product tree, the attribute rows for a product code, and posting
     * the listing; each reply arrives through a WebServiceCallBack.
     */
    IRequestServer requestServer = new RequestServerImpl();
    /**
     * New adapter instances are made each time getTypeRightMenu runs, so their selected-row
     * positions start again at 0.
     */
    private DialogAdapter parentAdapter;
    private ChildAdapter childAdapter;
    private GrandSonAdapter grandSonAdapter;
    private CityAdapter cityAdapter;
    private CityChildAdapter cityChildAdapter;
    private HistoryProductAdapter historyProductAdapter;
    private HistoryCityAdapter historyCityAdapter;
    /**
     * The parent and child columns are shared by both pickers; the grandson column is used only by
     * the product picker.
     */
    private RecyclerView parentRecyclerView;
    private RecyclerView childRecyclerView;
    private RecyclerView grandsonRecyclerView;
    private RecyclerView historyRecyclerView;
    /**
     * Levels of the product tree: parentList holds the server's top level, childList the children
     * of the tapped parent, grandsonList the children of the tapped child; the adapters clear and
     * refill them in place on each tap.
     */
    private List<ProductTypeName> parentList = new ArrayList<>();
    private List<ProductTypeName> childList = new ArrayList<>();
    private List<ProductTypeName> grandsonList = new ArrayList<>();
    /**
     * Attribute rows for the chosen product, filled by requestColletive and replaced row by row in
     * onActivityResult; confirm reads its first entry when the adapter reports no filled forms.
     */
    private List<CollectiveBean> collectiveBeans = new ArrayList<>();
    /**
     * Top-level City entries parsed once in initData; confirm treats each one as a province whose
     * children are the selectable cities.
     */
    private List<City> cityList = new ArrayList<>();
    private List<City> cityChildList = new ArrayList<>();
    /**
     * Past city and product picks, reloaded from their helpers each time the matching menu opens;
     * the history adapters show at most eight of them.
     */
    private List<City> histroyCities = new ArrayList<>();
    private List<ProductTypeName> historyProductList = new ArrayList<>();
    private TextureRecyclerAdapter textureRecyclerAdapter;
    /**
     * Its listener is replaced on every menu opening, so it clears the history of whichever menu
     * was opened last.
     */
    private TextView cleanAll;
    private RelativeLayout cleanTop;
    private CityHistoryHelper historyHelper;
    private ProductHistoryHelper productHistoryHelper;

    private TextView supplyTypeEdit;//供应类型
    private TextView supplyCityEdit;//供应交货城市
    private EditText supplyCountEdit;//供应数量
    private EditText supplyPriceEdit;//供应价格
    private EditText supplyAddressEdit;//供应地址

    /**
     * Username and company read from preferences in initData; when present, the matching input
     * rows are hidden and confirm sends the stored values instead.
     */
    private String username;
    private EditText supplyContactsEdit;//供应联系人
    private RelativeLayout supplyContactsLayout;
    private EditText supplyContactsTellEdit;//供应联系电话

    private String company;
    private RelativeLayout supCompanyLayout;
    private EditText supplyCompanyEdit;//供应公司名称

    private TextView confirmSupply;//确认供应

    private TextView top_title;

    private static final int DEFAULT_DECIMAL_NUMBER = 2;
    private static final int DEFAULT_MAX_INTEGER_LENGTH = 15;//最大长度15
    private int mDecimalNumber = DEFAULT_DECIMAL_NUMBER;
    private int mMaxIntegralLength = DEFAULT_MAX_INTEGER_LENGTH;
    private static final InputFilter[] INPUT_FILTER_ARRAY = new InputFilter[1];


    /**
     * Listing kind from the launching intent: "0" titles the screen for supply and "1" for
     * ask-to-buy; it is sent unchanged as the form's type.
     */
    private String type;
    private DrawerLayout rightDrawer;

    /**
     * Id of the chosen product leaf, sent as the form's pzid; it stays null until a product leaf
     * or history entry is tapped.
     */
    private String productId;
    private TextView meneTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_supply_ask_buy;
    }

    @Override
    protected void initView() {
        // Lets ImmersionBar adjust the title bar for the status bar area.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, relativeLayout);
        top_title = (TextView) findViewById(R.id.top_title);

        RelativeLayout left_top_image = (RelativeLayout) findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        ImageView image_left = (ImageView) findViewById(R.id.image_left);
        image_left.setImageResource(R.mipmap.back);
        supplyTypeEdit = (TextView) findViewById(R.id.supplyTypeEdit);
        supplyTypeEdit.setOnClickListener(this);
        supplyCityEdit = (TextView) findViewById(R.id.supplyCityEdit);
        supplyCityEdit.setOnClickListener(this);
        supplyCountEdit = (EditText) findViewById(R.id.supplyCountEdit);
        supplyPriceEdit = (EditText) findViewById(R.id.supplyPriceEdit);
        RecyclerView suTextureRecycler = (RecyclerView) findViewById(R.id.suTextureRecycler);
        suTextureRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The texture adapter is given collectiveBeans here; that list is then changed in place
        // and followed by notifyDataSetChanged in requestColletive and onActivityResult.
        textureRecyclerAdapter = new TextureRecyclerAdapter(this);
        textureRecyclerAdapter.setNewData(collectiveBeans);
        suTextureRecycler.setAdapter(textureRecyclerAdapter);
        supplyAddressEdit = (EditText) findViewById(R.id.supplyAddressEdit);
        supplyContactsEdit = (EditText) findViewById(R.id.supplyContactsEdit);
        supplyContactsLayout = (RelativeLayout) findViewById(R.id.supplyContactsLayout);
        supplyContactsTellEdit = (EditText) findViewById(R.id.supplyContactsTellEdit);
        supCompanyLayout = (RelativeLayout) findViewById(R.id.supCompanyLayout);
        supplyCompanyEdit = (EditText) findViewById(R.id.supplyCompanyEdit);
        confirmSupply = (TextView) findViewById(R.id.confirmSupply);
        confirmSupply.setOnClickListener(this);

        //右边菜单
        rightDrawer = (DrawerLayout) findViewById(R.id.price_drawer_layout);
        meneTitle = (TextView) findViewById(R.id.meneTitle);
        // Locked closed so a swipe cannot open the drawer; onClick still opens it with openDrawer,
        // which the lock does not block.
        rightDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        cleanTop = (RelativeLayout) findViewById(R.id.cleanTop);
        cleanAll = (TextView) findViewById(R.id.cleanAll);
        historyRecyclerView = (RecyclerView) findViewById(R.id.historyRecyclerView);
        // Four columns, so the eight history entries the history adapters allow fill at most two
        // rows.
        GridLayoutManager mgr = new GridLayoutManager(this, 4);
        historyRecyclerView.setLayoutManager(mgr);
        parentRecyclerView = (RecyclerView) findViewById(R.id.parentRecyclerView);
        parentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        childRecyclerView = (RecyclerView) findViewById(R.id.childtRecyclerView);
        childRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        grandsonRecyclerView = (RecyclerView) findViewById(R.id.grandsonRecyclerView);
        grandsonRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        grandsonRecyclerView.setVisibility(View.VISIBLE);

        //限制输入
        supplyCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Digits after the point are length minus one minus the point's index; for
                    // "12.345" that is 6 - 1 - 2 = 3, so the text is cut at index + 3 to "12.34"
                    // and the cursor moves to its end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        supplyCountEdit.setText(s);
                        supplyCountEdit.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this fires only when the text is
                // exactly "."; it becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    supplyCountEdit.setText(s);
                    supplyCountEdit.setSelection(2);
                }

                // A leading zero may be followed only by a point: "05" has "5" at index 1, so the
                // text is cut back to "0" and the method returns; "0.5" passes.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        supplyCountEdit.setText(s.subSequence(0, 1));
                        supplyCountEdit.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same three rules as the quantity watcher, applied to the price field.
        supplyPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        supplyPriceEdit.setText(s);
                        supplyPriceEdit.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    supplyPriceEdit.setText(s);
                    supplyPriceEdit.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        supplyPriceEdit.setText(s.subSequence(0, 1));
                        supplyPriceEdit.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @Override
    protected void initData() {

        // The launching intent must carry the "type" extra, since equals is called on it; a value
        // other than "0" or "1" leaves the title text from the layout.
        type = getIntent().getStringExtra("type");
        if (type.equals("0")) {
            top_title.setText("发布供应");
        } else if (type.equals("1")) {
            top_title.setText("发布求购");
        }

        username = SharedPreferencesUtil.getString(this, "username", SharedPreferencesUtil.datastore);
        company = SharedPreferencesUtil.getString(this, "company", SharedPreferencesUtil.datastore);


        // When Util.isNotBlack rejects the stored username the contact row is shown for typing;
        // otherwise it is hidden and confirm uses the stored value. The company row follows the
        // same rule.
        if (!Util.isNotBlack(username)) {
            supplyContactsLayout.setVisibility(View.VISIBLE);
        } else {
            supplyContactsLayout.setVisibility(View.GONE);
        }

        if (!Util.isNotBlack(company)) {
            supCompanyLayout.setVisibility(View.VISIBLE);
        } else {
            supCompanyLayout.setVisibility(View.GONE);

        }


        // Both history helpers must exist before any menu opens, since getTypeRightMenu and the
        // adapters call them.
        historyHelper = new CityHistoryHelper(this);
        productHistoryHelper = new ProductHistoryHelper(this);

        // The city tree is read from the bundled area.json and parsed by Gson into City objects
        // with nested children; it is loaded once and reused by every city menu opening.
        String cityData = Util.getCityData(this, "area.json");
        List<City> cities = new Gson().fromJson(cityData, new TypeToken<List<City>>() {
        }.getType());
        cityList.addAll(cities);

    }


    @Override
    public void onClick(View v) {
        // Every click handled here passes through Util.isDoubleClick first, so a tap it rejects
        // does nothing.
        if (!Util.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.left_top_image:
                    finish();
                    break;
                case R.id.supplyTypeEdit:
                    // Products use all three columns; the status bar is turned white while the
                    // drawer is shown, and the menu is rebuilt on each opening.
                    grandsonRecyclerView.setVisibility(View.VISIBLE);
                    mImmersionBar.statusBarColor("#ffffff").init();
                    rightDrawer.openDrawer(Gravity.RIGHT);
                    getTypeRightMenu("product");

                    break;
                case R.id.supplyCityEdit:
                    // Cities have only two levels, so the grandson column is hidden.
                    grandsonRecyclerView.setVisibility(View.GONE);
                    mImmersionBar.statusBarColor("#ffffff").init();
                    rightDrawer.openDrawer(Gravity.RIGHT);
                    getTypeRightMenu("city");
                    break;
                case R.id.confirmSupply:

                    // Checks run in a fixed order and stop at the first failure with a toast:
                    // variety, city, quantity, price, contact, company, then the attributes.
                    if (Util.isNotBlack(supplyTypeEdit.getText().toString())) {
                        if (Util.isNotBlack(supplyCityEdit.getText().toString())) {
                            if (Util.isNotBlack(supplyCountEdit.getText().toString())) {
                                if (Util.isNotBlack(supplyPriceEdit.getText().toString())) {
                                    // A contact passes if either the stored username or the typed
                                    // contact passes Util.isNotBlack; the company check is built
                                    // the same way.
                                    if (Util.isNotBlack(username) || Util.isNotBlack(supplyContactsEdit.getText().toString())) {
                                        if (Util.isNotBlack(company) || Util.isNotBlack(supplyCompanyEdit.getText().toString())) {

                                            // Every attribute form must have a value; the first
                                            // empty one is named in the toast and nothing is
                                            // posted.
                                            List<BusinessAttributeForm> forms = textureRecyclerAdapter.getForm();
                                            if (forms.size() > 0) {
                                                for (BusinessAttributeForm attributeForm : forms) {
                                                    if (!Util.isNotBlack(attributeForm.getAttributeVal())) {
                                                        Toast.makeText(SupplyAskBuyActivity.this, "请填写" + attributeForm.getCollectiveName(), Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                }
                                            } else if (forms.size() == 0) {
                                                // No forms while attribute rows are loaded means
                                                // none has been filled yet, so the first row's name
                                                // is shown.
                                                if (collectiveBeans.size() > 0) {
                                                    Toast.makeText(SupplyAskBuyActivity.this, "请填写" + collectiveBeans.get(0).getCOLLECTIVE_NAME(), Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                            }

                                            // The province is the top-level entry whose children
                                            // contain the chosen city name. break leaves only the
                                            // inner loop, so later provinces are still scanned and
                                            // a later match replaces an earlier one; with no match
                                            // the province is sent empty.
                                            String province = "";
                                            String secendCity = supplyCityEdit.getText().toString();
                                            for (City city : cityList) {
                                                List<City> children = city.getChildren();
                                                for (City child : children) {
                                                    if (child.getName().equals(secendCity)) {
                                                        province = city.getName();
                                                        break;
                                                    }
                                                }
                                            }

                                            // Quantity and price are sent as the typed strings;
                                            // origin comes from the address field and pz from the
                                            // chosen variety name.
                                            AddBusinessForm form = new AddBusinessForm();
                                            form.setCity(supplyCityEdit.getText().toString());
                                            form.setNum(supplyCountEdit.getText().toString());
                                            form.setOrigin(supplyAddressEdit.getText().toString());
                                            form.setPrice(supplyPriceEdit.getText().toString());
                                            form.setPz(supplyTypeEdit.getText().toString());
                                            form.setProvince(province);
                                            form.setPzid(productId);
                                            form.setType(type);
                                            // The row's visibility, set in initData, decides the
                                            // source: typed text when shown, otherwise the
                                            // username read again from preferences.
                                            if (supplyContactsLayout.getVisibility() == View.VISIBLE) {
                                                form.setUsername(supplyContactsEdit.getText().toString());
                                            } else {
                                                form.setUsername(SharedPreferencesUtil.getString(SupplyAskBuyActivity.this, "username", SharedPreferencesUtil.datastore));
                                            }
                                            if (supCompanyLayout.getVisibility() == View.VISIBLE) {
                                                form.setCompany(supplyCompanyEdit.getText().toString());
                                            } else {
                                                form.setCompany(SharedPreferencesUtil.getString(SupplyAskBuyActivity.this, "company", SharedPreferencesUtil.datastore));
                                            }
                                            form.setAttribute(textureRecyclerAdapter.getForm());
                                            Log.i("attributeForms",form.toString());

                                            requestServer.addBusiness(this, form, new WebServiceCallBack() {
                                                @Override
                                                public void callBack(String result) throws JSONException {
                                                    // On success the caller gets result code 1 with
                                                    // type=success before this screen closes.
                                                    Toast.makeText(SupplyAskBuyActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent();
                                                    intent.putExtra("type", "success");
                                                    setResult(1, intent);
                                                    finish();
                                                }

                                                @Override
                                                public void callBackError(String error, String message) {

                                                }
                                            });

                                        } else {
                                            Toast.makeText(SupplyAskBuyActivity.this, "请填写公司名称", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(SupplyAskBuyActivity.this, "请填写联系人", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(SupplyAskBuyActivity.this, "请填写价格", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SupplyAskBuyActivity.this, "请填写数量", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SupplyAskBuyActivity.this, "请选择交货城市", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SupplyAskBuyActivity.this, "请选择品种", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    }

    /**
     * Rebuilds the drawer for "city" or, for any other value, for products: sets the clear-history
     * action, loads the history, hides the history rows when it is empty, and attaches fresh
     * adapters to the shared columns.
     */
    private void getTypeRightMenu(String type) {
        // Captures type, so a tap removes the database history and the in-memory list of the menu
        // just opened, then hides the grid.
        cleanAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("city")) {
                    historyHelper.deleteDatabase(SupplyAskBuyActivity.this);
                    histroyCities.clear();
                    historyCityAdapter.notifyDataSetChanged();
                } else {
                    productHistoryHelper.deleteDatabase(SupplyAskBuyActivity.this);
                    historyProductList.clear();
                    historyProductAdapter.notifyDataSetChanged();
                }
                historyRecyclerView.setVisibility(View.GONE);
            }
        });
        if (type.equals("city")) {
            meneTitle.setText("选择城市");
            histroyCities.clear();
            // This runs from a click on the main thread, where runOnUiThread runs the Runnable at
            // once, so the history is loaded before the empty check below.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<City> historyList = historyHelper.selectAll();
                    // A null result from selectAll is treated as no history.
                    if (historyList != null) {
                        histroyCities.addAll(historyList);
                    }
                }
            });
            // The history rows are hidden when the history is empty and shown otherwise.
            if (histroyCities.isEmpty()) {
                cleanTop.setVisibility(View.GONE);
                historyRecyclerView.setVisibility(View.GONE);
            } else {
                cleanTop.setVisibility(View.VISIBLE);
                historyRecyclerView.setVisibility(View.VISIBLE);
            }

            // The city column starts empty until a province is tapped, while the province column
            // shows the whole tree loaded in initData.
            cityChildList.clear();
            cityAdapter = new CityAdapter();
            cityAdapter.setNewData(cityList);
            parentRecyclerView.setAdapter(cityAdapter);
            cityChildAdapter = new CityChildAdapter();
            cityChildAdapter.setNewData(cityChildList);
            childRecyclerView.setAdapter(cityChildAdapter);
            // The history adapter also keeps this list to compute its capped item count.
            historyCityAdapter = new HistoryCityAdapter(histroyCities);
            historyCityAdapter.setNewData(histroyCities);
            historyRecyclerView.setAdapter(historyCityAdapter);

        } else {
            meneTitle.setText("选择品种");
            historyProductList.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<ProductTypeName> historyList = productHistoryHelper.selectAll();
                    if (historyList != null) {
                        historyProductList.addAll(historyList);
                    }
                }
            });
            if (historyProductList.isEmpty()) {
                cleanTop.setVisibility(View.GONE);
                historyRecyclerView.setVisibility(View.GONE);
            } else {
                cleanTop.setVisibility(View.VISIBLE);
                historyRecyclerView.setVisibility(View.VISIBLE);
            }
            historyProductAdapter = new HistoryProductAdapter(historyProductList);
            historyProductAdapter.setNewData(historyProductList);
            historyRecyclerView.setAdapter(historyProductAdapter);

            // Fresh adapters start with row 0 marked, matching the first parent whose children the
            // reply loads below.
            parentAdapter = new DialogAdapter();
            parentAdapter.setNewData(parentList);
            parentRecyclerView.setAdapter(parentAdapter);
            childAdapter = new ChildAdapter();
            childAdapter.setNewData(childList);
            childRecyclerView.setAdapter(childAdapter);
            grandSonAdapter = new GrandSonAdapter();
            grandSonAdapter.setNewData(grandsonList);
            grandsonRecyclerView.setAdapter(grandSonAdapter);
            // The lists are emptied before the request so a reopened menu does not append the new
            // tree to the previous one.
            parentList.clear();
            childList.clear();
            grandsonList.clear();
            requestServer.getProductsTypeName(this, new WebServiceCallBack() {
                @Override
                public void callBack(String result) throws JSONException {
                    Type type = new TypeToken<BackMessage<List<ProductTypeName>>>() {
                    }.getType();
                    BackMessage<List<ProductTypeName>> back = new Gson().fromJson(result, type);
                    List<ProductTypeName> productTypeNameList = back.getData();
                    // A null or empty reply leaves all three columns empty. Otherwise the first
                    // parent's children fill the child column, and the grandson column stays empty
                    // until a child is tapped.
                    if (productTypeNameList != null && productTypeNameList.size() > 0) {
                        parentList.addAll(productTypeNameList);
                        parentAdapter.notifyDataSetChanged();
                        childList.addAll(parentList.get(0).getChildren());
                        childAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void callBackError(String error, String message) {
                }
            });
        }

    }

    /**
     * Top product column; thisPosition marks the tapped row, which gets the dark background and
     * white text.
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
            TextView nameTextView = (TextView) helper.getView(R.id.popu_item_name);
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

                    // Both branches end with childList holding only the tapped parent's children;
                    // grandsonList is emptied because it belonged to a child of the previous
                    // parent.
                    if (childList.isEmpty()) {
                        childList.addAll(item.getChildren());
                    } else {
                        childList.clear();
                        childList.addAll(item.getChildren());
                    }
                    if (!grandsonList.isEmpty()) {
                        grandsonList.clear();
                    }
                    setThisPosition(helper.getPosition());
                    notifyDataSetChanged();
                    childAdapter.notifyDataSetChanged();
                    grandSonAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Middle product column; the marked row differs by text color only.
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
        protected void convert(final BaseViewHolder helper, final ProductTypeName item) {
            helper.setText(R.id.popu_item_name, item.getName());
            TextView nameTextView = (TextView) helper.getView(R.id.popu_item_name);
            if (helper.getPosition() == getthisPosition()) {
                nameTextView.setTextColor(Color.parseColor("#134a82"));
            } else {
                nameTextView.setTextColor(Color.parseColor("#545454"));
            }
            helper.getView(R.id.popu_item_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // grandsonList ends up holding only the tapped child's children.
                    if (grandsonList.isEmpty()) {
                        grandsonList.addAll(item.getChildren());
                    } else {
                        grandsonList.clear();
                        grandsonList.addAll(item.getChildren());
                    }
                    setThisPosition(helper.getPosition());
                    notifyDataSetChanged();
                    grandSonAdapter.notifyDataSetChanged();

                }
            });
        }
    }

    /**
     * Leaf product column; a tap completes the product choice.
     */
    class GrandSonAdapter extends BaseQuickAdapter<ProductTypeName, BaseViewHolder> {
        public GrandSonAdapter() {
            super(R.layout.item_popu_text);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ProductTypeName item) {
            helper.setText(R.id.popu_item_name, item.getName());
            helper.getView(R.id.popu_item_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // productId is blanked first and set only after the attribute request is
                    // started. The database insert is skipped when the name is already in the
                    // history list, and so is the append to the in-memory list below.
                    productId = "";
                    supplyTypeEdit.setText(item.getName());
                    rightDrawer.closeDrawer(Gravity.RIGHT);
                    Boolean isHave = false;
                    // Duplicates are judged by name, and the loop scans the whole list even after
                    // a match.
                    for (ProductTypeName typeName : historyProductList) {
                        if (typeName.getName().equals(item.getName())) {
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        productHistoryHelper.insertProduct(item);
                    }
                    // item.getCode() selects the attribute rows, while item.getId() becomes
                    // productId.
                    requestColletive(item.getCode());
                    productId = item.getId();
                    historyRecyclerView.setVisibility(View.VISIBLE);
                    cleanTop.setVisibility(View.VISIBLE);
                    if (!isHave) {
                        historyProductList.add(item);
                    }
                    historyProductAdapter.notifyDataSetChanged();

                }
            });
        }
    }

    /**
     * Grid of past product picks; a tap repeats the leaf choice without writing to the history.
     */
    class HistoryProductAdapter extends BaseQuickAdapter<ProductTypeName, BaseViewHolder> {
        private List<ProductTypeName> historyProductList;

        public HistoryProductAdapter(List<ProductTypeName> historyProductList) {
            super(R.layout.history_choose_item);
            this.historyProductList = historyProductList;
        }


        @Override
        protected void convert(BaseViewHolder helper, final ProductTypeName item) {
            TextView historyName = (TextView) helper.getView(R.id.historyName);
            helper.setText(R.id.historyName, item.getName());
            historyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productId = "";
                    supplyTypeEdit.setText(item.getName());
                    rightDrawer.closeDrawer(Gravity.RIGHT);
                    requestColletive(item.getCode());
                    historyRecyclerView.setVisibility(View.VISIBLE);
                    productId = item.getId();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows only the first eight entries of the list: with 11 stored picks, min(11, 8) = 8
            // cells are bound.
            return historyProductList.size() < 8 ? historyProductList.size() : 8;
        }
    }

    /**
     * Grid of past city picks; a tap sets the city field and closes the drawer.
     */
    class HistoryCityAdapter extends BaseQuickAdapter<City, BaseViewHolder> {
        private List<City> histroyCities;

        public HistoryCityAdapter(List<City> histroyCities) {
            super(R.layout.history_choose_item);
            this.histroyCities = histroyCities;
        }

        @Override
        protected void convert(BaseViewHolder helper, final City item) {
            TextView historyName = (TextView) helper.getView(R.id.historyName);
            helper.setText(R.id.historyName, item.getName());
            historyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supplyCityEdit.setText(item.getName());
                    rightDrawer.closeDrawer(Gravity.RIGHT);
                    historyRecyclerView.setVisibility(View.VISIBLE);
                    cleanTop.setVisibility(View.VISIBLE);
                    // The tapped entry is appended to the in-memory list only; nothing is written
                    // through historyHelper here.
                    histroyCities.add(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Same cap of eight as the product history.
            return histroyCities.size() < 8 ? histroyCities.size() : 8;
        }
    }

    /**
     * Province column of the city picker; a tap swaps in that province's cities and marks the row.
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
            TextView nameTextView = (TextView) helper.getView(R.id.popu_item_name);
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
                    // cityChildList is cleared and refilled in place so cityChildAdapter can
                    // redraw it.
                    cityChildList.clear();
                    cityChildList.addAll(item.getChildren());
                    setThisPosition(helper.getPosition());
                    notifyDataSetChanged();
                    cityChildAdapter.notifyDataSetChanged();

                }
            });
        }
    }

    /**
     * City column; a tap sets the delivery city, records it in the history database when its name
     * is new, and closes the drawer.
     */
    class CityChildAdapter extends BaseQuickAdapter<City, BaseViewHolder> {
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
        protected void convert(final BaseViewHolder helper, final City item) {
            helper.setText(R.id.popu_item_name, item.getName());
            TextView nameTextView = (TextView) helper.getView(R.id.popu_item_name);
            if (helper.getPosition() == getthisPosition()) {
                nameTextView.setTextColor(Color.parseColor("#134a82"));
            } else {
                nameTextView.setTextColor(Color.parseColor("#545454"));
            }

            helper.getView(R.id.popu_item_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setThisPosition(helper.getPosition());
                    notifyDataSetChanged();
                    supplyCityEdit.setText(item.getName());
                    Boolean isHave = false;
                    for (City city : histroyCities) {
                        if (city.getName().equals(item.getName())) {
                            isHave = true;
                        }
                    }
                    // Only the database gets the new city; histroyCities picks it up when the city
                    // menu next opens and reloads.
                    if (!isHave) {
                        historyHelper.insertCity(item);
                    }
                    rightDrawer.closeDrawer(Gravity.RIGHT);
                }
            });
        }
    }


    /**
     * The attribute list is cleared at once for the new product. The list view is refreshed only
     * when the reply arrives, and on error it stays empty, the error is shown and the chosen
     * variety is cleared.
     */
    private void requestColletive(String typeId) {
        collectiveBeans.clear();
        requestServer.collectives(this, typeId, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                Type type = new TypeToken<BackMessage<List<CollectiveBean>>>() {
                }.getType();
                BackMessage<List<CollectiveBean>> backMessage = new Gson().fromJson(result, type);
                List<CollectiveBean> data = backMessage.getData();
                // A null data field leaves the list empty, so confirm then finds no attribute rows
                // to check.
                if (data != null) {
                    collectiveBeans.addAll(data);
                }
                textureRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void callBackError(String error, String message) {
                Util.prompt(SupplyAskBuyActivity.this, error, message);
                supplyTypeEdit.setText("");
                textureRecyclerAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Handles request code 1 whenever data is present: the row at index is replaced with a new
     * CollectiveBean carrying key as its name and value as its value, and keeping the old row's
     * attributes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            String key = data.getStringExtra("key");
            String value = data.getStringExtra("value");
            // index defaults to 0 and must lie within collectiveBeans, or get throws; with three
            // rows and index 2, the third row is replaced.
            int index = data.getIntExtra("index", 0);
            CollectiveBean collectiveBean = new CollectiveBean();
            collectiveBean.setCOLLECTIVE_NAME(key);
            collectiveBean.setCOLLECTIVE_VALUE(value);
            collectiveBean.setAttributes(collectiveBeans.get(index).getAttributes());
            collectiveBeans.set(index, collectiveBean);
            textureRecyclerAdapter.notifyDataSetChanged();
        }
    }
}
