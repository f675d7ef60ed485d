// Stand-in for JShare's QQ platform (the SDK is not served by the Maven registry):
// only the platform name constant.
package cn.jiguang.share.qqmodel;

public class QQ {

    public static final String Name = "QQ";

    private QQ() {
    }
}
