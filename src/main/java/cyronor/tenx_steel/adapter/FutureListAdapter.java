/*
 * Binds futures quotes to rows whose shown price, volume figure and change figure are chosen by
 * three selector codes; refureshData changes those codes for all rows at once. convert highlights
 * some contracts by name and by the last two characters of the name. It colours price and change
 * red for a rise, green for a fall and grey for no change. Only the highlighted rows open
 * FuturesWebViewActivity, with the quote passed as extras.
 */
package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.futures.FuturesWebViewActivity;
import cyronor.tenx_steel.bean.FutureBean;

public class FutureListAdapter extends BaseQuickAdapter<FutureBean, BaseViewHolder> {
    private Context mContext;
    /**
     * The selectors default to "1", which means deal count, change percent and newest price.
     */
    private String dealType = "1";
    private String rangType = "1";
    private String priceType = "1";

    public FutureListAdapter(Context context) {
        super(R.layout.item_future);
        this.mContext = context;
    }

    /**
     * Stores the three selector codes and rebinds every visible row so convert reads the new
     * values.
     */
    public void refureshData(String deal, String range, String priceString) {
        this.dealType = deal;
        this.rangType = range;
        this.priceType = priceString;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final FutureBean item) {
        TextView futureName = helper.getView(R.id.futureName);
        TextView futureDealCount = helper.getView(R.id.futureDealCount);
        TextView futurePrice = helper.getView(R.id.futurePrice);
        TextView futureRang = helper.getView(R.id.futureRang);
        LinearLayout futureItemLayout = helper.getView(R.id.futureItemLayout);
        futureName.setText(item.getName());
        // Last two characters of the name, so a name ending "2501" gives "01". A name shorter than
        // two characters makes substring throw.
        final String newName = item.getName().substring(item.getName().length() - 2, item.getName().length());
        // Grey background for contracts named with "主力", for any name ending "01" or "05", for
        // "10" on the two names checked next, and for "09" on the four names listed after that.
        // All other rows are set back to white because views are reused.
        if (item.getName().contains("主力")) {
            futureItemLayout.setBackgroundColor(Color.parseColor("#eae8eb"));
        } else if (newName.equals("01")) {
            futureItemLayout.setBackgroundColor(Color.parseColor("#eae8eb"));
        } else if (newName.equals("05")) {
            futureItemLayout.setBackgroundColor(Color.parseColor("#eae8eb"));
        } else if (newName.equals("10") && item.getName().contains("螺纹钢")) {
            futureItemLayout.setBackgroundColor(Color.parseColor("#eae8eb"));
        } else if (newName.equals("10") && item.getName().contains("热轧卷板")) {
            futureItemLayout.setBackgroundColor(Color.parseColor("#eae8eb"));
        } else if (newName.equals("09") && (item.getName().contains("动力煤") || item.getName().contains("铁矿石")
                || item.getName().contains("焦炭") || item.getName().contains("焦煤"))) {
            futureItemLayout.setBackgroundColor(Color.parseColor("#eae8eb"));
        } else {
            futureItemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Price source by code: "1" newest, "2" opening, "3" previous close, "4" previous opening.
        // Other codes leave the view's earlier text. Only the newest price is recoloured by the
        // change checks below.
        if(priceType.equals("1")){
            futurePrice.setText(item.getNewestPrice());
            futurePrice.setTextColor(Color.parseColor("#09b600"));
        }else if(priceType.equals("2")){
            futurePrice.setTextColor(Color.parseColor("#424142"));
            futurePrice.setText(item.getOpeningPrice());
        }else if(priceType.equals("3")){
            futurePrice.setText(item.getYesterdayClosePrice());
            futurePrice.setTextColor(Color.parseColor("#424142"));
        }else if(priceType.equals("4")){
            futurePrice.setText(item.getYesterdayOpeningPrice());
            futurePrice.setTextColor(Color.parseColor("#424142"));
        }


        // Volume source by code: "1" deal count, "2" position count, "3" day position increase.
        // Other codes leave the text unchanged.
        if (dealType.equals("1")) {
            futureDealCount.setText(item.getDealCount());
        } else if (dealType.equals("2")) {
            futureDealCount.setText(item.getPositionCount());
        } else if (dealType.equals("3")) {
            futureDealCount.setText(item.getDayUpPosition());
        }

        // The percent change carries its own sign, so its colour comes from whether it contains
        // "+" or "-".
        if (rangType.equals("1")) {
            futureRang.setText(item.getZhangDieFu());
            if (item.getZhangDieFu().contains("+")) {
                if(priceType.equals("1")){
                    futurePrice.setTextColor(Color.parseColor("#e40000"));
                }
                futureRang.setTextColor(Color.parseColor("#e40000"));
            } else if (item.getZhangDieFu().contains("-")) {
                if(priceType.equals("1")){
                    futurePrice.setTextColor(Color.parseColor("#09b600"));
                }
                futureRang.setTextColor(Color.parseColor("#09b600"));
            } else {
                futureRang.setTextColor(Color.parseColor("#424142"));
                if(priceType.equals("1")){
                    futurePrice.setTextColor(Color.parseColor("#424142"));
                }
            }
        } else if (rangType.equals("2")) {
            // The change amount has no "+", so a value that is neither negative nor all zeros and
            // dots gets one. For example, "12" shows "+12" in red, while "0" or "0.00" matches
            // [0.]+ and stays grey.
            futureRang.setText(item.getZhangDieE());
            if (item.getZhangDieE().contains("-")) {
                if(priceType.equals("1")){
                    futurePrice.setTextColor(Color.parseColor("#09b600"));
                }
                futureRang.setTextColor(Color.parseColor("#09b600"));
            } else if (item.getZhangDieE().matches("[0.]+")) {
                if(priceType.equals("1")){
                    futurePrice.setTextColor(Color.parseColor("#424142"));
                }
                futureRang.setTextColor(Color.parseColor("#424142"));
            } else {
                if(priceType.equals("1")){
                    futurePrice.setTextColor(Color.parseColor("#e40000"));
                }
                futureRang.setText("+" + item.getZhangDieE());
                futureRang.setTextColor(Color.parseColor("#e40000"));
            }
        }


        // The click checks repeat the highlight rules, so tapping a white row does nothing.
        futureItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FuturesWebViewActivity.class);
                if (item.getName().contains("主力")) {
                    startActivity(intent, item);
                }
                if (newName.equals("01")) {
                    startActivity(intent, item);
                }
                if (newName.equals("05")) {
                    startActivity(intent, item);
                }
                if (newName.equals("10") && item.getName().contains("螺纹钢")) {
                    startActivity(intent, item);
                }
                if (newName.equals("10") && item.getName().contains("热轧卷板")) {
                    startActivity(intent, item);
                }
                if (newName.equals("09") && (item.getName().contains("动力煤") || item.getName().contains("铁矿石")
                        || item.getName().contains("焦炭") || item.getName().contains("焦煤"))) {

                    startActivity(intent, item);
                }
            }

        });
    }

    /**
     * Copies code, name, newest price, change amount, change percent and date into the intent
     * under fixed keys, then starts the activity from the adapter's context.
     */
    private void startActivity(Intent intent, FutureBean item) {
        intent.putExtra("code", item.getNameCode());
        intent.putExtra("name", item.getName());
        intent.putExtra("price", item.getNewestPrice());
        intent.putExtra("chg", item.getZhangDieE());
        intent.putExtra("range", item.getZhangDieFu());
        intent.putExtra("time", item.getDate());
        mContext.startActivity(intent);
    }
}
