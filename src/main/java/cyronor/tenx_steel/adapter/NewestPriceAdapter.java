/*
 * Binds PriceListBean items to item_price_newest rows: it builds a dash-joined title from the
 * item's name fields, shows the date as given, and formats price, change and change rate to two
 * truncated decimals. Change and rate are coloured by sign: green #00c437 for negative, grey
 * #333333 for zero, and red #e40000 with a leading "+" for positive. Null values show "--". The
 * collect icon's click only shows a toast through the context given to the constructor.
 */
package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.PriceListBean;
import cyronor.tenx_steel.utils.Util;

/**
 * 最新报价列表适配器
 **/
public class NewestPriceAdapter extends BaseQuickAdapter<PriceListBean, BaseViewHolder> {
    /**
     * Used only to build the toast in the collect click handler.
     */
    private Context context;
    public NewestPriceAdapter(Context context) {
        super(R.layout.item_price_newest);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PriceListBean item) {
        //处理title
        StringBuffer sb = new StringBuffer();
        // The field order depends on typeName. With a type, the order is
        // type-product-taste-standard-texture. Without one, it is
        // product-texture-taste-standard-market-origin. Blank fields are skipped. With a type, only
        // the last field omits its "-", so if that field is blank the title ends with "-", e.g.
        // "A-B-"; without one, the "-" after the last field shown is dropped.
        if (Util.isNotBlack(item.getTypeName())) {
            sb.append(item.getTypeName() + "-");
            if (Util.isNotBlack(item.getProductName())) {
                sb.append(item.getProductName() + "-");
            }
            if (Util.isNotBlack(item.getTaste())) {
                sb.append(item.getTaste() + "-");
            }
            if (Util.isNotBlack(item.getStandard())) {
                sb.append(item.getStandard() + "-");
            }
            if (Util.isNotBlack(item.getTexture())) {
                sb.append(item.getTexture());
            }
        } else {
            if (Util.isNotBlack(item.getProductName())) {
                sb.append(item.getProductName() + "-");
            }
            if (Util.isNotBlack(item.getTexture())) {
                sb.append(item.getTexture() + "-");
            }
            if (Util.isNotBlack(item.getTaste())) {
                sb.append(item.getTaste() + "-");
            }
            if (Util.isNotBlack(item.getStandard())) {
                sb.append(item.getStandard() + "-");
            }
            if (Util.isNotBlack(item.getMarketName())) {
                sb.append(item.getMarketName() + "-");
            }
            if (Util.isNotBlack(item.getOriginName())) {
                sb.append(item.getOriginName() + "-");
            }
            // Guards the empty case: when every field is blank nothing was appended, so the title
            // stays empty; otherwise "P-T-" becomes "P-T".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        //去除空格
        String title = sb.toString().replace(" ", "");
        //赋值
        helper.setText(R.id.item_price_title, title);
        // The date string is shown unformatted.
        helper.setText(R.id.item_price_time, item.getDataDate());
        // These three views are looked up on each bind; chg receives the absolute change and
        // increase the percentage rate.
        ImageView itemCollect = helper.getView(R.id.item_price_collect);
        TextView chg = helper.getView(R.id.item_price_increase_number);
        TextView increase = helper.getView(R.id.item_price_increase);
        //处理price事件
        if (item.getPrice() != null) {
            // ROUND_DOWN truncates toward zero. For example, 12.349
            // becomes "12.34" and -1.237 becomes "-1.23".
            BigDecimal price = item.getPrice().setScale(2, BigDecimal.ROUND_DOWN);
            // String.valueOf gives BigDecimal.toString, which keeps both decimals, e.g. 12 becomes
            // "12.00".
            String priceString = String.valueOf(price);
            helper.setText(R.id.item_price_price, priceString);
        } else {
            // A null price shows "--" in grey #333333.
            helper.setText(R.id.item_price_price, "--");
            helper.setTextColor(R.id.item_price_price, Color.parseColor("#333333"));
        }
        //处理涨跌幅chg
        if (item.getChg() == null) {
            chg.setText("--");
            chg.setTextColor(Color.parseColor("#333333"));
        } else {
            BigDecimal chg1 = item.getChg().setScale(2, BigDecimal.ROUND_DOWN);
            String chgs = String.valueOf(chg1);
            chg.setText(chgs);
            // The sign is read from the formatted string, so a value that truncates to zero counts
            // as zero: -0.004 becomes "0.00" and is grey, -1.239 becomes "-1.23" in green, and 2.5
            // becomes "+2.50" in red.
            if (chgs.contains("-")) {
                chg.setTextColor(Color.parseColor("#00c437"));
            } else if (chgs.equals("0.00")) {
                chg.setTextColor(Color.parseColor("#333333"));
            } else {
                chg.setTextColor(Color.parseColor("#e40000"));
                chg.setText("+" + chgs);
            }
        }
        //处理价格涨跌率
        if (item.getRange() != null) {
            BigDecimal range = item.getRange().setScale(2, BigDecimal.ROUND_DOWN);
            String ranges = String.valueOf(range);
            if (ranges.contains("-")) { //小于0
                increase.setText(ranges + "%");
                increase.setTextColor(Color.parseColor("#00c437"));
            } else if (ranges.equals("0.00")) {
                increase.setText(ranges + "%");
                increase.setTextColor(Color.parseColor("#333333"));
            } else {
                increase.setText("+" + ranges + "%");
                increase.setTextColor(Color.parseColor("#e40000"));
            }
        } else {
            increase.setText("--");
            increase.setTextColor(Color.parseColor("#333333"));
        }
        //处理关注事件
        itemCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "你关注了此信息", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
