/*
 * Binds each Message into an SMS news row, showing its time and text, and wires the row's share
 * button to a dialog with three share targets.
 */
package cyronor.tenx_steel.adapter.sms;

import android.view.View;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.sms.Message;
import cyronor.tenx_steel.utils.ShareDialogUtil;
import cyronor.tenx_steel.utils.ShareUtils;

/**
 * 短信消息--列表adapter
 */
public class SmsNewsAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    /**
     * Every row is inflated from this single item layout.
     */
    public SmsNewsAdapter() {
        super(R.layout.fragment_sms_news_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Message item) {
        helper.setText(R.id.smsTime, item.getShowTime()).setText(R.id.smsContent, item.getInfo());
        helper.getView(R.id.smsShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets a fixed title plus this item's time and text and is built with
                // setCancelable(false). Each target button creates a fresh ShareUtils and passes
                // the platform name from the matching JShare class: WeChat, WeChat Moments or QQ.
                new ShareDialogUtil(mContext, "示例资讯", item.getShowTime(), item.getInfo()).builder().setCancelable(false).
                        setwechatShare(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new ShareUtils().share(mContext, Wechat.Name);
                            }
                        }).setcircleShare(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareUtils().share(mContext, WechatMoments.Name);
                    }
                }).setqqtShare(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareUtils().share(mContext, QQ.Name);
                    }
                }).setshareClose(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
    }
}
