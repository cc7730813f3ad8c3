// Stand-in for ShareSDK (cn.sharesdk.framework), a sharing service no registry serves: only the members this app calls.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
