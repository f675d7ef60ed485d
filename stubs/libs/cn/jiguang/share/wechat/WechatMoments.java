// Stand-in for JShare's WechatMoments platform (the SDK is not served by the Maven registry):
// only the platform name constant.
package cn.jiguang.share.wechat;

public class WechatMoments {

    public static final String Name = "WechatMoments";

    private WechatMoments() {
    }
}
