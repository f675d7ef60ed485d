/*
 * Binds each SupplyBusiness into a supply/demand row showing a type icon, product, creation date,
 * contact and company, price, quantity, origin, location and up to three attributes. The
 * constructor's type string sets the row mode: "mine" shows the status view and hides the action
 * bar, and any other value does the reverse. Each bind installs fresh click listeners that capture
 * that row's item, so a recycled row always acts on the item it currently shows. The share icon
 * opens a share dialog whose buttons pass a platform name to ShareUtils. The phone icon opens a
 * confirm dialog that hands the contact's number to the dialer.
 */
package cyronor.tenx_steel.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.BusinessAttribute;
import cyronor.tenx_steel.bean.SupplyBusiness;
import cyronor.tenx_steel.utils.AlertDialogUtil;
import cyronor.tenx_steel.utils.DateUtils;
import cyronor.tenx_steel.utils.ShareUtils;
import cyronor.tenx_steel.utils.SupplyShareDialogUtil;
import cyronor.tenx_steel.utils.Util;

public class SupplyOfferAdapter extends BaseQuickAdapter<SupplyBusiness, BaseViewHolder> {
    /**
     * Row mode, fixed for the adapter's life; it must be non-null because convert calls equals on
     * it for every row.
     */
    private String type;

    public SupplyOfferAdapter(@Nullable List<SupplyBusiness> data, String type) {
        super(R.layout.item_mine_supply_demand, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, SupplyBusiness item) {
        // Type 1 gets one icon and every other value gets the other, so an unknown type falls into
        // the second image.
        if (item.getType() == 1) {
            helper.setImageResource(R.id.item_supply_type_image, R.mipmap.supply_qiugou);
        } else {
            helper.setImageResource(R.id.item_supply_type_image, R.mipmap.supply_gongying);
        }
        helper.setText(R.id.item_supply_type_product, item.getVarieties());
        helper.setText(R.id.item_supply_type_time, DateUtils.getDate(item.getCreatetime()));
        // This is plain string concatenation, so a null contact or company shows as the word null
        // beside the separator.
        helper.setText(R.id.item_supply_type_name, item.getContact() + "|" + item.getCompany());
        // The unit suffix is appended to whatever getPrice returns; for example, a price of 3500
        // renders as 3500元/吨.
        helper.setText(R.id.item_supply_type_price_info, item.getPrice() + "元/吨");
        helper.setText(R.id.item_supply_type_amount_info, item.getNum() + "吨");
        // Origin is shown only when Util.isNotBlack accepts it; otherwise a fixed placeholder text
        // fills the view.
        helper.setText(R.id.item_supply_type_address_info, Util.isNotBlack(item.getOrigin()) ? item.getOrigin() : "不限");
        // Province and city are joined with no separator between them.
        helper.setText(R.id.item_supply_type_location_text, item.getProvincename() + item.getCityname());

        TextView item_supply_type_status = helper.getView(R.id.item_supply_type_status);
        LinearLayout itemSupplyLinear = helper.getView(R.id.itemSupplyLinear);
        // Both branches set both views' visibility because rows are recycled; setting only one
        // side would leave the previous row's state on the reused view.
        if (type.equals("mine")) {
            item_supply_type_status.setVisibility(View.VISIBLE);
            itemSupplyLinear.setVisibility(View.GONE);
        } else {
            item_supply_type_status.setVisibility(View.GONE);
            itemSupplyLinear.setVisibility(View.VISIBLE);
        }
        ImageView itemSupplyAttion = helper.getView(R.id.itemSupplyAttion);
        itemSupplyAttion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ImageView itemSupplyShare = helper.getView(R.id.itemSupplyShare);
        itemSupplyShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built with the row's item and setCancelable(false). Each share
                // button creates a new ShareUtils and passes it the share SDK's platform name
                // constant.
                new SupplyShareDialogUtil(mContext, "示例平台", item).builder()
                        .setCancelable(false)
                        .setwechatShare(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new ShareUtils().share(mContext, Wechat.Name);
                            }
                        }).setcircleShare(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareUtils().share(mContext, WechatMoments.Name);
                    }
                })
                        .setqqtShare(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new ShareUtils().share(mContext, QQ.Name);
                            }
                        })
                        .setshareClose(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

            }
        });

        ImageView itemSupplyTell = helper.getView(R.id.itemSupplyTell);
        itemSupplyTell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建拨打电话的dialog
                new AlertDialogUtil(mContext)
                        .builder()
                        .setCancelable(true)
                        .setTitle("确定拨打吗？")
                        .setMsg(item.getContact() + ":" + item.getTel())
                        .setPositiveButton("拨打", new View.OnClickListener() {
                            // ACTION_DIAL opens the dialer with the number filled in, which
                            // needs no call permission.
                            @Override
                            public void onClick(View v) {
                                // 拨打电话
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // The tel: URI is built by concatenating the raw number stored on
                                // the item.
                                Uri data = Uri.parse("tel:" + item.getTel());
                                intent.setData(data);
                                mContext.startActivity(intent);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
        // Up to the first three attributes fill three label/value pairs: index 0 goes to the
        // texture views, 1 to the specification views and 2 to the second specification views.
        // With a list of two, the first two pairs are shown and the third is hidden; a null or
        // empty list hides all three.
        List<BusinessAttribute> attributes = item.getAttributes();
        TextView item_supply_type_texture = helper.getView(R.id.item_supply_type_texture);
        TextView item_supply_type_texture_info = helper.getView(R.id.item_supply_type_texture_info);
        if ((attributes != null) && (!attributes.isEmpty())) {
            item_supply_type_texture.setVisibility(View.VISIBLE);
            item_supply_type_texture_info.setVisibility(View.VISIBLE);
            // The label is the attribute's collective name followed by a full-width colon,
            // matching the other two slots.
            helper.setText(R.id.item_supply_type_texture, attributes.get(0).getCollectiveName() + "：");
            helper.setText(R.id.item_supply_type_texture_info, attributes.get(0).getAttributeVal());
        } else {
            item_supply_type_texture.setVisibility(View.GONE);
            item_supply_type_texture_info.setVisibility(View.GONE);
        }
        TextView specifcation = helper.getView(R.id.item_supply_type_specification);
        TextView specifcationInfo = helper.getView(R.id.item_supply_type_specification_info);

        TextView specifcationTwo = helper.getView(R.id.item_supply_type_specificationTwo);
        TextView specifcationInfoTwo = helper.getView(R.id.item_supply_type_specification_infoTwo);
        // Each slot checks the size itself, so a null list never reaches get and a short list is
        // never read past its end.
        if (attributes != null && attributes.size() > 1) {
            specifcation.setVisibility(View.VISIBLE);
            specifcationInfo.setVisibility(View.VISIBLE);
            specifcation.setText(attributes.get(1).getCollectiveName() + "：");
            specifcationInfo.setText(attributes.get(1).getAttributeVal());
        } else {
            specifcation.setVisibility(View.GONE);
            specifcationInfo.setVisibility(View.GONE);
        }
        if (attributes != null && attributes.size() > 2) {
            specifcationTwo.setVisibility(View.VISIBLE);
            specifcationInfoTwo.setVisibility(View.VISIBLE);
            specifcationTwo.setText(attributes.get(2).getCollectiveName() + "：");
            specifcationInfoTwo.setText(attributes.get(2).getAttributeVal());
        } else {
            specifcationTwo.setVisibility(View.GONE);
            specifcationInfoTwo.setVisibility(View.GONE);
        }

    }
}
