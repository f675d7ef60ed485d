/*
 * Image picker that queries MediaStore for JPEG and PNG files, newest modified first, and hands
 * AlbumAdapter two index-matched lists: file names and parent folders. The selection lives in the
 * static AlbumAdapter.mSelectedImage. initData resets it and preloads it from the "mSelectedImage"
 * extra. The confirm button returns a copy under the same extra with RESULT_OK, while the left
 * button finishes without data.
 */
package cyronor.tenx_steel.activitys.mine.album.imageloader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.mine.album.bean.ImagePath;
import cyronor.tenx_steel.base.BaseActivity;

/**
 * 相册：列出手机里的图片（jpg、png，新的在前），点选后按“确定”把所选图片的路径
 * 作为 extra "mSelectedImage" 返回给调用方
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题栏右侧的“确定(n)”，AlbumAdapter 点选图片时更新其中的数量
     */
    public TextView rightTitle;
    private GridView albumGridView;

    /**
     * @param tag      调用方标记（本界面不区分调用方）
     * @param selected 已选图片的路径，打开时显示为选中
     */
    public static Intent actionStart(Context context, String tag, List<String> selected) {
        // The copy into an ArrayList makes the extra Serializable. A null selected list throws
        // here, so callers pass an empty list instead.
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("mSelectedImage", new ArrayList<>(selected));
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    protected void initView() {
        RelativeLayout titleItem = (RelativeLayout) findViewById(R.id.title_item);
        // Fits the title bar under the immersive status bar that BaseActivity sets up.
        ImmersionBar.setTitleBar(this, titleItem);
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("相册");
        RelativeLayout rightTopImage = (RelativeLayout) findViewById(R.id.right_top_image);
        rightTopImage.setOnClickListener(this);
        rightTitle = (TextView) findViewById(R.id.right_title);
        rightTitle.setVisibility(View.VISIBLE);
        albumGridView = (GridView) findViewById(R.id.albumGridView);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        // Because the collection is static and shared with AlbumAdapter, clearing it drops picks
        // left over from an earlier opening.
        AlbumAdapter.mSelectedImage.clear();
        List<String> selected = (List<String>) getIntent().getSerializableExtra("mSelectedImage");
        if (selected != null) {
            AlbumAdapter.mSelectedImage.addAll(selected);
        }
        // Shows the preloaded count; two paths passed in show "确定(2)".
        rightTitle.setText("确定" + "(" + AlbumAdapter.mSelectedImage.size() + ")");

        // 每张图片的文件名和所在文件夹，两个列表下标一一对应
        List<String> names = new ArrayList<>();
        List<ImagePath> imagePaths = new ArrayList<>();
        // Only the DATA column is read. The two placeholders match either MIME type, and rows are
        // sorted by DATE_MODIFIED descending.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor leaves both lists empty, so the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // DATA holds the full file path. For example, /x/y/p.jpg gives name p.jpg and
                // folder /x/y, and both lists grow together to keep indexes aligned.
                File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                names.add(file.getName());
                imagePaths.add(new ImagePath(file.getParent()));
            }
            cursor.close();
        }
        albumGridView.setAdapter(new AlbumAdapter(this, names, R.layout.album_grid_item, imagePaths));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_image:
                finish();
                break;
            case R.id.right_top_image:
                Intent data = new Intent();
                // Returns a snapshot in a new ArrayList rather than the static collection itself.
                data.putExtra("mSelectedImage", (Serializable) new ArrayList<>(AlbumAdapter.mSelectedImage));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
