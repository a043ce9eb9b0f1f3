/*
 * Downloads one clip segment through OkHttp's asynchronous queue and streams the body into a local
 * file whose path is built from the segment's device and time fields. Progress reports go to an
 * optional listener directly on the OkHttp worker thread, while completion and error callbacks are
 * posted to the main looper. On a successful download the listener sees the total size once, then
 * each written chunk's length, then -1 as an end marker.
 */
package com.fenvavel.client.download;

import android.os.Handler;
import android.os.Looper;

import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.model.LYClipSegment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ClipDownloader {

	private OkHttpClient httpClient;
	private Handler mainHandler;

	/**
	 * Read at each report, so replacing it mid-download redirects later reports.
	 */
	private ProgressListener progressListener;

	public ClipDownloader() {
		super();
		httpClient = new OkHttpClient.Builder().build();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * onResponse and onAfter run in the same main-thread task; the error path never calls onAfter.
	 */
	private void dispatchResponse(final String filePath, final DownloadCallback callback) {
		if (callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onResponse(filePath);
					callback.onAfter();

				}
			});
		}
	}

	public void download(final String key, final LYClipSegment segment, final DownloadCallback callback) {
		final Request request = new Request.Builder().url(segment.getDownload()).build();
		okhttp3.Call call = httpClient.newCall(request);
		// 加入队列 异步操作
		call.enqueue(new Callback() {

			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				dispatchError(request, e, callback);

			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) {
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len = 0;
				FileOutputStream fos = null;

				try {
					// A non-2xx status closes the body and becomes an IOException such as "HTTP
					// 404", so it takes the same error path as stream failures.
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("HTTP " + response.code());
					}
					// contentLength is -1 when the server sends no length, and that value is
					// passed on unchanged.
					long total = response.body().contentLength();
					if (progressListener != null) {
						progressListener.onFileSizeCatch(key, total);
					}
					is = response.body().byteStream();
					String clipfileName = buildFilePath(segment);
					File file = new File(clipfileName);
					fos = new FileOutputStream(file);

					// Reads up to 2048 bytes at a time and reports each chunk's byte count, not
					// the running total.
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						if (progressListener != null) {
							progressListener.onFileWriteSizeCatch(key, len);
						}
					}
					fos.flush();

					if (progressListener != null) {
						progressListener.onFileWriteSizeCatch(key, -1);
					}
					dispatchResponse(file.getAbsolutePath(), callback);

				} catch (IOException e) { // 下载失败
					// Uses the request taken from the response; a file created before the failure
					// stays on disk.
					dispatchError(response.request(), e, callback);

				} finally {
					// Both streams are closed whatever the outcome, and errors from close are
					// ignored.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}

					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}

				}

			}
		});
	}

	/**
	 * The null check runs inside the posted task, so a task is posted even when there is no
	 * callback.
	 */
	private void dispatchError(final Request request, final Exception e, final DownloadCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onError(request, e);
			}
		});
	}

	public interface ProgressListener {
		public void onFileSizeCatch(String downKey, long filesize);

		public void onFileWriteSizeCatch(String downKey, long blocksize);
	}

	public interface DownloadCallback {
		public void onError(Request request, Exception e);

		public void onResponse(String filePath);

		public void onAfter();
	}

	// 下载文件地址
	private static String buildFilePath(LYClipSegment seg) {
		String did = seg.getDeviceId();
		String name = seg.getDeviceName();
		long starttime = seg.getStartTime();
		long endtime = seg.getEndTime();
		String filePath = FilePaths.buildClipVideoPath(did, seg.getConnectType(), starttime, endtime, name);
		return filePath;
	}

}
