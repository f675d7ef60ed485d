// Stand-in for JShare's ShareParams (the SDK is not served by the Maven registry):
// a plain holder for the share type and image path.
package cn.jiguang.share.android.api;

public class ShareParams {

    private int shareType;
    private String imagePath;

    public ShareParams() {
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String toString() {
        return "ShareParams{shareType=" + shareType + ", imagePath=" + imagePath + "}";
    }
}
