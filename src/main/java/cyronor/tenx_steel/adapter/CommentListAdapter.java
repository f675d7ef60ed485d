/*
 * Binds comments to rows that show the poster's phone, the comment text, a thumb count and a head
 * image, and sends a server request through RequestServerImpl when a row's thumb area is tapped. A
 * successful request raises the shown count and colours it. Because rows are recycled, convert
 * first restores the text colour the count view had when it was first bound, so a blue count does
 * not carry over to another comment.
 */
package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.CommentBean;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.Util;

public class CommentListAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    private Context mContext;
    /**
     * One request object per adapter, shared by every row's thumb click.
     */
    IRequestServer requestServer = new RequestServerImpl();
    public CommentListAdapter(Context context) {
        super(R.layout.item_comment_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentBean item) {
        helper.setText(R.id.itemCommentListName,item.getTel());
        helper.setText(R.id.itemCommentListContent,item.getInfo());
        // A blank thumb count shows as "0", which keeps the text numeric for the increment in
        // requestUserThumb.
        helper.setText(R.id.itemCommentListCount,Util.isNotBlack(item.getThumbnum())?item.getThumbnum():"0");
        ImageView headImage = helper.getView(R.id.itemCommentLHeadImage);
        // The head image is loaded when a picture URL is present; otherwise the default avatar
        // is shown.
        if(Util.isNotBlack(item.getHeadpic())){
            Glide.with(mContext).load(item.getHeadpic()).into(headImage);
        } else {
            Glide.with(mContext).load(R.mipmap.avatar_default).into(headImage);
        }
        LinearLayout dianzan = helper.getView(R.id.dianZanLayout);
        final TextView itemCommentListCount = helper.getView(R.id.itemCommentListCount);
        final ImageView itemCommentListImage = helper.getView(R.id.itemCommentListImage);
        // The first time a count view is bound, its original ColorStateList is stored as a tag
        // keyed by its own id. Later binds, including of recycled views that a thumb turned blue,
        // reset the colour from that tag.
        if (itemCommentListCount.getTag(R.id.itemCommentListCount) == null) {
            itemCommentListCount.setTag(R.id.itemCommentListCount, itemCommentListCount.getTextColors());
        }
        itemCommentListCount.setTextColor((ColorStateList) itemCommentListCount.getTag(R.id.itemCommentListCount));

        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are passed as strings, and the row's views and bean are passed too so
                // the callback can update them.
                requestUserThumb(String.valueOf(item.getId()),String.valueOf(item.getInfoid()),itemCommentListCount,itemCommentListImage,item);

            }
        });


    }

    /**
     * Sends a thumb request with both fixed arguments set to "1". On success the shown count goes
     * up by one locally, is kept in the comment for the row's next binding, and turns blue; no
     * count is read back from the result. Errors are ignored, so the count stays unchanged.
     */
    public void requestUserThumb(String id, String infoId, final TextView itemCommentListCount,final ImageView itemCommentListImage,final CommentBean item){
        requestServer.userThumb(mContext, id, "1", "1", infoId, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
               // Parses the current text and adds one, so "4" becomes "5"; a non-numeric text here
               // would throw NumberFormatException.
               itemCommentListCount.setText("" + (Integer.valueOf(itemCommentListCount.getText().toString()) + 1));
               item.setThumbnum(itemCommentListCount.getText().toString());
                itemCommentListCount.setTextColor(Color.parseColor("#134a82"));

            }

            @Override
            public void callBackError(String error, String message) {

            }
        });
    }
}
