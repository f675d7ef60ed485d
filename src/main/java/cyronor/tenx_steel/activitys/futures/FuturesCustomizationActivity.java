/*
 * Lets the user choose which of six futures products to get messages for and an alert interval,
 * loads the saved choice from the server, and sends back a new one. initData fills the six tag
 * labels and registers listeners, then asks the server for the current setting. It maps the
 * product codes RB, HC, I, J, JM and ZC to tag positions 0-5 and the interval strings to radio
 * buttons. The `set` field holds the selected positions; the server result seeds it and the flow
 * layout's select listener replaces it. On confirm, onClick turns `set` and the checked radio
 * index back into a comma-joined code string and an interval string and passes them to
 * commitSetting.
 */
package cyronor.tenx_steel.activitys.futures;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.FutureSettingBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AppToast;
import cyronor.tenx_steel.utils.Util;

public class FuturesCustomizationActivity extends BaseActivity implements View.OnClickListener {

    private IRequestServer requestServer;
    private TagFlowLayout productCustomizationRecyclerView;
    private RadioButton oneMinute,fiveMinute,tenMinute,fifteenMinute;
    private RadioGroup futureRadioGroup;
    private MyTabAdapter myTabAdapter;
    /**
     * Index of the checked radio button inside futureRadioGroup; only read on confirm when
     * ischeckTime is true, where indexes 0 to 3 select an interval.
     */
    private int cheched;
    /**
     * Selected tag positions used to build the submitted codes; the select listener swaps this
     * reference for the flow layout's own set.
     */
    private Set<Integer> set = new HashSet<>();

    public FuturesCustomizationActivity() {
        requestServer = new RequestServerImpl();
    }
    /**
     * Tag labels; their order fixes the positions 0-5 that the code mappings in the server
     * callback and in onClick rely on.
     */
    private List<String> tabs = new ArrayList<>();
    /**
     * Positions read from the server response, passed to the adapter so those tags show as
     * preselected.
     */
    private Set<Integer> chooseList = new HashSet<>();

    /**
     * Interval sent on confirm; seeded from the server so a confirm without touching the radio
     * group resends the stored value, and left empty if the server returned none.
     */
    String chooseTime = "";
    /**
     * Becomes true on any checked change, including the setChecked calls from the server response
     * and the clearCheck in reset.
     */
    Boolean ischeckTime = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_futures_customization;
    }

    @Override
    protected void initView() {
        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this,title_item);
        RelativeLayout left_top_image = (RelativeLayout) findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("期货消息定制");

        productCustomizationRecyclerView = (TagFlowLayout) findViewById(R.id.productCustomizationRecyclerView);
        oneMinute = (RadioButton) findViewById(R.id.oneMinute);
        fiveMinute = (RadioButton) findViewById(R.id.fiveMinute);
        tenMinute = (RadioButton) findViewById(R.id.tenMinute);
        fifteenMinute = (RadioButton) findViewById(R.id.fifteenMinute);
        futureRadioGroup = (RadioGroup) findViewById(R.id.futureRadioGroup);
        TextView reset = (TextView) findViewById(R.id.reset);
        reset.setOnClickListener(this);
        TextView sure = (TextView) findViewById(R.id.sure);
        sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tabs.add("螺纹钢");
        tabs.add("热轧卷板");
        tabs.add("铁矿石");
        tabs.add("焦炭");
        tabs.add("焦煤");
        tabs.add("动力煤");
        myTabAdapter = new MyTabAdapter(tabs);
        productCustomizationRecyclerView.setAdapter(myTabAdapter);
        productCustomizationRecyclerView.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                set = selectPosSet;
            }
        });
        // Example: checking tenMinute makes indexOfChild return 2, which onClick later turns into
        // "10".
        futureRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ischeckTime = true;
                cheched = group.indexOfChild(group.findViewById(checkedId));
            }
        });

        requestServer.getFutureSetting(this, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // If the response has no data, no tag or radio button is preselected and
                // chooseTime stays empty.
                BackMessage<FutureSettingBean> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<FutureSettingBean>>() {
                }.getType());
                FutureSettingBean data = backMessage.getData();
                if (data != null){
                    String interval = data.getInterval();
                    chooseTime = data.getInterval();
                    // Only "1", "5", "10" and "30" check a button; "30" checks the fourth button
                    // (index 3), which onClick maps back to "30". Any other value checks none, but
                    // it stays in chooseTime.
                    if (Util.isNotBlack(interval)){
                        if (interval.equals("1")){
                            oneMinute.setChecked(true);
                        }else if (interval.equals("5")){
                            fiveMinute.setChecked(true);
                        }else  if (interval.equals("10")){
                            tenMinute.setChecked(true);
                        }else if (interval.equals("30")){
                            fifteenMinute.setChecked(true);
                        }
                    }
                    String pzs = data.getPzs();
                    if (Util.isNotBlack(pzs)){
                        // Example: "RB,I" yields positions 0 and 2; codes outside the six are
                        // skipped. A value without a comma goes through the same mapping one code
                        // at a time.
                        if (pzs.contains(",")){
                            String[] split = pzs.split(",");
                            for (String s : split){
                                if (s.equals("RB")){
                                    chooseList.add(0);
                                    // Adding to both sets means the loaded selection shows in the
                                    // tags and is also submitted if the user confirms without
                                    // tapping.
                                    set.add(0);
                                }else if (s.equals("HC")){
                                    chooseList.add(1);
                                    set.add(1);
                                }else if (s.equals("I")){
                                    chooseList.add(2);
                                    set.add(2);
                                }else if (s.equals("J")){
                                    chooseList.add(3);
                                    set.add(3);
                                }else if (s.equals("JM")){
                                    chooseList.add(4);
                                    set.add(4);
                                }else if (s.equals("ZC")){
                                    chooseList.add(5);
                                    set.add(5);
                                }
                            }
                        }else {
                            if (pzs.equals("RB")){
                                chooseList.add(0);
                                set.add(0);
                            }else if (pzs.equals("HC")){
                                chooseList.add(1);
                                set.add(1);
                            }else if (pzs.equals("I")){
                                chooseList.add(2);
                                set.add(2);
                            }else if (pzs.equals("J")){
                                chooseList.add(3);
                                set.add(3);
                            }else if (pzs.equals("JM")){
                                chooseList.add(4);
                                set.add(4);
                            }else if (pzs.equals("ZC")){
                                chooseList.add(5);
                                set.add(5);
                            }
                        }
                    }
                    // notifyDataChanged is needed after setSelectedList so the tags redraw with
                    // the preselected positions.
                    myTabAdapter.setSelectedList(chooseList);
                    myTabAdapter.notifyDataChanged();
                }
            }

            @Override
            public void callBackError(String error, String message) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_top_image:
                //点击关闭按钮
               finish();
                break;
            case R.id.reset:
                //点击重置按钮
                futureRadioGroup.clearCheck();
                tabs.clear();
                tabs.add("螺纹钢");
                tabs.add("热轧卷板");
                tabs.add("铁矿石");
                tabs.add("焦炭");
                tabs.add("焦煤");
                tabs.add("动力煤");
                // With the adapter selection and `set` both emptied, confirm refuses with a toast
                // until a product is chosen again.
                myTabAdapter.setSelectedList(new HashSet<Integer>());
                myTabAdapter.notifyDataChanged();
                set.clear();
                break;
            case R.id.sure:
                //点击确定按钮
                StringBuffer buffer = new StringBuffer();
                // When no radio change ever happened, chooseTime keeps the server's interval.
                if (ischeckTime){
                    if (cheched == 0){
                        chooseTime = "1";
                    }else if (cheched == 1){
                        chooseTime = "5";
                    }else if (cheched == 2){
                        chooseTime = "10";
                    }else if (cheched == 3){
                        chooseTime = "30";
                    }  
                }
                // Each position appends its code plus a comma, in the set's iteration order rather
                // than tap order; for example {0, 4} gives "RB,JM,".
                if (!(set == null)  && !set.isEmpty()){
                    for (Integer i : set){
                        if (i == 0){
                            buffer.append("RB,");
                        }
                        if (i == 1){
                            buffer.append("HC,");
                        }
                        if (i==2){
                            buffer.append("I,");
                        }
                        if (i==3){
                            buffer.append("J,");
                        }
                        if (i==4){
                            buffer.append("JM,");
                        }
                        if (i==5){
                            buffer.append("ZC,");
                        }
                    }
                }
                String choose = buffer.toString();
                // With no product selected nothing is sent; only a toast is shown.
                if (choose.length() < 1){
                    Toast.makeText(this,"请选择定制品种",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Drops the trailing comma: "RB,JM," becomes "RB,JM".
                String subChoose = choose.substring(0, choose.length() - 1);
                commitSetting(subChoose,chooseTime);
                break;
        }
    }

    /**
     * Sends the chosen codes and interval; on success shows a toast and closes the screen without
     * reading the response body, and on error shows the server's message and stays open so the
     * user can retry.
     */
    private void commitSetting(String pzs,String times){
        requestServer.saveFutureSetting(this, pzs, times, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                AppToast.SToast(FuturesCustomizationActivity.this,"定制成功");
                finish();
            }

            @Override
            public void callBackError(String error, String message) {
                AppToast.SToast(FuturesCustomizationActivity.this,message);
            }
        });
    }

    /**
     * Supplies one tag view per label in tabs for the TagFlowLayout.
     */
    class MyTabAdapter extends TagAdapter<String> {

        public MyTabAdapter(List<String> datas) {
            super(datas);
        }
        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // Inflates the item layout with no parent and returns the TextView found in it as the
            // tag's view.
            View inflate = LayoutInflater.from(FuturesCustomizationActivity.this).inflate(R.layout.item_tabs_customization, null);
            TextView itemTabsText = (TextView) inflate.findViewById(R.id.itemCustom);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }
}
