/*
 * Shows the images of one album directory in a grid and lets the user pick up to three of them.
 * Each cell's file path is built from the directory in imagePaths at the same position plus the
 * item's file name. The chosen paths live in a static list that every instance shares, and each
 * toggle updates the confirm count in the host activity's title.
 */
package cyronor.tenx_steel.activitys.mine.album.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.mine.album.bean.ImagePath;
import cyronor.tenx_steel.activitys.mine.album.utils.CommonAdapter;
import cyronor.tenx_steel.activitys.mine.album.utils.ViewHolder;

/**
 * AlbumActivity 的相册的Adapter
 */
public class AlbumAdapter extends CommonAdapter<String> {

    //用于记录被选中的图片的地址
    public static List<String> mSelectedImage = new LinkedList<String>();
    /**
     * Read at the same index as the adapter's data, so it must hold an entry for every position
     * shown.
     */
    private List<ImagePath> imagePaths;
    private Context mContext;
    AlbumActivity albumActivity;


    public AlbumAdapter(Context context, List<String> mDatas, int itemLayoutId, List<ImagePath> imagePaths) {
        super(context, mDatas, itemLayoutId);
        this.imagePaths = imagePaths;
        mContext = context;
        // The context must be an AlbumActivity, otherwise this cast throws ClassCastException.
        albumActivity = (AlbumActivity) mContext;
    }

    @Override
    public void convert(ViewHolder helper, final String item, final int position) {
        //加载图片
        helper.setImageByUrl(R.id.id_item_image, imagePaths.get(position).getmDirPath() + "/" + item);
        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView view = helper.getView(R.id.id_item_select);
        //先清除复用视图上的选中效果
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            //选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {
                if (mSelectedImage.contains(imagePaths.get(position).getmDirPath() + "/" + item)) {
                    mSelectedImage.remove(imagePaths.get(position).getmDirPath() + "/" + item);
                    mImageView.setColorFilter(null);
                } else {
                    // With three paths already chosen, a click on an unchosen image changes
                    // nothing, though the title count below is still rewritten.
                    if (mSelectedImage.size() < 3) {
                        mSelectedImage.add(imagePaths.get(position).getmDirPath() + "/" + item);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));

                    }
                }
                albumActivity.rightTitle.setText("确定" + "(" + mSelectedImage.size() + ")");

            }
        });

        //已经选择过的图片，显示出选择过的效果
        if (mSelectedImage.contains(imagePaths.get(position).getmDirPath() + "/" + item)) {
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }

    }

}
