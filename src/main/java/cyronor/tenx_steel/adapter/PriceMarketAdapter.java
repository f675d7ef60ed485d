/*
 * IndexableAdapter for market ConditionBeans: the library groups entities by their index field and
 * asks for title holders for index headers and content holders for rows. Both kinds use
 * TextHolder.
 */
package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.ConditionBean;
import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 价格筛选“市场”弹窗的索引列表：按首字母分组的市场名
 */
public class PriceMarketAdapter extends IndexableAdapter<ConditionBean> {
    private LayoutInflater inflater;

    public PriceMarketAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // The root of item_price_market_index must be a TextView, because TextHolder casts
        // itemView.
        return new TextHolder(inflater.inflate(R.layout.item_price_market_index, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new TextHolder(inflater.inflate(R.layout.item_price_market, parent, false));
    }

    /**
     * indexTitle is the group header the library computed.
     */
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextHolder) holder).text.setText(indexTitle);
    }

    /**
     * Only the name is shown; conditionId is not displayed.
     */
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, ConditionBean entity) {
        ((TextHolder) holder).text.setText(entity.getConditionName());
    }

    //标题行和市场行都只有一个文字
    private static class TextHolder extends RecyclerView.ViewHolder {
        TextView text;

        TextHolder(View itemView) {
            super(itemView);
            // Throws ClassCastException if the item layout's root is not a TextView.
            text = (TextView) itemView;
        }
    }
}
