// Stand-in for JShare's Platform (the SDK is not served by the Maven registry):
// just carries the name of the share target.
package cn.jiguang.share.android.api;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Platform{" + name + "}";
    }
}
