// Stand-in for ShareSDK: hands out share targets by name (see Platform: shares report cancelled).
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
