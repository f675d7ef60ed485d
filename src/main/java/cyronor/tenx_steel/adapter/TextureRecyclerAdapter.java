/*
 * Lists attribute groups by name and current value for SupplyAskBuyActivity, and records what each
 * bound row shows as a BusinessAttributeForm keyed by adapter position. Tapping a value opens
 * SupplyAttributeActivity for a result, carrying the bean and the row position. getForm later
 * gathers the recorded forms into a list.
 */
package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.standard.SupplyAskBuyActivity;
import cyronor.tenx_steel.activitys.standard.SupplyAttributeActivity;
import cyronor.tenx_steel.bean.CollectiveBean;
import cyronor.tenx_steel.bean.form.BusinessAttributeForm;
import cyronor.tenx_steel.utils.Util;

public class TextureRecyclerAdapter extends BaseQuickAdapter<CollectiveBean, BaseViewHolder> {
    private SupplyAskBuyActivity mContext;
    List<BusinessAttributeForm> attributeFormList = new ArrayList<>();
    /**
     * Holds one form per adapter position; rebinding a position replaces its entry, and only
     * positions that convert has bound are present.
     */
    Map<Integer, BusinessAttributeForm> map = new HashMap<>();

    public TextureRecyclerAdapter(Context context) {
        super(R.layout.item_supply_texture);
        // The context must be a SupplyAskBuyActivity or this cast throws ClassCastException; the
        // activity is used to start the picker for a result.
        mContext = (SupplyAskBuyActivity) context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectiveBean item) {
        helper.setText(R.id.supplyTexture, item.getCOLLECTIVE_NAME());
        TextView supplyTextureEdit = helper.getView(R.id.supplyTextureText);
        TextView supplyTexture = helper.getView(R.id.supplyTexture);

        supplyTextureEdit.setText(Util.isNotBlack(item.getCOLLECTIVE_VALUE()) ? item.getCOLLECTIVE_VALUE() : "");

        BusinessAttributeForm form = new BusinessAttributeForm();
        // The form reads the views' text after it has been set, so a blank value is stored as an
        // empty string.
        form.setCollectiveName(supplyTexture.getText().toString());
        form.setAttributeVal(supplyTextureEdit.getText().toString());
        map.put(helper.getPosition(), form);
        supplyTextureEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SupplyAttributeActivity.class);
                intent.putExtra("collectiveBean", item);
                intent.putExtra("index", helper.getPosition());
                // The result returns to the activity with request code 1, and the index extra
                // tells it which row the result belongs to.
                mContext.startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Copies the map's values into a new list in the map's key iteration order; each call returns
     * a fresh list, while the form objects themselves are shared with the map.
     */
    public List<BusinessAttributeForm> getForm() {
        List<BusinessAttributeForm> attributeFormListNew = new ArrayList<>();
        Set<Integer> keySet = map.keySet();
        Iterator<Integer> it = keySet.iterator();
        while (it.hasNext()) {
            Integer ket = it.next();
            attributeFormListNew.add(map.get(ket));
        }
        return attributeFormListNew;
    }

}
