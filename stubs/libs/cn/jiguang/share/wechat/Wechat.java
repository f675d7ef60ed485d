// Stand-in for JShare's Wechat platform (the SDK is not served by the Maven registry):
// only the platform name constant.
package cn.jiguang.share.wechat;

public class Wechat {

    public static final String Name = "Wechat";

    private Wechat() {
    }
}
