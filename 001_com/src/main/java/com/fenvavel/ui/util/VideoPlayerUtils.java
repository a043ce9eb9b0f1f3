/*
 * Sizes a VideoView and its container for portrait or full screen, captures snapshots from the
 * video view, and loads image files into ImageViews through Picasso. A panorama thumbnail already
 * cached for a device id is shown at once. Otherwise a placeholder is set, and the remote
 * thumbnail is downloaded and fed to a shared renderer on one background thread. The rendered
 * picture arrives through an SDK callback and is flipped vertically and cached on the ImageView's
 * thread. The renderer, cache, executor and shutter-sound player are static and shared by all
 * callers.
 */
package com.fenvavel.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cms.fenvavel.R;
import com.eapil.lib.EapilPlayerType;
import com.eapil.lib.EapilRender;
import com.eapil.lib.EapilRenderSDK;
import com.eapil.lib.EapilSDKCallback;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.util.FileUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Video Player View Utils 一些工具方法
 */
public class VideoPlayerUtils {
	
	/**
	 * Created on the first uncached thumbnail request with the application context and reused by
	 * later requests.
	 */
	private static EapilRender panoramaRender;
	/**
	 * Holds rendered thumbnails by device id with no limit; entries are written on the ImageView's
	 * thread and never removed.
	 */
	private static Map<String, Bitmap> thumbnailCache = new HashMap<String, Bitmap>();

	/** 竖屏时视频VideoView的大小 */
	public static void resizeVideoForPortrait(Activity activity, VideoView videoView, View videoContainer) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int deviceWidth = dm.widthPixels;
		int deviceHeight = dm.heightPixels;

		// Example: a 1080x1920 portrait display gives 9*1080/16 = 607 px; a 1920x1080 landscape
		// display gives 3*1080/4 = 810 px, always at full width.
		int videoHeight = 0;
		if(deviceHeight>deviceWidth)
        	videoHeight = 9*deviceWidth/16;
        else
        	videoHeight = 3*deviceHeight/4;

		ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
		layoutParams.height = videoHeight;
		layoutParams.width = deviceWidth;

		ViewGroup.LayoutParams containerParams = videoContainer.getLayoutParams();
		containerParams.height = videoHeight;
		containerParams.width = deviceWidth;

		// The layout params were changed in place, so a new layout pass is needed for them to take
		// effect.
		videoView.requestLayout();
		videoContainer.requestLayout();
	}

	/** 全屏时视频VideoView的大小 */
	public static void resizeVideoToFullScreen(FragmentActivity activity, VideoView videoView, View videoContainer) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int deviceWidth = dm.widthPixels;
		int deviceHeight = dm.heightPixels;

		ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
		layoutParams.height = deviceHeight;
		layoutParams.width = deviceWidth;
		ViewGroup.LayoutParams containerParams = videoContainer.getLayoutParams();
		containerParams.height = deviceHeight;
		containerParams.width = deviceWidth;

		videoView.requestLayout();
		videoContainer.requestLayout();
	}

	public static boolean isLandscape(Activity activity) {
		int orientation = activity.getResources().getConfiguration().orientation;
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			return true;
		case Configuration.ORIENTATION_PORTRAIT:
			return false;
		}
		return false;
	}

	/** 快照操作，带声音 */
	private static MediaPlayer mMediaPlayer;

	public static boolean takeSnapshotWithSound(Context context, VideoView videoView, String tempPath) {
		boolean status = false;
		// Created lazily and released once its sound completes, so a later snapshot builds a new
		// player.
		if (mMediaPlayer == null) {
			mMediaPlayer = MediaPlayer.create(context, R.raw.music_image_cut_);
		}

		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				// Only clears the shared field if it still refers to this player, so a newer
				// player is not dropped.
				if (mMediaPlayer == mp) {
					mMediaPlayer = null;
				}
			}
		});
		// The shutter sound plays asynchronously; the snapshot is taken right after start()
		// without waiting for it.
		mMediaPlayer.start(); 
		Bitmap bitmap = videoView.takePicture(tempPath, 100);
		if (bitmap != null) {
			status = true;
			bitmap.recycle();
		}

		return status;
	}

	/** 快照操作 */
	public static boolean takeSnapshot(VideoView videoView, String tempPath) {
		boolean status = false;
		Bitmap bitmap = videoView.takePicture(tempPath, 100);
		if (bitmap != null) {
			status = true;
			bitmap.recycle();
		}

		return status;
	}

	/***
	 * 截取播放中图片
	 * 到ImageView中
	 * @return 是否截图成功
	 */
	public static boolean takeSnapshotToImageView(Context context,
			VideoView mVideoView, ImageView pic_panorama) {
		boolean status = false;
		// The temp file is deleted after Picasso finishes, on success or error, so it lasts only
		// as long as the load.
		final String tempPath = FilePaths.newTempPath();
		Bitmap bitmap = mVideoView.takePicture(tempPath, 100);
		if (bitmap != null) {
			status = true;
			bitmap.recycle();
			
			loadImageFileWithCallback(context, pic_panorama, tempPath, new Callback()
			{

				@Override
				public void onSuccess() 
				{
					FileUtils.deleteFile(tempPath);
				}

				@Override
				public void onError() {
					FileUtils.deleteFile(tempPath);
				}
			});
		}
		return status;
	}

	public static void loadImageFile(final Context context, ImageView imageView,
			String pathname) {
		loadImageFileWithCallback(context, imageView, pathname, null);
	}

	/**
	 * Using a {@link android.graphics.Bitmap} file
	 */
	public static void loadImageFileWithCallback(final Context context, ImageView imageView,
			String pathname, Callback callback) {
		// Target size falls back from the measured size to the drawable's intrinsic size and then
		// to 0; for example, an unmeasured view holding a 320x180 drawable is resized to 320x180.
		int viewWidth = imageView.getMeasuredWidth() <= 0  ? (imageView.getDrawable() != null 
				? imageView.getDrawable().getIntrinsicWidth() : 0): imageView.getMeasuredWidth();
		int viewHeight = imageView.getMeasuredHeight() <= 0 ? (imageView.getDrawable() != null 
				? imageView.getDrawable().getIntrinsicHeight() : 0) : imageView.getMeasuredHeight();
		
		// RGB_565 drops alpha and halves memory against ARGB_8888; both memory policies keep a
		// reused path from being read from or stored in the memory cache.
		RequestCreator requestCredtor = Picasso.with(context)
				.load(new File(pathname))
				.noFade()
				.config(Bitmap.Config.RGB_565) 
				.memoryPolicy(MemoryPolicy.NO_STORE,MemoryPolicy.NO_CACHE);
		if(viewWidth > 0 && viewHeight>0)
			requestCredtor.resize(viewWidth, viewHeight).centerCrop();
		else
			requestCredtor.fit().centerCrop();
		requestCredtor.into(imageView, callback);
	}
	
	/**
	 * A single thread, so thumbnail downloads and renders run one after another on the shared
	 * renderer.
	 */
	private static ExecutorService threadPool = Executors.newSingleThreadExecutor();
	/** 加载全景视频的预览图 */
	public static void loadPanoramaThumbnail(final Context context, final CamLive camLive, final ImageView imageView) {

		// A cache hit is shown directly without touching the renderer or the network.
		Bitmap cacheBitmap = thumbnailCache.get(camLive.getDeviceId());
		if (cacheBitmap != null) {
			imageView.setImageBitmap(cacheBitmap);
			return;
		}

		// The placeholder stays if the download fails, since the IOException is only printed.
		ImageLoader2.create(context).loadDefault(imageView, R.drawable.fenvavel_thumb_default);
		if (panoramaRender == null) {
			panoramaRender = new EapilRender(context.getApplicationContext());
			panoramaRender.initRender();
		}
		
		// Loading and rendering run off the calling thread on a single background thread, one at a time.
		threadPool.submit(new Runnable() {

			@Override
			public void run() {
				try {

					// Picasso's get() blocks until the download finishes, which is why it runs on
					// the executor thread.
					Bitmap thumbnail = Picasso.with(context).load(camLive.getThumbnail()).get();
					panoramaRender.renderPanoMakerInit();

					if (panoramaRender != null) {

						// The callback is set on the SDK singleton for each request; only
						// onMarkerPicCallback acts, moving the result to the ImageView's thread.
						EapilRenderSDK.getInstace().setEapilRenderSDKCallback(new EapilSDKCallback() {

							@Override
							public void onAuthSuccess() {
							}

							@Override
							public void onAuthFailed() {
							}

							@Override
							public void onSaveFileSuccess() {
							}

							@Override
							public void onSaveFileSuccessWithBitmap(Bitmap arg0) {
							}

							@Override
							public void onLoadTemplateSuccess() {
							}

							@Override
							public void onLoadTemplateFailed() {
							}

							@Override
							public void onAppKeyExpired() {
							}

							@Override
							public void onRenderFirstFrameSuccess() {
							}

							@Override
							public void onMarkerPicCallback(final Bitmap arg0) {
								imageView.post(new Runnable() {

									@Override
									public void run() {
										Bitmap bitmap = flipBitmapVertically(arg0);
										imageView.setImageBitmap(bitmap);
										thumbnailCache.put(camLive.getDeviceId(), bitmap);
									}
								});
							}
						});
						// Template, player type and render thread are set up before the pixel data
						// is passed in.
						panoramaRender.renderPanoMakerLoadTemplate(camLive.getPanoramaConfig());
						panoramaRender.renderPanoMakerSetCurrentPlayerType(EapilPlayerType.RENDERWIDESCREEN);
						panoramaRender.renderPanoMakerStratThread();

						panoramaRender.renderPanoMakerTransRGBAData(
							toRgbaBytes(thumbnail), 
							thumbnail.getWidth(),
							thumbnail.getHeight());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 将图片内容解析成字节数组
	 * 
	 * @return byte[]
	 */
	private static byte[] toRgbaBytes(Bitmap bitmap) {
		// The buffer is exactly getByteCount() bytes, and copyPixelsToBuffer fills it with the
		// bitmap's raw pixels, row by row, in its own config.
		ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(buffer);
		return buffer.array();
	}
	
	private static Bitmap flipBitmapVertically(Bitmap image) {
	    Matrix m = new Matrix();
	    // Scales y by -1, mirroring top to bottom; createBitmap shifts the result back into the
	    // image bounds.
	    m.setValues(new float[] { 1, 0, 0, 0, -1, 0, 0, 0, 1 });
	    Bitmap result = null;
	    try {
	    	result = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
	    } catch (OutOfMemoryError e) {
	    }
	    // On OutOfMemoryError the original is returned unflipped; the source is recycled only when
	    // a new bitmap was made.
	    if (result == null) {
	    	result = image;
	    }

	    if (image != result) {
	    	image.recycle();
	    }
	    return result;	
	}
}
