/*
 * Builds ShareSDK share parameters for live streams, images and access grants and sends them to
 * the WeChat chat or WeChat Moments platform. Each public method fills a Platform.ShareParams from
 * string resources, live data looked up through BusinessManager strategies or passed in, and a
 * link from those strategies or ServerUrls. It then hands the parameters to shareToWechat or
 * shareToMoments. Those two methods do the actual sharing: they check that the WeChat client is
 * usable and otherwise show a toast. initShareSDK sets up the SDK and the two platforms that the
 * share methods look up.
 */
package com.fenvavel.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.config.ServerUrls;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.util.Logger;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 微信分享组件
 *
 */
public class ShareHelper {

    /**
     * 初始化ShareSDK, 设置微信分享目标
     *
     * @param context
     */
    public static void initShareSDK(Context context) {
        // Device info for each platform is given as a map of strings, including the enable flag;
        // the Id and SortId values differ per platform.
        ShareSDK.initSDK(context);
        // 设置分享微信
        HashMap<String, Object> wechat = new HashMap<String, Object>();
        wechat.put("Id", "1");
        wechat.put("SortId", "1");
        wechat.put("AppId", "YOUR_WECHAT_APP_ID");
        wechat.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wechat.put("Enable", "true");
        // The info is registered after initSDK under each platform's NAME constant, the same key
        // that the share helpers pass to getPlatform.
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wechat);

        // 设置分享微信朋友圈
        HashMap<String, Object> wechatMoments = new HashMap<String, Object>();
        wechatMoments.put("Id", "2");
        wechatMoments.put("SortId", "2");
        wechatMoments.put("AppId", "YOUR_WECHAT_APP_ID");
        wechatMoments.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wechatMoments.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, wechatMoments);
        Logger.log("ShareSDK init ok");
    }

    /**
     * 分享直播到微信朋友圈
     *
     * @param context
     * @param imageUrl
     */
    @SuppressLint("StringFormatMatches")
    public static void sharePublicLiveToMoments(final Context context, final String uk,
                                                final String imageUrl) {
        // An empty or null uk returns without sharing and without a toast.
        if (TextUtils.isEmpty(uk)) {
            return;
        }
        // Both formats come from resources; the title format receives the live description and the
        // text format receives the viewer count.
        String titleFormat = context.getString(R.string.live_play);
        String textFormat = context.getString(R.string.share_public_content);

        CamLive camLive = BusinessManager.getCamShareStrategy().getCamLive(uk);
        // The viewer count defaults to 1 and a reported 0 is raised to 1, so a count of 0 is shown
        // as 1; a missing live also leaves the title's description empty.
        int personNum = 1;
        if (camLive != null) {
            personNum = camLive.getPersonNum();
            if (personNum == 0) {
                personNum = 1;
            }
        }
        String title = String.format(titleFormat, camLive != null ? camLive.getDescription() : "");
        String text = String.format(textFormat, personNum);
        // The public link comes from the share strategy keyed by uk, while the private variants
        // use getPriShareLiveLink.
        String liveUrl = BusinessManager.getCamShareStrategy().getPubShareLiveLink(uk);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(liveUrl);
        // Without an image URL the share is sent with title, text and link only.
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        shareToMoments(context, sp);
    }

    /**
     * 分享直播到微信朋友
     *
     * @param context
     * @param imageUrl
     */
    @SuppressLint("StringFormatMatches")
    public static void sharePublicLiveToWechat(final Context context, final String uk,
                                               final String imageUrl) {
        // Same steps as sharePublicLiveToMoments; only the target platform differs.
        if (TextUtils.isEmpty(uk)) {
            return;
        }
        String titleFormat = context.getString(R.string.live_play);
        String textFormat = context.getString(R.string.share_public_content);

        // 获取直播人数
        CamLive camLive = BusinessManager.getCamShareStrategy().getCamLive(uk);
        int personNum = 1;
        if (camLive != null) {
            personNum = camLive.getPersonNum();
            if (personNum == 0) {
                personNum = 1;
            }
        }
        String title = String.format(titleFormat, camLive != null ? camLive.getDescription() : "");
        String text = String.format(textFormat, personNum);
        String liveUrl = BusinessManager.getCamShareStrategy().getPubShareLiveLink(uk);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(liveUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        shareToWechat(context, sp);
    }

    /**
     * 分享直播到微信朋友圈
     *
     * @param context
     * @param imageUrl
     */
    @SuppressLint("StringFormatInvalid")
    public static void sharePrivateLiveToMoments(Context context,
                                                 final String uk, final String imageUrl) {
        if (TextUtils.isEmpty(uk)) {
            return;
        }
        String format = context.getString(R.string.mime_live_share);
        String titleFormat = context.getString(R.string.live_play);
        // 我的直播
        String description = BusinessManager.getMineCamStrategy()
                .getCamLive(uk).getDescription();
        String title = String.format(titleFormat, description);
        // The same description fills both the title format and the text format; private shares use
        // no viewer count.
        String text = String.format(format, description);
        String liveUrl = BusinessManager.getCamShareStrategy().getPriShareLiveLink(uk);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(liveUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        shareToMoments(context, sp);
    }

    /**
     * 分享直播到微信朋友
     *
     * @param context
     * @param imageUrl
     */
    public static void sharePrivateLiveToWechat(Context context,
                                                final String uk, final String imageUrl) {
        if (TextUtils.isEmpty(uk)) {
            return;
        }
        // Mirrors sharePrivateLiveToMoments, except that the result goes to the WeChat chat
        // platform.
        String format = context.getString(R.string.mime_live_share);
        String titleFormat = context.getString(R.string.live_play);
        // 我的直播
        String description = BusinessManager.getMineCamStrategy()
                .getCamLive(uk).getDescription();
        String title = String.format(titleFormat, description);
        String text = String.format(format, description);
        String liveUrl = BusinessManager.getCamShareStrategy().getPriShareLiveLink(uk);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(liveUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        shareToWechat(context, sp);
    }

    /**
     * 分享直播到微信朋友
     *
     * @param context
     * @param live
     */
    @SuppressLint("StringFormatMatches")
    public static void shareLiveToWechat(final Context context, final CamLive live) {
        // A null live returns early, so every later step works on a non-null live.
        if (live == null) {
            return;
        }

        String titleFormat = context.getString(R.string.live_play);
        String textFormat = context.getString(R.string.share_public_content);

        // 获取直播人数
        int personNum = 1;
        if (live != null) {
            personNum = live.getPersonNum();
            if (personNum == 0) {
                personNum = 1;
            }
        }
        String title = String.format(titleFormat, live.getDescription());
        String text = String.format(textFormat, personNum);
        String shareId = live != null ? live.getShareId() : "";
        int shareType = live != null ? live.getShareType() : 1;
        // The link is built by ServerUrls from the live's uk, share id and share type rather than
        // from a share strategy, and the live's thumbnail, when present, serves as the image.
        String liveUrl = ServerUrls.getShareVideoUrl(live != null ? live.getUk() : "", shareId, shareType);// 公用URL
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(liveUrl);
        if (!TextUtils.isEmpty(live.getThumbnail())) {
            sp.setImageUrl(live.getThumbnail());
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        shareToWechat(context, sp);
    }

    /**
     * 分享直播到微信朋友圈
     *
     * @param context
     * @param live
     */
    @SuppressLint("StringFormatMatches")
    public static void shareLiveToMoments(final Context context, final CamLive live) {
        // Identical to shareLiveToWechat, except that it posts to Moments.
        if (live == null) {
            return;
        }

        String titleFormat = context.getString(R.string.live_play);
        String textFormat = context.getString(R.string.share_public_content);

        // 获取直播人数
        int personNum = 1;
        if (live != null) {
            personNum = live.getPersonNum();
            if (personNum == 0) {
                personNum = 1;
            }
        }
        String title = String.format(titleFormat, live.getDescription());
        String text = String.format(textFormat, personNum);
        String shareId = live != null ? live.getShareId() : "";
        int shareType = live != null ? live.getShareType() : 1;
        String liveUrl = ServerUrls.getShareVideoUrl(live != null ? live.getUk() : "", shareId, shareType);// 公用URL
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(liveUrl);
        if (!TextUtils.isEmpty(live.getThumbnail())) {
            sp.setImageUrl(live.getThumbnail());
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        shareToMoments(context, sp);
    }

    /**
     * 分享图片到微信朋友圈
     *
     * @param context
     * @param imagePath
     */
    public static void shareImageToMoments(final Context context, final String imagePath) {
        // Sends only a local image path with SHARE_IMAGE, with no title, text or link; the path is
        // passed on as given.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(imagePath);
        sp.setShareType(Platform.SHARE_IMAGE);
        shareToMoments(context, sp);
    }

    /**
     * 分享图片到微信朋友
     *
     * @param context
     * @param imagePath
     */
    public static void shareImageToWechat(final Context context, final String imagePath) {
        // Same as shareImageToMoments, but aimed at the WeChat chat platform.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(imagePath);
        sp.setShareType(Platform.SHARE_IMAGE);
        shareToWechat(context, sp);
    }

    /**
     * 将授权内容分享到微信朋友
     *
     * @param context 关联的UI Context
     * @return Boolean  返回true代表已发起分享, false不做处理
     */
    public static boolean shareAuthToWechat(Context context, String shareId, String uk) {
        // Returns false for an empty uk and also when shareToWechat finds no usable client; true
        // means the share call was made.
        if (TextUtils.isEmpty(uk)) { // 未指定uk,不处理
            return false;
        }
        String title = context.getResources().getString(R.string.auth_share_text);
        String text = context.getResources().getString(R.string.auth_look_text);
        return shareToWechat(context, buildAuthShareParams(context, shareId, uk, title, text));

    }

    /**
     * 根据分享参数，构造分享内容
     *
     * @param context 关联的UI Context
     * @return Platform.ShareParams 分享的内容
     */
    private static Platform.ShareParams buildAuthShareParams(Context context, String shareId, String uk, String shareTitle, String text) {
        // 分享到微信的标题
        String title = shareTitle;
        // The launcher icon is decoded as the thumbnail bitmap; if decoding yields null, an empty
        // image URL is set instead.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        // 分享到微信的详情
        CamLive onlyCamLive = BusinessManager.getMineCamStrategy().getCamLive(shareId);
        String description;
        if (onlyCamLive != null) {
            description = onlyCamLive.getDescription();
        } else {
            description = context.getResources().getString(R.string.my_live);
        }
        // With no stored account the user name stays empty.
        Account account = AccountWrapper.queryAccount();
        String uname = "";
        if (account != null) {
            uname = account.getUname();
        }
        // UTF8编码
        try {
            // Both values are URL-encoded as UTF-8 before going into the grant URL, so a space
            // becomes a plus sign; if encoding throws, the stack trace is printed and any value
            // not yet encoded is used as is.
            uname = URLEncoder.encode(uname, "UTF-8");
            description = URLEncoder.encode(description, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // uk, the encoded description and the encoded user name together form the shared link.
        String url = ServerUrls.getGrantUrl(uk, description, uname);// 分享访问URL
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        if (bitmap != null) {
            sp.setImageData(bitmap);
        } else {
            sp.setImageUrl("");
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        return sp;
    }

    private static boolean shareToMoments(final Context context,
                                          final Platform.ShareParams sp) {
        Platform wechat = ShareSDK.getPlatform(context,
                WechatMoments.NAME);
        // isClientValid gates the share; when it fails, the no_wechat_client string is shown as a
        // toast and nothing is sent. Every caller in this class ignores this method's result.
        if (wechat.isClientValid()) {
            wechat.share(sp);
            return true;

        } else {
            ErmuApplication.showToast(context.getString(R.string.no_wechat_client));
            return false;
        }
    }

    private static boolean shareToWechat(final Context context, final Platform.ShareParams sp) {
        // Targets the WeChat chat platform and is otherwise identical to shareToMoments; its
        // result is passed back to callers of shareAuthToWechat.
        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        if (wechat.isClientValid()) {
            wechat.share(sp);
            return true;

        } else {
            ErmuApplication.showToast(context.getString(R.string.no_wechat_client));
            return false;
        }
    }

}
