/*
 * Renders share cards offscreen and saves each one as a PNG for sharing. Each public method
 * inflates a layout without attaching it to a window and fills its text views. It then widens the
 * layout to the screen width read from the WindowManager, measures and lays out the view, and
 * captures its drawing cache as a bitmap. Both methods write to the same share.png in the
 * save/share folder under the app's external-storage root, so each call replaces the previous
 * image. ShareUtils builds the same path to read that image back. The display metrics field is
 * static and shared by both methods.
 */
package cyronor.tenx_steel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.BusinessAttribute;
import cyronor.tenx_steel.bean.SupplyBusiness;

public class ScreenshotUtil {
    /**
     * Folder name placed under the external storage root. ShareUtils uses the same value, so both
     * must change together or the saved image will no longer be found.
     */
    private static final String APP_PACKAGE = "TenxSteel";
    private static DisplayMetrics display;
    /**
     * Resolved once when the class loads. If external storage was not mounted at that moment, the
     * root is empty and the path becomes the relative "save/share/".
     */
    private static String pathfile = ScreenshotUtil.getRootFilePath() + "save/share/";

    /**
     * Returns the storage root plus the app folder with a trailing separator, e.g. a root of
     * /storage/x gives /storage/x/TenxSteel/. Returns an empty string when no mounted storage is
     * found.
     */
    private static String getRootFilePath() {
        String rootPath = "";
        String sdcardPath = getSDPath();
        if (TextUtils.isEmpty(sdcardPath)) {
            return rootPath;
        }
        rootPath = sdcardPath + File.separator + APP_PACKAGE + File.separator;
        return rootPath;
    }

    private static String getSDPath() {
        // Storage counts as available only in the MEDIA_MOUNTED state; read-only, removed or other
        // states fall through to the empty string.
        boolean sdcardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return "";
    }

    public static void getBitmapByView(Context mContext, String title, String date, String content) {

        // Inflated with no parent, so the system never measures, lays out or draws this view. The
        // steps below must do that by hand before the view can be captured.
        View view= LayoutInflater.from(mContext).inflate(R.layout.share_view_layout,null);
        RelativeLayout shareView=view.findViewById(R.id.shareView);
        TextView sharetitle=view.findViewById(R.id.title);
        TextView sharedate=view.findViewById(R.id.date);
        TextView sharecontent=view.findViewById(R.id.content);
        RelativeLayout layout=view.findViewById(R.id.layout);
        sharetitle.setText(title);
        sharedate.setText(date);
        sharecontent.setText(content);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            display = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(display);


        }
        // Fixing the title and content widths to the screen width makes long text wrap at the
        // screen edge instead of growing the view along one line under the unconstrained measure
        // below.
        sharetitle.setWidth(display.widthPixels);
        sharecontent.setWidth(display.widthPixels);
        // Forcing the inner layout to the screen width makes the captured image as wide as the
        // screen.
        ViewGroup.LayoutParams params =  layout.getLayoutParams();
        params.width = display.widthPixels;
        layout.setLayoutParams(params);
        // A size of 0 with UNSPECIFIED lets the view report its natural size in both directions,
        // and layout then uses that size as the bitmap bounds. Without measure and layout the view
        // would have zero size and there would be nothing to capture.
        int me = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        shareView.measure(me,me);
        shareView.layout(0,0,shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
        // buildDrawingCache renders the laid-out view into a bitmap, which getDrawingCache
        // returns; that bitmap belongs to the view's drawing cache.
        shareView.buildDrawingCache();
        Bitmap bitmap = shareView.getDrawingCache();
        //创建保存目录
        File savedir = new File(pathfile);
        // mkdirs creates all missing parent folders of the path in one step.
        if (!savedir.exists()) {
            savedir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Because the file name is fixed, every share overwrites the last image instead of
            // keeping one image per item.
            out = new FileOutputStream(pathfile + "share.png");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // out stays null when the file could not be opened, and in that case nothing is written.
        if (out != null) {
            try {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                // flush and close push the bytes to the file before it can be shared.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

            } catch (IOException e) {

            }


        }
    }

    /**
     * Builds the same kind of offscreen image as getBitmapByView, from a supply listing, and
     * writes it to the same share.png. Here only the inner layout is widened to the screen width;
     * the text views keep the widths their layout gives them.
     */
    @SuppressLint("SetTextI18n")
    public static void getSupplyBitmapByView(Context mContext, String title, SupplyBusiness item) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.share_sypply_view_layout,null);
        RelativeLayout shareView=view.findViewById(R.id.shareView);
        RelativeLayout layout=view.findViewById(R.id.layout);
        TextView shareTitle=view.findViewById(R.id.title);
        TextView contactsName=view.findViewById(R.id.contactsName);
        TextView contactNumber=view.findViewById(R.id.contactNumber);
        ImageView itemSupplyTypeImage=view.findViewById(R.id.item_supply_type_image);
        TextView itemSupplyTypeProduct=view.findViewById(R.id.item_supply_type_product);
        TextView itemSupplyTypeTime=view.findViewById(R.id.item_supply_type_time);
        TextView itemSupplyTypeName=view.findViewById(R.id.item_supply_type_name);
        TextView itemSupplyTypePriceInfo=view.findViewById(R.id.item_supply_type_price_info);
        TextView itemSupplyTypeAmountInfo=view.findViewById(R.id.item_supply_type_amount_info);
        TextView itemSupplyTypeAddressInfo=view.findViewById(R.id.item_supply_type_address_info);
        TextView itemSupplyTypeLocationText=view.findViewById(R.id.item_supply_type_location_text);
        shareTitle.setText(title);
        // The labels are concatenated in code rather than taken from string resources, which is
        // why SetTextI18n is suppressed on this method.
        contactsName.setText("联系人:"+item.getContact());
        contactNumber.setText("联系电话:"+item.getTel());
        // A type of 1 selects the supply_qiugou icon; every other value, including 0 or an unknown
        // type, falls back to supply_gongying.
        if (item.getType()==1){
            itemSupplyTypeImage.setImageResource(R.mipmap.supply_qiugou);
        }else {
            itemSupplyTypeImage.setImageResource(R.mipmap.supply_gongying);
        }
        itemSupplyTypeProduct.setText(item.getVarieties());
        itemSupplyTypeTime.setText(DateUtils.getDate(item.getCreatetime()));
        itemSupplyTypeName.setText(item.getContact()+"|"+item.getCompany());
        // Price and amount are shown as given, followed by fixed unit suffixes, e.g. a price of
        // 3500 shows as "3500元/吨".
        itemSupplyTypePriceInfo.setText(item.getPrice()+"元/吨");
        itemSupplyTypeAmountInfo.setText(item.getNum()+"吨");
        // When Util.isNotBlack rejects the origin, the fixed placeholder text is shown instead of
        // an empty field.
        itemSupplyTypeAddressInfo.setText(Util.isNotBlack(item.getOrigin())?item.getOrigin():"不限");
        // The province and city names are joined with no separator between them.
        itemSupplyTypeLocationText.setText("交货城市:"+item.getProvincename()+item.getCityname());

        // The first three attributes fill three optional rows: index 0 fills the texture row, and
        // indexes 1 and 2 fill the two specification rows. Each row is shown only if its index
        // exists and is hidden otherwise, and attributes past index 2 are left out. For example, a
        // list of two shows the first two rows and hides the third, while a null or empty list
        // hides all three.
        List<BusinessAttribute >attributes=item.getAttributes();
        //  接受材质数据对接
        TextView itemSupplyTypeTexture = view.findViewById(R.id.item_supply_type_texture);
        TextView itemSupplyTypeTextureInfo = view.findViewById(R.id.item_supply_type_texture_info);
        if (attributes != null && !attributes.isEmpty()) {
            itemSupplyTypeTexture.setVisibility(View.VISIBLE);
            itemSupplyTypeTextureInfo.setVisibility(View.VISIBLE);
            itemSupplyTypeTexture.setText(attributes.get(0).getCollectiveName() + "：");
            itemSupplyTypeTextureInfo.setText(attributes.get(0).getAttributeVal());
        }else {
            itemSupplyTypeTexture.setVisibility(View.GONE);
            itemSupplyTypeTextureInfo.setVisibility(View.GONE);
        }
        // 接受规格标准数据对接
        TextView specifcation = view.findViewById(R.id.item_supply_type_specification);
        TextView specifcationInfo = view.findViewById(R.id.item_supply_type_specification_info);
        TextView specifcationTwo = view.findViewById(R.id.item_supply_type_specificationTwo);
        TextView specifcationInfoTwo = view.findViewById(R.id.item_supply_type_specification_infoTwo);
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


        // display is replaced only when a window manager is returned; otherwise the width below
        // comes from metrics stored by an earlier call of either method.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            display = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(display);


        }

        ViewGroup.LayoutParams params =  layout.getLayoutParams();
        params.width = display.widthPixels;
        layout.setLayoutParams(params);
        // As in getBitmapByView, the view is measured with no constraint and laid out at the
        // origin, so the drawing cache has the view's natural size.
        int me = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        shareView.measure(me,me);
        shareView.layout(0,0,shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
        shareView.buildDrawingCache();
        Bitmap bitmap = shareView.getDrawingCache();
        //创建保存目录
        File savedir = new File(pathfile);
        if (!savedir.exists()) {
            savedir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Same file as getBitmapByView, so whichever method ran last decides which image gets
            // shared.
            out = new FileOutputStream(pathfile + "share.png");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

            } catch (IOException e) {

            }


        }
    }
}
