// Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends), which no registry serves: only the members this app calls.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
