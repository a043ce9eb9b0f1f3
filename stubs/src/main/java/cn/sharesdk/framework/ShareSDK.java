// Stand-in for MobTech ShareSDK's entry point: keeps each platform's developer info in memory
// and hands out platforms that share through the platform's own app.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, HashMap<String, Object>> DEV_INFO = new HashMap<String, HashMap<String, Object>>();

    public static void initSDK(Context context) {
    }

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        DEV_INFO.put(platform, info);
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name, DEV_INFO.get(name));
    }
}
