/*
 * Edits the specification attributes of a CollectiveBean passed in the "collectiveBean" extra,
 * showing one editable row per attribute. Each keystroke stores that row's full text in map, keyed
 * by adapter position. When every row has an entry, the confirm button's background changes. On
 * confirm, the text of rows 0 to 3 is joined, with each attribute's JOIN_BEHIND_CHAR after its
 * text. Lists of one to four rows must have non-blank text in every row. The joined value, the
 * caller's index and the bean name are then returned with result code 1.
 */
package cyronor.tenx_steel.activitys.standard;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.CollectiveBean;
import cyronor.tenx_steel.bean.sms.CollectiveAttribute;
import cyronor.tenx_steel.utils.Util;

/*
* 供求页的属性编辑页面
* */

public class SupplyAttributeActivity extends BaseActivity implements View.OnClickListener {
    private TextView top_title;

    private RecyclerView attributeRecyclerView;
    private TextView attributeCommit;
    /**
     * Read from the intent in initData. Its name becomes the title, the toast text and the "key"
     * result extra.
     */
    private CollectiveBean collectiveBean;

    /**
     * Row position to the latest text typed in that row. A row gets an entry only once its text
     * changes, and the entry stays after the text is cleared, so the key set counts rows ever
     * edited.
     */
    Map<Integer, String> map = new HashMap<>();

    private AttributeAdapter attributeAdapter;
    /**
     * The same list object is handed to the adapter in initView, so initData can fill it in place.
     */
    List<CollectiveAttribute> attributesList = new ArrayList<>();
    /**
     * Set during a commit for each row whose typed text is not blank; every commit starts them
     * at false.
     */
    Boolean isInput1 = false, isInput2 = false, isInput3 = false, isInput4 = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_supply_attribute;
    }

    //加载控件
    @Override
    protected void initView() {
        // titleBar
        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, title_item);
        //title
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("规格");
        //返回键
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        ImageView image_left = (ImageView) findViewById(R.id.image_left);
        image_left.setImageResource(R.mipmap.back);
        //RecyclerView
        attributeRecyclerView = (RecyclerView) findViewById(R.id.attributeRecyclerView);
        attributeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //确定
        attributeCommit = (TextView) findViewById(R.id.attributeCommit);
        attributeCommit.setOnClickListener(this);
        //适配器
        attributeAdapter = new AttributeAdapter();
        attributeAdapter.setNewData(attributesList);
        attributeRecyclerView.setAdapter(attributeAdapter);

    }

    //加载数据
    @Override
    protected void initData() {
        collectiveBean = (CollectiveBean) getIntent().getSerializableExtra("collectiveBean");
        if (collectiveBean != null) {
            top_title.setText(collectiveBean.getCOLLECTIVE_NAME());
            List<CollectiveAttribute> attributes = collectiveBean.getAttributes();
            if (attributes != null && attributes.size() > 0) {
                attributesList.addAll(attributes);
            }
        }

        // Needed because the list was filled after setNewData; without this call the rows would
        // not appear.
        attributeAdapter.notifyDataSetChanged();

    }

    //控件的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_image:
                finish();
                break;
            case R.id.attributeCommit://确定
                // Reset first so flags from an earlier rejected commit cannot count toward this
                // one.
                isInput1 = isInput2 = isInput3 = isInput4 = false;
                StringBuffer sb1 = new StringBuffer();
                StringBuffer sb2 = new StringBuffer();
                StringBuffer sb3 = new StringBuffer();
                StringBuffer sb4 = new StringBuffer();
                Set<Integer> integers = map.keySet();
                // HashMap key order is not fixed, but each row appends to its own buffer and the
                // buffers are joined in row order, so the value is stable. Example: join chars "*"
                // and "mm" with typed "10" and "20" give "10*20mm". Keys above 3 are skipped.
                for (Integer key : integers) {
                    //编辑框1
                    if (key == 0) {
                        CollectiveAttribute collectiveAttribute = attributesList.get(0);
                        String s1 = map.get(key) + collectiveAttribute.getJOIN_BEHIND_CHAR();
                        Log.i("str1", s1);
                        // The check runs on the typed text alone, not on the joined string.
                        if (Util.isNotBlack(map.get(key))) {
                            isInput1 = true;
                        }
                        sb1.append(s1);
                    }
                    //编辑框2
                    if (key == 1) {
                        CollectiveAttribute collectiveAttribute = attributesList.get(1);
                        String s2 = map.get(key) + collectiveAttribute.getJOIN_BEHIND_CHAR();
                        Log.i("str2", s2);
                        if (Util.isNotBlack(map.get(key))) {
                            isInput2 = true;
                        }
                        sb2.append(s2);
                    }
                    //编辑框3
                    if (key == 2) {
                        CollectiveAttribute collectiveAttribute = attributesList.get(2);
                        String s3 = map.get(key) + collectiveAttribute.getJOIN_BEHIND_CHAR();
                        Log.i("str3", s3);
                        if (Util.isNotBlack(map.get(key))) {
                            isInput3 = true;
                        }
                        sb3.append(s3);
                    }
                    //编辑框4
                    if (key == 3) {
                        CollectiveAttribute collectiveAttribute = attributesList.get(3);
                        String s4 = map.get(key) + collectiveAttribute.getJOIN_BEHIND_CHAR();
                        Log.i("str4", s4);
                        if (Util.isNotBlack(map.get(key))) {
                            isInput4 = true;
                        }
                        sb4.append(s4);
                    }
                }
                // Every row's flag up to the list size is checked. With 3 attributes isInput1,
                // isInput2 and isInput3 must all be set.
                if (attributesList.size() == 1 && !isInput1) {
                    // break leaves the switch, so the screen stays open for the user to finish
                    // typing.
                    Toast.makeText(this, "请填写" + collectiveBean.getCOLLECTIVE_NAME(), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (attributesList.size() == 2 && !(isInput1 && isInput2)) {
                    Toast.makeText(this, "请填写" + collectiveBean.getCOLLECTIVE_NAME(), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (attributesList.size() == 3 && !(isInput1 && isInput2 && isInput3)) {
                    Toast.makeText(this, "请填写" + collectiveBean.getCOLLECTIVE_NAME(), Toast.LENGTH_SHORT).show();
                    break;
                }
                // A row that was never typed in has no map key, so its flag stays false and the
                // commit is rejected. An empty list, or one with more than four rows, matches none
                // of these checks and goes straight through.
                if (attributesList.size() == 4 && !(isInput1 && isInput2 && isInput3 && isInput4)) {
                    Toast.makeText(this, "请填写" + collectiveBean.getCOLLECTIVE_NAME(), Toast.LENGTH_SHORT).show();
                    break;
                }
                String value = sb1.toString() + sb2.toString() + sb3.toString() + sb4.toString();
                Intent intent = new Intent();
                intent.putExtra("value", value);
                // The caller's "index" extra is echoed back unchanged, 0 if it was absent.
                intent.putExtra("index", getIntent().getIntExtra("index", 0));
                intent.putExtra("key", collectiveBean.getCOLLECTIVE_NAME());
                // The result code is 1, not RESULT_OK (-1), so the caller must test for 1.
                setResult(1, intent);
                finish();
                break;
        }
    }

    //属性适配器
    class AttributeAdapter extends BaseQuickAdapter<CollectiveAttribute, BaseViewHolder> {

        public AttributeAdapter() {
            super(R.layout.item_supply_texture);
        }

        @Override
        protected void convert(final BaseViewHolder helper, CollectiveAttribute item) {
            helper.setText(R.id.supplyTexture, item.getATTRIBUTE_NAME());
            ((TextView) helper.getView(R.id.supplyTextureText)).setVisibility(View.GONE);
            EditText supplyTextureEdit = (EditText) helper.getView(R.id.supplyTextureEdit);
            supplyTextureEdit.setVisibility(View.VISIBLE);
            TextView view = (TextView) helper.getView(R.id.supplyTexture);

            supplyTextureEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The whole current text replaces the row's entry on every change. For
                    // example, typing "12" in row 2 leaves map {2="12"}.
                    map.put(helper.getPosition(), charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Set<Integer> integers = map.keySet();
                    // 每项都输入过后，确定按钮变为可提交样式
                    if (integers.size() == attributesList.size()) {
                        attributeCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_commit_bule));
                    }
                }
            });
        }
    }
}
