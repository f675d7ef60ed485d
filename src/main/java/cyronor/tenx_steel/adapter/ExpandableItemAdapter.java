/*
 * Drives the price-type picker in a drawer: convert binds each row by view type and attaches a
 * click listener that either toggles a group or commits a selection. A committed selection flows
 * to the fragment through getChooseList, to the chooseProduct label, to the "chooseProductType"
 * and "chooseProductTypeScend" shared-preference keys and, unless historyBeanList already lists
 * it, to the history database through ProductHistoryHelper. Level-1 clicks find their parent
 * through the base adapter's getParentPosition and read the parent's name from the same list
 * handed to super.
 */
package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.PriceProductHistoryBean;
import cyronor.tenx_steel.bean.PriceProductTypeOne;
import cyronor.tenx_steel.bean.PriceProductTypeTwo;
import cyronor.tenx_steel.db.ProductHistoryHelper;
import cyronor.tenx_steel.fragment.price.NewestPriceFragment;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;

/**
 * Two-level drawer list of price product types. Level-0 items are PriceProductTypeOne and level-1
 * items are PriceProductTypeTwo. Picking an item closes the right drawer, sets the chosen-product
 * label, reloads the fragment's list, stores the choice in shared preferences and may add a
 * history record.
 */
public  class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View-type ids returned by holder.getItemViewType. They must match the item types the
     * MultiItemEntity objects report, or convert falls to the default branch and binds nothing.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    /**
     * Same list given to super, so positions from getParentPosition index into it directly.
     */
    private List<MultiItemEntity> data;
    private DrawerLayout mDrawerLayout;
    private NewestPriceFragment mContext;
    private TextView chooseProduct;
    private Context context;
    /**
     * Existing history entries, only read here to skip duplicates before inserting.
     */
    private List<PriceProductHistoryBean> historyBeanList;
    private final ProductHistoryHelper productHistoryHelper;

    public ExpandableItemAdapter(List<MultiItemEntity> data, DrawerLayout mDrawerLayout, NewestPriceFragment mContext, TextView chooseProduct, Context context, List<PriceProductHistoryBean> historyBeanList) {
        super(data);
        this.data = data;
        this.mDrawerLayout = mDrawerLayout;
        this.mContext = mContext;
        this.chooseProduct = chooseProduct;
        this.context = context;
        this.historyBeanList = historyBeanList;
        // Both levels share one layout; the level-1 branch of convert restyles the text and hides
        // the indicator.
        addItemType(TYPE_LEVEL_0, R.layout.activity_custommade_item0);
        addItemType(TYPE_LEVEL_1, R.layout.activity_custommade_item0);
        productHistoryHelper = new ProductHistoryHelper(context);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MultiItemEntity item) {
        switch (holder.getItemViewType()){
            case TYPE_LEVEL_0:
                final PriceProductTypeOne typeOne = (PriceProductTypeOne) item;
                final ImageView indicator = (ImageView)holder.getView(R.id.iv_parent_group_indicator);
                // Only these three group names show an expand indicator; every other level-0 name
                // is a selectable item in itself.
                if(typeOne.getName().equals("废钢/合金")||typeOne.getName().equals("铁矿石")||typeOne.getName().equals("煤焦")){
                    indicator.setVisibility(View.VISIBLE);
                }else{
                    indicator.setVisibility(View.INVISIBLE);
                }

                holder.setText(R.id.text0,typeOne.getName());
                // The indicator image follows the group's expanded state at bind time, and the
                // click handler swaps it again right after expand or collapse.
                if(typeOne.isExpanded()){
                    indicator.setImageResource(R.mipmap.lower);
                }else{
                    indicator.setImageResource(R.mipmap.upper);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because expanding or collapsing
                        // groups above this row shifts it after binding.
                        int pos = holder.getAdapterPosition();
                        if(typeOne.isExpanded()){
                            collapse(pos);
                            indicator.setImageResource(R.mipmap.lower);
                        }else{
                            expand(pos);
                            indicator.setImageResource(R.mipmap.upper);
                        }
                        // Clicking one of the three group names only toggles it; any other level-0
                        // name is committed as a selection with an empty second name.
                        if(!(typeOne.getName().equals("废钢/合金")||typeOne.getName().equals("铁矿石")||typeOne.getName().equals("煤焦"))){
                            mDrawerLayout.closeDrawer(Gravity.RIGHT);
                            chooseProduct.setText(typeOne.getName());
                            mContext.getChooseList(typeOne.getName(),"","价格","ischoosed");
                            SharedPreferencesUtil.put(context, "chooseProductType", typeOne.getName(), SharedPreferencesUtil.datastore);
                            // Clears the stored second-level name so an earlier child choice does
                            // not stay with the new first-level choice.
                            SharedPreferencesUtil.put(context, "chooseProductTypeScend", "", SharedPreferencesUtil.datastore);

                            //记录历史
                            PriceProductHistoryBean bean = new PriceProductHistoryBean();
                            bean.setFirstName(typeOne.getName());
                            // Matches on first name alone, so any entry with this parent name
                            // stops the insert, even one that also has a second name. For example,
                            // with a stored pair (A, B), picking A alone records nothing.
                            Boolean isHaved = false;
                            for (PriceProductHistoryBean historyBean : historyBeanList) {
                                if(historyBean.getFirstName().equals(typeOne.getName())){
                                    isHaved = true;
                                }
                            }
                            if(!isHaved){
                                productHistoryHelper.insertHistoryProduct(bean);
                            }

                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final  PriceProductTypeTwo typeTwo = (PriceProductTypeTwo) item;
                final ImageView indicator1 = (ImageView)holder.getView(R.id.iv_parent_group_indicator);
                // View holders are pooled per view type, so the grey colour, the 30 px left
                // padding and the hidden indicator set here are applied to level-1 rows and not
                // carried into level-0 rows.
                indicator1.setVisibility(View.INVISIBLE);
                TextView text = (TextView) holder.getView(R.id.text0);
                text.setText(typeTwo.name);
                text.setTextColor(Color.parseColor("#696969"));
                text.setPadding(30,0,0,0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getParentPosition finds the level-0 item that owns this child. The cast
                        // below relies on children only sitting under PriceProductTypeOne items.
                        int cp = getParentPosition(typeTwo);
                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                         // The parent's name becomes the first-level value passed to the fragment,
                         // stored under "chooseProductType" and written to history.
                         PriceProductTypeOne multiItemEntity = (PriceProductTypeOne)data.get(cp);
                        mContext.getChooseList(multiItemEntity.getName(),typeTwo.name,"价格","ischoosed");
                        //把选择的产品名称显示在首页Textview上
                        chooseProduct.setText(typeTwo.name);
                        // Both keys are written here, unlike the level-0 path, which blanks the
                        // second one.
                        SharedPreferencesUtil.put(context, "chooseProductTypeScend", typeTwo.name, SharedPreferencesUtil.datastore);
                        SharedPreferencesUtil.put(context, "chooseProductType", multiItemEntity.getName(), SharedPreferencesUtil.datastore);

                        //记录选择产品历史
                        PriceProductHistoryBean bean = new PriceProductHistoryBean();
                        bean.setFirstName(multiItemEntity.getName());
                        bean.setSceondName(typeTwo.name);
                        // Both the first and second names are compared, so a child is not recorded
                        // only when a history entry already has the same parent and child names.
                        Boolean isHave = false;
                        for (PriceProductHistoryBean historyBean : historyBeanList) {
                            if(historyBean.getFirstName().equals(multiItemEntity.getName())
                                    && typeTwo.name.equals(historyBean.getSceondName())){
                                isHave = true;
                            }
                        }
                        if(!isHave){
                            productHistoryHelper.insertHistoryProduct(bean);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


}
