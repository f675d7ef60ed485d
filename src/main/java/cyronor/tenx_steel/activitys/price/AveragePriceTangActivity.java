/*
 * Lets the user choose a start and end date and lists the average prices the server returns for
 * that range. onCreate fills both dates with today and runs a first query. Both date rows open one
 * shared bottom dialog whose picker writes back to whichever row opened it, and the calculate
 * button queries again with the shown dates. Each query clears the shared list and tags its
 * callback with a sequence number so only the newest answer refills the list for the adapter.
 */
package cyronor.tenx_steel.activitys.price;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.DWTheme;
import cyronor.tenx_steel.utils.DateUtils;
import cyronor.tenx_steel.utils.Util;

public class AveragePriceTangActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView averagePriceRecyclerView;
    private TextView startDate;
    private TextView endDate;
    private TextView priceCalculate;
    /**
     * Today's date as set in onCreate, with the month counted from 1; these seed both date fields
     * and the picker's starting month.
     */
    private int year;
    private int month;
    private int day;
    private Dialog dialog;
    private DatePicker dataPicker; //日期选择器


    private AveragePriceAdapter averagePriceAdapter;
    IRequestServer requestServer = new RequestServerImpl();

    /**
     * Handed to the adapter in initView; getData clears and refills this same object rather than
     * replacing it, so the adapter keeps seeing the current rows.
     */
    private List<Bean> list = new ArrayList<>();
    /**
     * Raised by one on every getData call; a callback acts only while it still equals the number
     * captured for its own request.
     */
    private int requestSeq;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the calendar theme before the dialog holding the date picker is created in
        // initView.
        DPTManager.getInstance().initCalendar(new DWTheme());
        setContentView(R.layout.average_price_tang_activity);
        setTheme(R.style.AppTheme);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January yields 1 here after the increment.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        initView();
        // Both fields hold today at this point, so the first query covers a single day.
        getData(startDate.getText().toString(), endDate.getText().toString());
    }

    private void initView() {

        //沉浸式标题栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, title_item);
        RelativeLayout left_top_image = (RelativeLayout) findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        //    头部标题
        TextView titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText("唐山瑞丰均价");
        RelativeLayout rl_vip_permissions = (RelativeLayout) findViewById(R.id.rl_vip_permissions);

        LinearLayout priceStartDateLinear = (LinearLayout) findViewById(R.id.priceStartDateLinear);

        priceStartDateLinear.setOnClickListener(this);
        startDate = (TextView) findViewById(R.id.priceStartDate);

        LinearLayout priceEndDateLinear = (LinearLayout) findViewById(R.id.priceEndDateLinear);
        priceEndDateLinear.setOnClickListener(this);
        endDate = (TextView) findViewById(R.id.priceEndDate);

        priceCalculate = (TextView) findViewById(R.id.priceCalculate);
        priceCalculate.setOnClickListener(this);

        TextView aceragePriceName = (TextView) findViewById(R.id.aceragePriceName);
        averagePriceRecyclerView = (RecyclerView) findViewById(R.id.averagePriceRecyclerView);

        // Builds an unpadded year-month-day string, for example with 3 for March, and formats it
        // through DateUtils; both fields start on the same day.
        startDate.setText(DateUtils.getDate(year + "-" + month + "-" + day));
        endDate.setText(DateUtils.getDate(year + "-" + month + "-" + day));

        averagePriceAdapter = new AveragePriceAdapter();
        averagePriceAdapter.setNewData(list);
        averagePriceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        averagePriceAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);  //设置item动画
        averagePriceAdapter.isFirstOnly(false);
        averagePriceRecyclerView.setAdapter(averagePriceAdapter);


        //日期选择框
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        dialog.setContentView(R.layout.show_data_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dataPicker = (DatePicker) dialog.findViewById(R.id.dataPicker);
        // Opens the picker on the current month; single mode allows one date per pick.
        dataPicker.setDate(year, month);
        dataPicker.setMode(DPMode.SINGLE);
        //对话框显示在底部并占满宽度
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onClick(View v) {
        // Clicks for which Util.isDoubleClick returns true are dropped, so a quick second tap does
        // not open the dialog or send a query twice.
        if (!Util.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.left_top_image:
                    finish();
                    break;
                case R.id.priceStartDateLinear:
                    dialog.show();
                    // The same dialog serves both rows, so its listener is replaced on each open;
                    // the picked date goes to the start field here and to the end field in the
                    // next case.
                    dataPicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
                        //选中日期
                        @Override
                        public void onDatePicked(String date) {
                            startDate.setText(DateUtils.getDate(date));
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.priceEndDateLinear:
                    dialog.show();
                    dataPicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
                        //选中日期
                        @Override
                        public void onDatePicked(String date) {
                            endDate.setText(DateUtils.getDate(date));
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.priceCalculate:
                    getData(startDate.getText().toString(), endDate.getText().toString());
                    break;
            }
        }
    }


    /**
     * @param startDate 可以传入的开始时间
     * @param endDate   可以传入的结束时间
     */
    private void getData(String startDate, String endDate) {

        // Cleared before the request, so results from one query never mix with the next; the
        // adapter is only notified once a response or error arrives.
        list.clear();
        // Example: a first query takes 1; if the user taps calculate before it answers, the new
        // query takes 2, and the late answer for 1 fails the check below and is dropped.
        final int seq = ++requestSeq;
        requestServer.getSelectAvg(AveragePriceTangActivity.this, startDate, endDate, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                if (seq != requestSeq) {
                    return;
                }
                Gson gson = new Gson();
                BackMessage<List<Bean>> back = gson.fromJson(result,
                        new TypeToken<BackMessage<List<Bean>>>() {
                        }.getType());

                list.addAll(back.getData());
                // Callbacks from earlier requests return above, so only the latest result set
                // is added.
                averagePriceAdapter.notifyDataSetChanged();
            }

            @Override
            public void callBackError(String err, String errMsg) {
                if (seq != requestSeq) {
                    return;
                }
                // The list was already cleared when the request began, so this refresh shows an
                // empty list before the error message.
                averagePriceAdapter.notifyDataSetChanged();
                Toast.makeText(AveragePriceTangActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Binds each Bean's name and value strings to the two text views of the item layout.
     */
    class AveragePriceAdapter extends BaseQuickAdapter<Bean, BaseViewHolder> {

        public AveragePriceAdapter() {
            super(R.layout.item_acerage_price);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bean item) {
            helper.setText(R.id.name, item.name);
            helper.setText(R.id.value, item.value);
        }

    }


    /**
     * Gson fills these two fields by name for each element of the list it parses into the
     * BackMessage data.
     */
    class Bean {
        public String name;
        public String value;
    }
}
