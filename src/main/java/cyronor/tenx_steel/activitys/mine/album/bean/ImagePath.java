/*
 * Holds the folder of one album image; AlbumActivity creates one per image from File.getParent().
 */
package cyronor.tenx_steel.activitys.mine.album.bean;

/**
 * 相册中一张图片所在的文件夹
 */
public class ImagePath {
    private String mDirPath;

    public ImagePath(String mDirPath) {
        this.mDirPath = mDirPath;
    }

    public String getmDirPath() {
        return mDirPath;
    }
}
