/*
 * Mutable holder. The setters let the cached copy replace androidimg, a remote address, with a
 * local file path while keeping id and url.
 */
package cyronor.tenx_steel.bean;

/**
 * 启动页广告：androidimg 在服务器答复中是图片地址，缓存后是本地图片文件路径；url 是点击链接（"null" 表示没有）
 */
public class Ad {
    private String id;
    private String url;
    private String androidimg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAndroidimg() {
        return androidimg;
    }

    public void setAndroidimg(String androidimg) {
        this.androidimg = androidimg;
    }
}
