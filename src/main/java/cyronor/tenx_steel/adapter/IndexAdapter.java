/*
 * Binds index values to a price-row layout showing name, date, value, change and percent change.
 * Each number is parsed as a double and cut to two decimals toward zero. The change figures are
 * red with a "+" when positive, green when negative, and grey at zero or when missing; a missing
 * figure shows as "--", and the collect view is hidden.
 */
package cyronor.tenx_steel.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.index.IndexLises;

public class IndexAdapter extends BaseQuickAdapter<IndexLises,BaseViewHolder> {
    public IndexAdapter() {
        super(R.layout.item_price_newest);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexLises item) {
        helper.setText(R.id.item_price_title,item.getNodeName());
        helper.setText(R.id.item_price_time,item.getRq());
        if(item.getData()!=null){
            // ROUND_DOWN truncates toward zero, so "3.456" shows "3.45"; a non-numeric string
            // throws NumberFormatException.
            Double data = Double.valueOf(item.getData());
            BigDecimal decimal = BigDecimal.valueOf(data).setScale(2,BigDecimal.ROUND_DOWN);
            String s = String.valueOf(decimal);
            helper.setText(R.id.item_price_price,s);
        }else{
            helper.setText(R.id.item_price_price,"--");
        }
        if(item.getChg()!=null){
            Double chg = Double.valueOf(item.getChg());
            BigDecimal decimal = BigDecimal.valueOf(chg).setScale(2,BigDecimal.ROUND_DOWN);
            String s = String.valueOf(decimal);
            // The sign is read from the formatted text after truncation. BigDecimal has no
            // negative zero, so -0.004 becomes "0.00" and takes the grey branch rather than the
            // green one.
            if(s.contains("-")){
                helper.setText(R.id.item_price_increase_number,s);
                helper.setTextColor(R.id.item_price_increase_number, Color.parseColor("#00c437"));
            }else if(s.equals("0.00")){
                helper.setText(R.id.item_price_increase_number,s);
                helper.setTextColor(R.id.item_price_increase_number,Color.parseColor("#333333"));
            }else{
                helper.setText(R.id.item_price_increase_number,"+" + s );
                helper.setTextColor(R.id.item_price_increase_number,Color.parseColor("#e40000"));
            }
        }else{
            helper.setText(R.id.item_price_increase_number,"--");
            helper.setTextColor(R.id.item_price_increase_number,Color.parseColor("#333333"));
        }

        // Same handling as the change, with a "%" suffix, so 1.237 shows "+1.23%".
        if(item.getRange()!=null){
            Double range = Double.valueOf(item.getRange());
            BigDecimal decimal = BigDecimal.valueOf(range).setScale(2,BigDecimal.ROUND_DOWN);
            String s = String.valueOf(decimal);
            if(s.contains("-")){
                helper.setText(R.id.item_price_increase,s + "%");
                helper.setTextColor(R.id.item_price_increase,Color.parseColor("#00c437"));
            }else if (s.equals("0.00")){
                helper.setText(R.id.item_price_increase,s+ "%");
                helper.setTextColor(R.id.item_price_increase,Color.parseColor("#333333"));
            }else{
                helper.setText(R.id.item_price_increase,"+" + s +"%");
                helper.setTextColor(R.id.item_price_increase, Color.parseColor("#e40000"));
            }
        }else{
            helper.setText(R.id.item_price_increase,"--");
            helper.setTextColor(R.id.item_price_increase,Color.parseColor("#333333"));

        }
        // The collect control in this layout is not used for index rows.
        helper.getView(R.id.item_price_collect).setVisibility(View.GONE);
    }
}
