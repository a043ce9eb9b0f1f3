// Stand-in for MobTech ShareSDK's WeChat Moments platform name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
