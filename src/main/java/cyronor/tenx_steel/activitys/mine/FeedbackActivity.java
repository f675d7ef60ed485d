/*
 * Lets the user write feedback text, attach pictures from the camera or an album screen, and send
 * both to the server. Tapping any grid cell checks storage and camera permissions, then opens an
 * action sheet that launches the camera or the album for a result. onActivityResult adds or
 * replaces absolute image paths in mSelectedImage, the list the grid adapter was built with, and
 * pushes the list back to the adapter. On submit each path is decoded at reduced size, written to
 * a compressed file, and uploaded with the text through requestServer.feedBack.
 */
package cyronor.tenx_steel.activitys.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.mine.album.imageloader.AlbumActivity;
import cyronor.tenx_steel.activitys.mine.album.utils.PictureUtil;
import cyronor.tenx_steel.adapter.FeedBackBitmapAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.Util;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
    private EditText feedbackEdit ;
    private GridView feedbackGridView ;
    /**
     * Absolute paths of the chosen images; read by the adapter, gallery(), onActivityResult and
     * feedbackCommit.
     */
    private List<String> mSelectedImage ;

    private FeedBackBitmapAdapter gridViewAddImgesAdpter ;

    IRequestServer requestServer = new RequestServerImpl() ;

    private Dialog dialog ;
    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    private  final int PHOTO_REQUEST_CAREMA = 1;
    private  final int PHOTO_REQUEST_GALLERY = 2;
    private  final String IMAGE_DIR = Environment.getExternalStorageDirectory()+"/gridview/";
    private  final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    /**
     * Compressed upload files, rebuilt from mSelectedImage on each submit.
     */
    private List<File> files = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback ;
    }

    @Override
    protected void initView() {
        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.top);
        ImmersionBar.setTitleBar(this,title_item);

        RelativeLayout left_top_image = (RelativeLayout) findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);

        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("意见反馈");

        feedbackEdit = (EditText) findViewById(R.id.feedback_edit_content);

        feedbackGridView = (GridView) findViewById(R.id.feedback_content_grid);
        mSelectedImage = new ArrayList<>();
        // The adapter gets this same list object, so later in-place changes to it are seen by the
        // adapter.
        gridViewAddImgesAdpter = new FeedBackBitmapAdapter(mSelectedImage, FeedbackActivity.this);
        feedbackGridView.setAdapter(gridViewAddImgesAdpter);
        feedbackGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every cell, whatever its position, starts the same permission check and picker
                // flow.
                getpermission();
            }
        });

    }

    private void showdialog(){
        // A new action sheet is built on each call and kept in the field so the button listeners
        // can dismiss it.
        dialog =new Dialog(this, R.style.ActionSheetDialogStyle);
        dialog.setContentView(R.layout.view_actionsheet);
        dialog.setCanceledOnTouchOutside(true);
        Button choose_title = (Button)dialog.findViewById(R.id.button0);
        Button choose_camera = (Button)dialog.findViewById(R.id.button1);
        Button choose_gallery = (Button)dialog.findViewById(R.id.button2);
        Button choose_cancle = (Button)dialog.findViewById(R.id.bt_cancel);
        Window dialogWindow = dialog.getWindow();
        // Pins the sheet to the bottom edge at full screen width and its content's height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        choose_title.setText("请选择");
        choose_camera.setText("拍照");//拍照
        choose_gallery.setText("从相册选择");//从相册选择
        choose_cancle.setText("取消");//取消
        dialog.show();

        choose_cancle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        choose_camera.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The sheet is closed before the next screen starts.
                dialog.dismiss();
                camera();
            }
        });

        choose_gallery.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gallery();
            }
        });
    }

    private void getpermission() {
        /**
         * 检查权限
         */
        if(com.yanzhenjie.permission.AndPermission.hasPermission(FeedbackActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)){
            // All three permissions are already held, so the picker opens at once.
            showdialog();
        }else{
            // Asks for the missing permissions under request code 100; the sheet opens only from
            // onSucceed.
            com.yanzhenjie.permission.AndPermission.with(FeedbackActivity.this).requestCode(100).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA).callback(new com.yanzhenjie.permission.PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                    showdialog();
                }
                // A denial leaves the screen as it is, with no message.
                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                }
            }).start();
        }
    }

    /**
     * 从相册中上传照片
     */
    private void gallery() {
        List<String> newSelected = new ArrayList<>();
        Intent intent;
        // All selected paths go to the album as the preselection; with five selected,
        // paths 0 to 4 are passed.
        if(mSelectedImage != null && mSelectedImage.size()>3){

            for (int i=0; i<mSelectedImage.size(); i++){
                newSelected.add(mSelectedImage.get(i));
            }
            // The "reimburse" tag is passed to AlbumActivity as it stands.
            intent =  AlbumActivity.actionStart(this,"reimburse", newSelected);

        }else{
            // With three or fewer paths the live list itself is passed rather than a copy.
            intent =  AlbumActivity.actionStart(this,"reimburse", mSelectedImage);
        }
        // The album's answer comes back through onActivityResult under PHOTO_REQUEST_GALLERY.
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

    }
    /**
     * 拍照上传照片
     */
    private void camera() {
        //调用照相机
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // No output location is given, so the camera returns a small bitmap in the "data" extra,
        // read in onActivityResult.
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    @Override
    protected void initData() {

    }

    /**
     * 反馈意见提交
     */
    public void feedbackCommit(View v){
        // With a null list nothing happens, not even the blank-text toast.
        if(mSelectedImage != null){
            // Clearing first stops files from an earlier attempt being sent again.
            files.clear();
            for (int i=0; i<mSelectedImage.size(); i++){
              Bitmap selectedBitmap =  compressImageFromFile(mSelectedImage.get(i));
              // An image whose compressed file comes back null is left out of the upload.
              File file =  PictureUtil.compressBmpToFile(selectedBitmap);
              if (file != null) {
                  files.add(file);
              }
            }

            // When Util.isNotBlack rejects the text, a toast asks for feedback and nothing is
            // sent.
            if(!Util.isNotBlack(feedbackEdit.getText().toString())){
                Toast.makeText(this,"请填写反馈意见！", Toast.LENGTH_SHORT).show();
            }else{
                // On success a toast confirms and the screen closes; on error the server's message
                // is shown and the screen stays open for another try.
                requestServer.feedBack(this, feedbackEdit.getText().toString(), files, new WebServiceCallBack() {
                    @Override
                    public void callBack(String result) throws JSONException {
                        Toast.makeText(FeedbackActivity.this, "您的反馈我们已经收到啦！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    @Override
                    public void callBackError(String error, String message) {
                        Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first pass reads only the width and height into newOpts and returns no pixels.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        // Target box of 480 by 800; the sample size is the floored ratio of the longer side to its
        // limit.
        float ww = 480f;
        int be = 1;
        // Example: a 3000 by 2000 image gives (int)(3000 / 480) = 6; a 1200 by 1600 image gives
        // (int)(1600 / 800) = 2; a square image takes neither branch and stays at 1.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the sample size at least 1 so the image is never asked to be enlarged.
        if (be <= 0) be = 1;
        // BitmapFactory rounds values that are not powers of two down, so 6 decodes at a quarter
        // size.
        newOpts.inSampleSize = be;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        // The second pass decodes real pixels; it returns null if the file cannot be read.
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }



    @Override
    public void onClick(View v) {
        // The back area is the only view that uses this listener.
        switch (v.getId()) {
            case R.id.left_top_image:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_CAREMA) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The camera's thumbnail bitmap is written to a file so it can be handled as a
                    // path like album images.
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    File saveBitmap = PictureUtil.saveBitmap(bitmap);
                    // If saving fails the shot is dropped and the grid is left unchanged.
                    if (saveBitmap == null) {
                        return;
                    }
               String absolutePath = saveBitmap.getAbsolutePath();
                    if(mSelectedImage == null){
                        mSelectedImage = new ArrayList<String>();
                    }
                    mSelectedImage.add(absolutePath);
                    // The adapter takes the list through its own notifyDataSetChanged overload.
                    gridViewAddImgesAdpter.notifyDataSetChanged(mSelectedImage);
                }
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                List<String> newSelected = new ArrayList<>();
                if(mSelectedImage  == null){
                    // The album returns its whole selection under "mSelectedImage", which replaces
                    // the current list instead of adding to it.
                    mSelectedImage = (List<String>) data.getSerializableExtra("mSelectedImage");

                }else{
                    // Clearing and refilling keeps the same list object the adapter holds.
                    mSelectedImage.clear();
                    mSelectedImage.addAll((List<String>) data.getSerializableExtra("mSelectedImage"));
                }
                // Above nine paths only the first nine reach the adapter; with twelve returned,
                // indexes 0 to 8 are shown while mSelectedImage keeps all twelve.
                if(mSelectedImage!=null && mSelectedImage.size()>9){

                    for (int i=0; i<9; i++){
                        newSelected.add(mSelectedImage.get(i));
                    }
                    gridViewAddImgesAdpter.notifyDataSetChanged(newSelected);
                }else{
                    gridViewAddImgesAdpter.notifyDataSetChanged(mSelectedImage);
                }
            }
        }

    }
}
