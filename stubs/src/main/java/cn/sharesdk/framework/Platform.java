// Stand-in for MobTech ShareSDK's Platform. Only the WeChat platforms are used: the client counts
// as valid when the WeChat app is installed, and a share hands the text, link or image to that
// app with a plain ACTION_SEND (no WeChat SDK session here).
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

/**
 * Unlike ShareSDK, share here only starts an ACTION_SEND activity in the WeChat app and reports no
 * result. Wechat and WechatMoments behave the same, since name is never read. An image share needs
 * imagePath, because imageUrl and imageData are ignored. With WeChat absent, startActivity throws
 * ActivityNotFoundException.
 */
public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;
    private final String name;
    final HashMap<String, Object> devInfo;

    Platform(Context context, String name, HashMap<String, Object> devInfo) {
        this.context = context;
        this.name = name;
        this.devInfo = devInfo;
    }

    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(ShareParams sp) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE);
        if (sp.shareType == SHARE_IMAGE && sp.imagePath != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sp.imagePath)));
        } else {
            String text = sp.text == null ? "" : sp.text;
            intent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, sp.title)
                    .putExtra(Intent.EXTRA_TEXT, sp.url == null ? text : text + "\n" + sp.url);
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class ShareParams {
        String title, text, url, imageUrl, imagePath;
        Bitmap imageData;
        int shareType;

        public void setTitle(String title) { this.title = title; }

        public void setText(String text) { this.text = text; }

        public void setUrl(String url) { this.url = url; }

        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

        public void setImagePath(String imagePath) { this.imagePath = imagePath; }

        public void setImageData(Bitmap imageData) { this.imageData = imageData; }

        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
