/*
 * Shows and edits the signed-in user's profile: avatar, name, company, position and region.
 * initView fills the form from values in SharedPreferencesUtil's datastore and builds a bottom
 * action sheet. initData loads area.json into four parallel lists that feed the region picker.
 * Name, company and position go to the server only when the page is left by the back key or the
 * top-left button, and each goes only if it differs from the value read at start. A new avatar
 * passes from camera or gallery to the system cropper, then to a file under appFile, then to
 * upload. Each successful save writes the new value back to the store and posts an EventbusBean
 * with index Constant.ONE_ZERO_ZERO_TWO.
 */
package cyronor.tenx_steel.activitys.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.City;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AlertDialogUtil;
import cyronor.tenx_steel.utils.AppToast;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.GlideUtil;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * 个人资料
 */

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One request object is shared by every server call on this page, and each call reports back
     * through a WebServiceCallBack with a success and an error method.
     */
    IRequestServer requestServer = new RequestServerImpl();

    private ImageView avatar;
    private EditText editNmae, editCompanyName, editPosition;
    private RelativeLayout relativeArea;
    private TextView area;

    /**
     * Values are read from the store in initView. change() compares the edit boxes against them to
     * decide which fields to send, and nothing reassigns them after a successful save.
     */
    private String userName, company, zw;

    /**
     * The action sheet is built once in initView. modifyAvatar relabels its buttons and reattaches
     * their listeners each time it runs, so the listeners set last are the ones in effect.
     */
    private Dialog dialog;
    private Button bt_cancel, button0, button1, button2;
    /**
     * Request codes for startActivityForResult, which onActivityResult dispatches on, so the three
     * values must stay distinct. TAKE_PICTURE and CHOOSE_PICTURE both lead into crop(), whose
     * result comes back under CROP_SMALL_PICTURE.
     */
    protected static final int TAKE_PICTURE = 4;
    protected static final int CHOOSE_PICTURE = 3;
    private static final int CROP_SMALL_PICTURE = 5;

    /**
     * The camera's output path. It is set in button1's listener, checked in onActivityResult after
     * capture and deleted once the crop result arrives.
     */
    private File tempFile;
    /**
     * The saved crop. saveBitmap sets it, uploadAvatar sends it, and its path becomes the stored
     * "headpic" on success.
     */
    private File file;
    /**
     * One directory, ending in a slash, holds both camera photos and saved avatars. uploadAvatar
     * deletes an old avatar only when its path starts with this prefix.
     */
    private String appFile = Environment.getExternalStorageDirectory().getPath() + "/TenxSteel/avatar/";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    /**
     * Binds the views, fills the form from stored values and builds the dialog. It must run before
     * any click can arrive, because modifyAvatar uses the dialog's buttons.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {

        RelativeLayout titleItem = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(PersonalCenterActivity.this, titleItem);

        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("个人资料");

        RelativeLayout modifyAvatar = (RelativeLayout) findViewById(R.id.modifyAvatar);
        modifyAvatar.setOnClickListener(this);

        avatar = (ImageView) findViewById(R.id.avatar);
        editNmae = (EditText) findViewById(R.id.editNmae);
        editCompanyName = (EditText) findViewById(R.id.editCompanyName);
        editPosition = (EditText) findViewById(R.id.editPosition);
        relativeArea = (RelativeLayout) findViewById(R.id.relativeArea);
        relativeArea.setOnClickListener(this);
        area = (TextView) findViewById(R.id.area);

        // The avatar is loaded from the stored "headpic" value, which uploadAvatar sets to a local
        // file path after a successful upload.
        GlideUtil.avatarimage(PersonalCenterActivity.this, SharedPreferencesUtil.getString(PersonalCenterActivity.this, "headpic", SharedPreferencesUtil.datastore), avatar);
        userName = SharedPreferencesUtil.getString(PersonalCenterActivity.this, "username", SharedPreferencesUtil.datastore);
        company = SharedPreferencesUtil.getString(PersonalCenterActivity.this, "company", SharedPreferencesUtil.datastore);
        zw = SharedPreferencesUtil.getString(PersonalCenterActivity.this, "zw", SharedPreferencesUtil.datastore);
        String provinceName = SharedPreferencesUtil.getString(PersonalCenterActivity.this, "provinceName", SharedPreferencesUtil.datastore);
        String cityName = SharedPreferencesUtil.getString(PersonalCenterActivity.this, "cityName", SharedPreferencesUtil.datastore);

        // A stored "0" and an empty string both count as unset and leave the box empty. The field
        // userName itself keeps whatever was stored.
        if (!"0".equals(userName) && !"".equals(userName)) {
            editNmae.setText(SharedPreferencesUtil.getString(PersonalCenterActivity.this, "username", SharedPreferencesUtil.datastore));
        } else {
            editNmae.setText("");
        }
        if (!"0".equals(company) && !"".equals(company)) {
            editCompanyName.setText(company);
        } else {
            editCompanyName.setText("");
        }
        if (!"0".equals(zw) && !"".equals(zw)) {
            editPosition.setText(zw);
        } else {
            editPosition.setText("");
        }
        // Only provinceName is tested here. The label uses the same "province-city" form that the
        // picker writes.
        if (!"0".equals(provinceName) && !"".equals(provinceName)) {
            area.setText(provinceName + "-" + cityName);
        } else {
            area.setText("");
        }

        // Shown as a bottom sheet: the window is pinned to the bottom, spans the full width and
        // takes its height from the content.
        dialog = new Dialog(PersonalCenterActivity.this, R.style.ActionSheetDialogStyle);
        dialog.setContentView(R.layout.view_actionsheet);
        dialog.setCanceledOnTouchOutside(true);
        button0 = (Button) dialog.findViewById(R.id.button0);
        button1 = (Button) dialog.findViewById(R.id.button1);
        button2 = (Button) dialog.findViewById(R.id.button2);
        bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Gson parses area.json into a list of City. For each province it records the name and code,
     * and the children's names and codes go into two inner lists in the same order. Index i
     * therefore means the same province in all four lists, which lets picker positions index them
     * directly. For example, if the second province has 3 children, mListCiry.get(1) and
     * mListCiryid.get(1) each hold 3 matching entries.
     */
    @Override
    protected void initData() {
        Gson gson = new Gson();
        List<City> back = gson.fromJson(Util.getCityData(this, "area.json"), new TypeToken<List<City>>() {
        }.getType());
        for (int i = 0; i < back.size(); i++) {
            List<String> mlist = new ArrayList<>();
            List<String> slist = new ArrayList<>();
            for (int j = 0; j < back.get(i).getChildren().size(); j++) {
                mlist.add(back.get(i).getChildren().get(j).getName());
                slist.add(back.get(i).getChildren().get(j).getCode());
            }
            mListProvince.add(back.get(i).getName());
            mListCiry.add(mlist);

            mListProvinceid.add(back.get(i).getCode());
            mListCiryid.add(slist);
        }
    }

    @Override
    public void onClick(View v) {
        // Util.isDoubleClick gates rapid repeat taps, so a fast second tap cannot send edits twice
        // or open two pickers.
        if (Util.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.left_top_image:
                // Pending edits are sent first and the page then closes. The requests are already
                // started, and their callbacks still use this activity's views and the store.
                change();
                PersonalCenterActivity.this.finish();
                break;
            case R.id.modifyAvatar:
                modifyAvatar();
                break;
            case R.id.relativeArea:
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden so it does not cover the picker that opens from the
                // bottom.
                imm.hideSoftInputFromWindow(relativeArea.getWindowToken(), 0);
                // The picker has two levels. options1 is the province index and option2 is the
                // city index within that province; options3 is not used.
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        final String province = mListProvince.get(options1);
                        final String city = mListCiry.get(options1).get(option2);
                        // Codes go to the server, and the names are what the label shows and what
                        // the store keeps.
                        final String provinceId = mListProvinceid.get(options1);
                        final String cityId = "" + mListCiryid.get(options1).get(option2);
                        // The label changes at once, but the stored province and city names change
                        // only when the server call succeeds. On error the label is restored and
                        // the stored values stay as they were.
                        final String oldArea = area.getText().toString();
                        area.setText(province + "-" + city);

                        // The server receives both the codes and the names of the chosen province
                        // and city.
                        requestServer.area(PersonalCenterActivity.this, provinceId, cityId, province, city, new WebServiceCallBack() {
                            @Override
                            public void callBack(String result) throws JSONException {
                                AppToast.SToast(PersonalCenterActivity.this, "修改成功");
                                SharedPreferencesUtil.put(PersonalCenterActivity.this, "provinceName", province, SharedPreferencesUtil.datastore);
                                SharedPreferencesUtil.put(PersonalCenterActivity.this, "cityName", city, SharedPreferencesUtil.datastore);
                            }

                            @Override
                            public void callBackError(String error, String message) {
                                area.setText(oldArea);
                            }
                        });
                    }
                }).build();
                // The picker gets the province names and the nested city-name lists; the code
                // lists are looked up only inside the selection callback.
                pvOptions.setPicker(mListProvince, mListCiry);
                pvOptions.show();
                break;
        }
    }

    //所有可以改的都改
    private void change() {
        // Each of the three fields is compared with its start value, and only changed ones are
        // sent, as separate requests, so one can succeed while another fails. On success the store
        // takes the edit box's text as it reads when the reply arrives, and an event is posted so
        // other screens can refresh. Errors fall into empty callbacks with no message shown.
        if (!userName.equals(editNmae.getText().toString())) {
            requestServer.username(PersonalCenterActivity.this, editNmae.getText().toString(), new WebServiceCallBack() {
                @Override
                public void callBack(String result) throws JSONException {
                    AppToast.SToast(PersonalCenterActivity.this, "修改成功");
                    SharedPreferencesUtil.put(PersonalCenterActivity.this, "username", editNmae.getText().toString(), SharedPreferencesUtil.datastore);

                    EventbusBean bean = new EventbusBean();
                    bean.setIndex(Constant.ONE_ZERO_ZERO_TWO);
                    EventBus.getDefault().post(bean);
                }

                @Override
                public void callBackError(String error, String message) {
                }
            });
        }
        // Same pattern as the name: the company text is sent, stored under "company" and announced
        // with the same event index.
        if (!company.equals(editCompanyName.getText().toString())) {
            requestServer.companyName(PersonalCenterActivity.this, editCompanyName.getText().toString(), new WebServiceCallBack() {
                @Override
                public void callBack(String result) throws JSONException {
                    AppToast.SToast(PersonalCenterActivity.this, "修改成功");
                    SharedPreferencesUtil.put(PersonalCenterActivity.this, "company", editCompanyName.getText().toString(), SharedPreferencesUtil.datastore);

                    EventbusBean bean = new EventbusBean();
                    bean.setIndex(Constant.ONE_ZERO_ZERO_TWO);
                    EventBus.getDefault().post(bean);
                }

                @Override
                public void callBackError(String error, String message) {
                }
            });
        }
        // Same pattern for the position, stored under the key "zw".
        if (!zw.equals(editPosition.getText().toString())) {
            requestServer.position(PersonalCenterActivity.this, editPosition.getText().toString(), new WebServiceCallBack() {
                @Override
                public void callBack(String result) throws JSONException {
                    AppToast.SToast(PersonalCenterActivity.this, "修改成功");
                    SharedPreferencesUtil.put(PersonalCenterActivity.this, "zw", editPosition.getText().toString(), SharedPreferencesUtil.datastore);

                    EventbusBean bean = new EventbusBean();
                    bean.setIndex(Constant.ONE_ZERO_ZERO_TWO);
                    EventBus.getDefault().post(bean);
                }

                @Override
                public void callBackError(String error, String message) {
                }
            });
        }
    }

    /**
     * When CAMERA and WRITE_EXTERNAL_STORAGE are both held, the sheet opens at once. Otherwise the
     * code asks for them under request code 300 and opens the sheet when they are granted. If a
     * denial is permanent, an alert offers the system Settings screen; an ordinary denial does
     * nothing further. The button listeners below are attached whether or not the sheet opens.
     */
    private void modifyAvatar() {
        button0.setText("请选择");
        button1.setText("拍照");
        button2.setText("从相册选择");
        bt_cancel.setText("取消");
        if (AndPermission.hasPermission(PersonalCenterActivity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            dialog.show();
        } else {
            //申请权限
            AndPermission.with(PersonalCenterActivity.this).requestCode(300).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            dialog.show();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            if (AndPermission.hasAlwaysDeniedPermission(PersonalCenterActivity.this, deniedPermissions)) {
                                // The alert cannot be dismissed by back or an outside tap. "确定"
                                // opens the general Settings screen and "取消" only closes the
                                // alert.
                                new AlertDialogUtil(PersonalCenterActivity.this).builder().setCancelable(false)
                                        .setTitle("相机权限")
                                        .setMsg("相机或存储权限已被拒绝,可能造成应用崩溃,请到设置中授权!")
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                                PersonalCenterActivity.this.startActivity(intent);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            }
                        }
                    }).start();
        }
        // Takes a photo. The file is named from the current time in milliseconds plus ".jpg". On
        // API 24 and above the camera gets a content URI from FileProvider with authority
        // packageName + ".fileprovider"; below that it gets a plain file URI. Without mounted
        // storage no EXTRA_OUTPUT is set and tempFile is not reassigned.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
                if (hasSdcard()) {
                    File savedir = new File(appFile);
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }
                    tempFile = new File(appFile, PHOTO_FILE_NAME);
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PersonalCenterActivity.this, getApplicationContext().getPackageName() + ".fileprovider", tempFile));
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    }
                }
                startActivityForResult(intent, TAKE_PICTURE);
            }
        });
        // Picks any image type from the gallery, and the chosen Uri comes back in the result
        // intent's data.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                intent1.setType("image/*");
                startActivityForResult(intent1, CHOOSE_PICTURE);
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Results are routed by request code alone, and resultCode is never read. Whether the flow
     * continues therefore depends on tempFile existing or on data being non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PICTURE) {
            if (hasSdcard()) {
                if (tempFile != null && tempFile.exists()) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        // The cropper must read the photo through the same URI scheme the camera
                        // wrote with, so the API 24 split here matches the one in button1's
                        // listener.
                        crop(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", tempFile));
                    } else {
                        crop(Uri.fromFile(tempFile));
                    }
                }
            } else {
                AppToast.SToast(PersonalCenterActivity.this, "未找到存储卡，无法存储照片！");
            }
        } else if (requestCode == CHOOSE_PICTURE) {
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == CROP_SMALL_PICTURE) {
            if (data != null) {
                // The crop comes back inline under the "data" extra because crop() sets
                // "return-data" to true.
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    saveBitmap(bitmap);
                }
            }
            // The camera's temporary photo is removed after every crop result. The surrounding try
            // catches any exception, including the case where tempFile was never set because the
            // image came from the gallery.
            try {
                tempFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
      检查是否存在SD卡
      true/false
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 裁剪图片方法实现
     */
    private void crop(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and above the source is a content URI, so read access has to be granted to
            // the cropping app explicitly.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);// 设置不启动人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * 保存系统裁剪后的结果图片并上传
     */
    public void saveBitmap(Bitmap bitmap) {
        File savedir = new File(appFile);
        if (!savedir.exists()) {
            savedir.mkdirs();
        }

        file = new File(appFile, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            if (file.exists()) {
                uploadAvatar(bitmap);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(final Bitmap bitmap) throws JSONException, UnsupportedEncodingException {
        // Sends the file held in the file field. On success the new avatar is shown from the local
        // path, stored as "headpic" and announced with an event, and then the previous avatar file
        // is deleted. oldPic is read before the store is overwritten, so it holds the previous
        // path, for example a file "/…/TenxSteel/avatar/123.jpg" from an earlier upload. A stored
        // value that does not start with appFile is left alone.
        requestServer.headpic(PersonalCenterActivity.this, file, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                //头像上传完毕，显示在界面上
                String oldPic = SharedPreferencesUtil.getString(PersonalCenterActivity.this, "headpic", SharedPreferencesUtil.datastore);
                GlideUtil.avatarimage(PersonalCenterActivity.this, file.toString(), avatar);
                SharedPreferencesUtil.put(PersonalCenterActivity.this, "headpic", file.toString(), SharedPreferencesUtil.datastore);

                EventbusBean bean = new EventbusBean();
                bean.setIndex(Constant.ONE_ZERO_ZERO_TWO);
                EventBus.getDefault().post(bean);

                if (oldPic != null && oldPic.startsWith(appFile))
                    new File(oldPic).delete();//删除旧的头像
            }

            @Override
            public void callBackError(String error, String message) {
            }
        });

    }

    /**
     * The back key does the same as the top-left button: it sends changed fields and then closes
     * the page. Every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键：提交修改后关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            change();
            PersonalCenterActivity.this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Picker data filled by initData. They are parallel lists: names and codes per province, and
     * per-province inner lists of city names and codes in the same order.
     */
    private List<String> mListProvince = new ArrayList<>();
    private List<List<String>> mListCiry = new ArrayList<>();
    private List<String> mListProvinceid = new ArrayList<>();
    private List<List<String>> mListCiryid = new ArrayList<>();

}
