/*
 * Binds Recommend items to recommend_item_layout rows with title, date text and click count, and
 * sets the recommendImage visibility from the tag fixed at construction. addClickNum stores a new
 * list and triggers a rebind of every row.
 */
package cyronor.tenx_steel.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.Recommend;

public class MineRecommendAdapter extends BaseQuickAdapter<Recommend, BaseViewHolder> {
    private String tag;
    private List<Recommend>recommends;
    public MineRecommendAdapter(String tag,List<Recommend>recommends) {
        super(R.layout.recommend_item_layout);
        this.tag = tag;
        this.recommends=recommends;
    }

    @Override
    protected void convert(BaseViewHolder helper, Recommend item) {
        helper.setText(R.id.recommentTitle,item.getTitle());
        // Keeps the first ten characters of sdate; a null sdate or one shorter than ten characters
        // throws.
        helper.setText(R.id.recommentData,item.getSdate().substring(0, 10));
        // A null click count shows as "0".
        if (item.getClicknum()!=null){
            helper.setText(R.id.recommendAmount,""+item.getClicknum());
        }else {
            helper.setText(R.id.recommendAmount,"0");
        }
       ImageView recommendImage= helper.getView(R.id.recommendImage);
       // Only a tag of exactly "mine" shows the image; tag must be non-null.
       if (tag.equals("mine")){
           recommendImage.setVisibility(View.VISIBLE);
       }else {
           recommendImage.setVisibility(View.GONE);
       }
        recommendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Log.i("toast","你关注了此条资讯");
            }
        });
    }
    public void addClickNum(List<Recommend>recommends){
        this.recommends=recommends;
        notifyDataSetChanged();
    }
}
