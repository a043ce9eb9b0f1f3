/*
 * Wraps Picasso to load images into ImageViews, remembering per key, such as a cid, the last URL
 * that loaded successfully. A request first shows that remembered URL, then loads the requested
 * URL over it without a memory-cache lookup, so a changed image replaces the old one without a
 * blank placeholder. init must run once to build the shared Picasso instance, which uses
 * OkHttpDownloader with a user-agent header plus an extra request handler, and every later
 * Picasso.with call returns that instance. Two Transformation classes crop bitmaps to a circle or
 * to the top half of tall images.
 */
package com.fenvavel.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.util.HttpClientFactory;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 封装Picasso的ImageLoader
 */

public class ImageLoader2 {

    /**
     * Built once by init and installed as Picasso's global singleton, which every Picasso.with
     * call below returns.
     */
    private volatile static Picasso picasso = null;

    /**
     * Maps a key to the last URL that loaded successfully for it; a static HashMap shared by all
     * ImageLoader2 instances.
     */
    private volatile static HashMap<String, String> fallbackUrls;

    Context context;

    public ImageLoader2(Context mContext) {
        this.context = mContext;
    }

    public static void init(Context context){
        //init
        if (picasso == null) {
            // Double-checked locking on Picasso.class, the same lock fallbackMap uses for its lazy
            // creation.
            synchronized (Picasso.class) {
                if (picasso == null) {
                    fallbackUrls = new HashMap<String, String>();

                    String userAgent = ApiRoute.getUserAgent(context);
                    Picasso.Builder builder = new Picasso.Builder(context);
                    // Every image request made through this instance carries the app's user-agent
                    // header, set by OkHttpDownloader.load.
                    OkHttpDownloader downloader = new OkHttpDownloader(HttpClientFactory.createClient(context)).setHeader("user-agent", userAgent);
                    builder.downloader(downloader);
                    MP4MediaStoreRequestHandler handler = new MP4MediaStoreRequestHandler(context);
                    builder.addRequestHandler(handler);
                    picasso = builder.build();
                    // Picasso accepts a singleton only while none exists yet, so init must run
                    // before anything calls Picasso.with.
                    Picasso.setSingletonInstance(picasso);
                }
            }
        }
    }

    public static ImageLoader2 create(Context context) {
        return new ImageLoader2(context);
    }

    /**
     * 加载封面，支持fallback
     * @param imageView
     * @param errorId
     * @param url
     * @param cid
     * @param callback
     */
    public void display(ImageView imageView, int errorId, String url, int cid, Callback callback){
        loadImage(imageView, errorId, url, String.valueOf(cid), callback);
    }

    /**
     * 加载封面，支持fallback
     * @param imageView
     * @param errorId
     * @param url
     * @param cid
     */
    public void display(ImageView imageView, int errorId, String url, int cid){
        loadImage(imageView, errorId, url, String.valueOf(cid), null);
    }

    /**
     * Example: a first call for key "7" with url A finds no fallback, loads A, records 7→A and
     * stops because the stored value equals url. A later call with url B shows A first, then loads
     * B over it and records 7→B on success.
     */
    private void loadImage(final ImageView imageView, int errorId, final String url, final String key, final Callback callback){
        String fallback;
        if(hasFallback(key)){
            fallback = getFallback(key);
        }else{
            // An empty url with no remembered value is replaced by the string "default", and an
            // empty url never triggers the second load.
            fallback = TextUtils.isEmpty(url) ? "default" : url;
        }
        final String fallBackRecord = fallback;
        // stableKey makes the memory-cache entry depend on the key rather than the URL; errorId is
        // shown as the placeholder while loading; RGB_565 uses 2 bytes per pixel and has no alpha.
        Picasso.with(context)
                .load(fallback)
                .stableKey(key)
                .placeholder(errorId)
                .fit()
                .centerInside()
                .config(Bitmap.Config.RGB_565)
                .into(imageView, new Callback() {
                      @Override
                      public void onSuccess() {
                          // Records the URL that was just displayed, even if it was the remembered
                          // one.
                          putFallback(key, fallBackRecord);
                          // The second load runs only when the stored URL differs from a non-empty
                          // requested url.
                          if (hasFallback(key) && !isFallbackEqual(key, url) && !TextUtils.isEmpty(url)) {
                              // Because both requests share the stable key, NO_CACHE skips the
                              // memory lookup that would return the fallback bitmap again, and
                              // noPlaceholder keeps the fallback image visible while the new one
                              // loads.
                              Picasso.with(context)
                                      .load(url)
                                      .stableKey(key)
                                      .memoryPolicy(MemoryPolicy.NO_CACHE)
                                      .noPlaceholder()
                                      .fit()
                                      .centerInside()
                                      .config(Bitmap.Config.RGB_565)
                                      .into(imageView, new Callback() {
                                          @Override
                                          public void onSuccess() {
                                              if(! TextUtils.isEmpty(url)) {
                                                  // The requested URL becomes the fallback only after
                                                  // it has loaded successfully.
                                                  putFallback(key, url);
                                              }
                                              if (callback != null) {
                                                  callback.onSuccess();
                                              }
                                          }

                                          @Override
                                          public void onError() {
                                              if (callback != null) {
                                                  callback.onError();
                                              }
                                          }
                                      });
                          } else if (callback != null) {
                              callback.onSuccess();
                          }
                      }

                      @Override
                      public void onError() {
                          if (callback != null) {
                              callback.onError();
                          }
                      }
                  });
    }

    /**
     * 加载默认图片
     * @param view
     * @param defaultId
     */
    public void loadDefault(ImageView view, int defaultId){
        // Requests the literal "default" with the given drawable as placeholder, using the ALPHA_8
        // config.
        Picasso.with(context).load("default").placeholder(defaultId).fit().centerInside()
                .config(Bitmap.Config.ALPHA_8).into(view);
    }

    /**
     * 不缓存
     * @param url
     * @param imageView
     */
    public void loadNoCache(String url, ImageView imageView) {
        // NetworkPolicy.NO_CACHE reaches OkHttpDownloader.load as a CacheControl with noCache but
        // not noStore, so the response skips disk-cache reads but may still be written to it.
        Picasso.with(context)
                .load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(imageView);
    }

    private String getFallback(String key){
        Map<String, String> map = fallbackMap();
       return map.get(key);
    }

    private void putFallback(String key, String value){
        Map<String, String> map = fallbackMap();
        map.put(key, value);
    }

    private boolean hasFallback(String key){
        Map<String, String> map = fallbackMap();
        return map.containsKey(key);
    }

    private boolean isFallbackEqual(String key, String value){
        Map<String, String> map = fallbackMap();
        // Callers check hasFallback first, and loadImage only stores non-null values, so get(key)
        // is non-null here.
        return map.get(key).equals(value);
    }

    private Map<String, String> fallbackMap(){
        // Lazily creates the map for use before init has run, under the same lock as init.
        if(fallbackUrls == null) {
            synchronized (Picasso.class) {
                if (fallbackUrls == null) {
                    fallbackUrls = new HashMap<String, String>();
                }
            }
        }
        return fallbackUrls;
    }

    public CircleTransform circleTransform(){
        return new CircleTransform();
    }

    public SquareTransform squareTransform(){
        return new SquareTransform();
    }

    /**
     * 加载圆形头像
     */
    public class CircleTransform implements Transformation {
        private CircleTransform() {}

        @Override
        public Bitmap transform(Bitmap bitmap) {
            // Example: a 200×100 bitmap gives size 100, x = 50, y = 0; shifting the shader by −50
            // draws the centred 100×100 square inside the oval.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int x = (bitmap.getWidth() - size) / 2;
            int y = (bitmap.getHeight() - size) / 2;
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            // The output keeps the source bitmap's config and is size×size.
            Bitmap output = Bitmap.createBitmap(size, size, bitmap.getConfig());
            Canvas canvas = new Canvas(output);
            canvas.drawOval(new RectF(0, 0, size, size), paint);
            // Picasso requires a transformation that returns a new bitmap to recycle its input.
            bitmap.recycle();
            return output;
        }
        @Override
        public String key() {
            // The key separates cache entries of transformed images from untransformed ones.
            return "circle";
        }
    }

    /**
     * 加载2:1尺寸封面
     */
    public class SquareTransform implements Transformation {
        private SquareTransform() {}

        @Override
        public Bitmap transform(Bitmap bitmap) {
            int bw = bitmap.getWidth();

            // Example: 100×200 meets 200 ≥ 180, so it becomes its top 100×100; 100×170 is returned
            // unchanged.
            if (bitmap.getHeight() >= bw * 1.8) {// 高度不小于宽度1.8倍时只保留上半部分
                Bitmap bmp = null;// 上半部分图像

                int bh = bitmap.getHeight() / 2;
                bmp = Bitmap.createBitmap(bitmap, 0, 0, bw, bh);

                // Bitmap.createBitmap may return the source itself, which must not be recycled
                // while it is still in use.
                if (bmp != bitmap) {
                    bitmap.recycle();
                }
                // 创建新图像
                bitmap = Bitmap.createBitmap(bw, bh, bmp.getConfig());

                // The top half is redrawn through a shader into a new bitmap, after which the
                // intermediate bitmap is recycled.
                Canvas canvas = new Canvas(bitmap);// 画布

                Paint paint = new Paint();
                Shader mShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                paint.setShader(mShader);
                paint.setAntiAlias(true);
                canvas.drawRect(0, 0, bw, bh, paint);

                bmp.recycle();
            }

            return bitmap;
        }

        @Override
        public String key() {
            return "square";
        }
    }

}
