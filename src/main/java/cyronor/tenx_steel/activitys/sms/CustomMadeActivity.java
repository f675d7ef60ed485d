/*
 * Lets the user choose SMS message categories from a three-level expandable list, then saves or
 * clears that choice on the server. initData fetches the classifications behind a loading dialog.
 * It groups second-level entries under their first-level parents, copies the third-level entries,
 * and seeds the static SelectedList with the ids the server flagged as chosen. The carryOut button
 * sends the selected ids as one comma-joined string, and reset asks the server to clear everything
 * after a confirm dialog; either success empties SelectedList, posts an EventBus event and closes
 * the screen.
 */
package cyronor.tenx_steel.activitys.sms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.sms.ParentExpandAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.bean.sms.FirstList;
import cyronor.tenx_steel.bean.sms.SecondList;
import cyronor.tenx_steel.bean.sms.SmsBean;
import cyronor.tenx_steel.bean.sms.ThirdList;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AlertDialogUtil;
import cyronor.tenx_steel.utils.AppToast;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.Util;

public class CustomMadeActivity extends BaseActivity implements View.OnClickListener {
    IRequestServer requestServer = new RequestServerImpl();
    /**
     * Both lists are the objects passed to ParentExpandAdapter in initView, so they are filled and
     * cleared in place and never reassigned.
     */
    private List<FirstList> firstLists = new ArrayList<>();
    private List<ThirdList> thirdLists = new ArrayList<>();
  /**
   * Ids of the ticked third-level entries. Being static, it is shared by every instance and
   * outlives this activity, which is why each successful save or reset empties it; as a set it
   * keeps each id once, however often that id is added.
   */
  public static   Set<Integer> SelectedList = new HashSet<>();
    private Dialog mPgDialog;
    private ParentExpandAdapter parentExpandAdapter;
    private ExpandableListView expandableListView;
    private TextView reset, carryOut;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_made;
    }

    @Override
    protected void initView() {
        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, title_item);
        RelativeLayout left_top_image = (RelativeLayout) findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("短信定制");
        reset = findViewById(R.id.reset);
        reset.setOnClickListener(this);
        carryOut = findViewById(R.id.carryOut);
        carryOut.setOnClickListener(this);
        expandableListView = findViewById(R.id.expand_main);
        parentExpandAdapter = new ParentExpandAdapter(this, firstLists, thirdLists, true);
        expandableListView.setAdapter(parentExpandAdapter);
        /*等待控件*/
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.null_data_view);
        // Touches outside cannot dismiss the loading dialog, so the user waits until the request
        // succeeds or fails.
        mPgDialog.setCanceledOnTouchOutside(false);
        ImageView loadingRecyceler = (ImageView) mPgDialog.findViewById(R.id.loadingRecyceler);
        Glide.with(this).load(R.mipmap.loading).into(loadingRecyceler);
    }

    @Override
    protected void initData() {
        // Both callbacks dismiss the dialog; on success this happens only after the adapter is
        // refreshed.
        mPgDialog.show();
        requestServer.getUserMessageClassifications(this, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                Gson gson = new Gson();
                BackMessage<SmsBean> response = gson.fromJson(result, new TypeToken<BackMessage<SmsBean>>() {
                }.getType());
                List<FirstList> firstList1 = response.getData().getFirstList();
                List<SecondList> secondLists = response.getData().getSecondList();
                // Each first-level item is rebuilt with just its id and type, then given every
                // second-level item whose PARENTID equals that id. For example, id A with
                // second-level PARENTIDs A, B, A collects the first and third entries, and
                // second-level items that match no first-level id are left out.
                for (int i = 0; i < firstList1.size(); i++) {
                    FirstList firstList = new FirstList();
                    firstList.setId(firstList1.get(i).getId());
                    firstList.setType(firstList1.get(i).getType());
                    List<SecondList> secondList = new ArrayList<>();
                    List<String> stringList = new ArrayList<>();
                    for (int j = 0; j < secondLists.size(); j++) {
                        if (firstList1.get(i).getId().equals(secondLists.get(j).getPARENTID())) {
                            secondList.add(response.getData().getSecondList().get(j));
                        }
                    }
                    firstList.setData(secondList);
                    firstLists.add(firstList);
                }
                // Third-level entries are copied field by field into thirdLists as one flat list,
                // each keeping its PARENTID.
                for (int z = 0; z < response.getData().getThirdList().size(); z++) {
                    ThirdList thirdList = new ThirdList();
                    thirdList.setFLAG(response.getData().getThirdList().get(z).getFLAG());
                    thirdList.setPARENTID(response.getData().getThirdList().get(z).getPARENTID());
                    thirdList.setTHIRDID(response.getData().getThirdList().get(z).getTHIRDID());
                    thirdList.setTHIRDNAME(response.getData().getThirdList().get(z).getTHIRDNAME());
                    thirdLists.add(thirdList);
                }
                // Entries whose FLAG is "1" count as already chosen; THIRDID goes through
                // Integer.valueOf, so it has to be a decimal integer string.
                for (int f = 0; f < thirdLists.size(); f++) {
                    if (thirdLists.get(f).getFLAG().equals("1")) {
                        SelectedList.add(Integer.valueOf(thirdLists.get(f).getTHIRDID()));
                    }

                }
                // The adapter is refreshed once, after all three lists are complete.
                parentExpandAdapter.notifyDataSetChanged();
                mPgDialog.dismiss();

            }

            @Override
            public void callBackError(String error, String message) {
                mPgDialog.dismiss();
                Util.prompt(CustomMadeActivity.this, error, message);
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when Util.isDoubleClick returns false.
        if (!Util.isDoubleClick()){
            switch (v.getId()){
                case R.id.left_top_image:
                    finish();
                    break;
                case R.id.reset:
                    // The tapped button is highlighted with a NavyBlue background and white text,
                    // and the other is set back to Navy with black text; the carryOut case mirrors
                    // this.
                    reset.setBackgroundResource(R.color.NavyBlue);
                    reset.setTextColor(getResources().getColor(R.color.colorWhite));
                    carryOut.setTextColor(getResources().getColor(R.color.black));
                    carryOut.setBackgroundResource(R.color.Navy);
                    // Nothing is cleared until the positive button is pressed, and cancelling does
                    // nothing.
                    new AlertDialogUtil(this).builder().setCancelable(true).setTitle("确定重置吗？").setMsg("确定后将重置历史所有已定制短信分组，请谨慎操作！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @SuppressLint("MissingPermission")
                                @Override
                                public void onClick(View v) {
                                    clear();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                    break;
                case R.id.carryOut:
                    // Unlike reset, saving shows the loading dialog, and both getData callbacks
                    // dismiss it.
                    mPgDialog.show();
                    carryOut.setBackgroundResource(R.color.NavyBlue);
                    carryOut.setTextColor(getResources().getColor(R.color.colorWhite));
                    reset.setTextColor(getResources().getColor(R.color.black));
                    reset.setBackgroundResource(R.color.Navy);
                    // Appends each id followed by a comma, in the set's iteration order: for
                    // example {3, 12} can give "3,12," or "12,3,". With nothing selected, the
                    // request gets an empty string.
                    String ids = "";
                    for (Integer i : SelectedList) {

                        ids += i+",";

                    }
                    getData(ids);
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * On success it shows a toast, empties SelectedList, posts an EventbusBean with index
     * Constant.ONE_ZERO_ZERO_THREE for subscribers, dismisses the dialog and closes the screen. On
     * failure only the dialog is dismissed and the error is shown, so the selection stays intact
     * for another try.
     */
    private void getData(String id) {
        requestServer.saveUserMessageClassifications(this,id, new WebServiceCallBack() {


            @Override
            public void callBack(String result) {
                AppToast.toast_3(CustomMadeActivity.this);
                SelectedList.clear();
                EventbusBean eventbusBean = new EventbusBean();
                eventbusBean.setIndex(Constant.ONE_ZERO_ZERO_THREE);
                EventBus.getDefault().post(eventbusBean);
                mPgDialog.dismiss();
                finish();
            }

            @Override
            public void callBackError(String error, String message) {
                mPgDialog.dismiss();
                Util.prompt(CustomMadeActivity.this, error, message);
            }
        });
    }
    /**
     * Asks the server to clear all saved classifications. No loading dialog is shown on this path,
     * so neither callback dismisses one. On success the selection and both lists are emptied, the
     * same event as a save is posted and the screen closes without refreshing the adapter.
     */
    private void clear(){
        requestServer.clearUserMessageClassifications(this, new WebServiceCallBack() {
            @Override
            public void callBack(String result) {
                AppToast.SToast(CustomMadeActivity.this,"重置成功");
                SelectedList.clear();
                firstLists.clear();
                thirdLists.clear();
                EventbusBean eventbusBean = new EventbusBean();
                eventbusBean.setIndex(Constant.ONE_ZERO_ZERO_THREE);
                EventBus.getDefault().post(eventbusBean);
                finish();
            }

            @Override
            public void callBackError(String error, String message) {
                Util.prompt(CustomMadeActivity.this, error, message);
            }
        });

    }

}
