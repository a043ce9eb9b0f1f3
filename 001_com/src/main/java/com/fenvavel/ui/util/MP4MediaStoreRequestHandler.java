/*
 * Picasso request handler for URIs whose path FileTypeChecker accepts as MP4. Without a target
 * size, load hands Picasso the raw content stream. With one, it makes a full-screen video
 * thumbnail from the file path, falls back to the first sync frame from MediaMetadataRetriever if
 * that fails, and scales and crops the result to the target size; if no bitmap results, it falls
 * back to the stream. pickKind and PicassoKind sort a target size into the MICRO, MINI or FULL
 * bucket.
 */
package com.fenvavel.ui.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.fenvavel.client.util.FileTypeChecker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MP4MediaStoreRequestHandler extends RequestHandler {
	private static final String[] CONTENT_ORIENTATION = new String[] { MediaStore.Images.ImageColumns.ORIENTATION };

	final Context context;

	public MP4MediaStoreRequestHandler(Context context) {
		this.context = context;
	}

	@Override
	public boolean canHandleRequest(Request data) {
		String str = data.uri
				.getPath();
		return FileTypeChecker.isMp4File(str);
	}

	/**
	 * Opens the full URI through the ContentResolver, while the thumbnail path passes only
	 * uri.getPath() as a file path.
	 */
	InputStream openInputStream(Request data) throws FileNotFoundException {
		final ContentResolver resolver = context.getContentResolver();
		return resolver.openInputStream(data.uri);
	}

	/**
	 * Returns null when the request has neither a target size nor a bitmap config; load only calls
	 * it after hasSize() is true, so the result is non-null there.
	 */
	static BitmapFactory.Options buildDecodeOptions(final Request data) {
		final boolean justBounds = data.hasSize();
		final boolean hasConfig = data.config != null;
		BitmapFactory.Options options = null;
		if (justBounds || hasConfig) {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = justBounds;
			if (hasConfig) {
				options.inPreferredConfig = data.config;
			}
		}
		return options;
	}

	static void applySampleSize(int reqWidth, int reqHeight, int inWidth,
			int inHeight, BitmapFactory.Options options, Request data) {
		// Example: a 512x384 source with a 100x100 request gives ratios 3 (height) and 5 (width).
		// The result is 3, or 5 when data.centerInside is set. A zero request side uses only the other ratio.
		// FULL passes -1 sizes, so sampleSize stays 1.
		int sampleSize = 1;
		if (inHeight > reqHeight || inWidth > reqWidth) {
			if (reqHeight == 0) {
				sampleSize = (int) Math.floor((float) inWidth
						/ (float) reqWidth);
			} else if (reqWidth == 0) {
				sampleSize = (int) Math.floor((float) inHeight
						/ (float) reqHeight);
			} else {
				final int heightRatio = (int) Math.floor((float) inHeight
						/ (float) reqHeight);
				final int widthRatio = (int) Math.floor((float) inWidth
						/ (float) reqWidth);
				sampleSize = data.centerInside ? Math.max(heightRatio,
						widthRatio) : Math.min(heightRatio, widthRatio);
			}
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
	}

	@Override
	public Result load(Request data, int networkPolicy) throws IOException {
		boolean isMp4 = FileTypeChecker.isMp4File(data.uri
				.getPath());
		if (data.hasSize()) {
			// Example: a 200x150 target is not within 96x96 but fits 512x384, so it is MINI.
			final PicassoKind picassoKind = pickKind(data.targetWidth, data.targetHeight);
			if (!isMp4 && picassoKind == PicassoKind.FULL) {
				return new Result(
						openInputStream(data), Picasso.LoadedFrom.DISK);
			}
			final BitmapFactory.Options options = buildDecodeOptions(data);
			options.inJustDecodeBounds = true;
			// The target size goes in as the requested size and the bucket's bounds as the source
			// size.
			applySampleSize(data.targetWidth, data.targetHeight, picassoKind.width,
					picassoKind.height, options, data);
			final int kind;
			if (picassoKind == PicassoKind.FULL) {
				kind = MediaStore.Images.Thumbnails.FULL_SCREEN_KIND;
			} else {
				kind = picassoKind.androidKind;
			}

			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
					data.uri.getPath(),
					MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
			// Fall back to a frame of the video when no thumbnail could be made
			if (bitmap == null) {
				// release runs in finally, so the retriever is freed even when setDataSource or
				// getFrameAtTime throws.
				MediaMetadataRetriever retriever = null;
				try {
					retriever = new MediaMetadataRetriever();
					retriever.setDataSource(data.uri.getPath());
					// OPTION_NEXT_SYNC at time 0 takes the first sync frame at or after the start.
					bitmap = retriever.getFrameAtTime(0,
							MediaMetadataRetriever.OPTION_NEXT_SYNC);
				} finally {
					if (retriever != null)
						retriever.release();
				}
			}
			// OPTIONS_RECYCLE_INPUT recycles the source bitmap once the scaled copy exists; a null
			// source yields a null thumbnail, which sends control to the stream fallback.
			Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap,
					data.targetWidth, data.targetHeight,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

			if (thumbnail != null) {
				return new Result(thumbnail,
						Picasso.LoadedFrom.DISK);
			}
		}
		return new Result(
				openInputStream(data), Picasso.LoadedFrom.DISK);
	}

	/**
	 * Both sides must fit a bucket: 96x100 is MINI because 100 exceeds 96, and 600x100 is FULL
	 * because 600 exceeds 512.
	 */
	static PicassoKind pickKind(int width, int height) {
		if (width <= PicassoKind.MICRO.width
				&& height <= PicassoKind.MICRO.height) {
			return PicassoKind.MICRO;
		} else if (width <= PicassoKind.MINI.width
				&& height <= PicassoKind.MINI.height) {
			return PicassoKind.MINI;
		}
		return PicassoKind.FULL;
	}

	enum PicassoKind {
		MICRO(MediaStore.Images.Thumbnails.MICRO_KIND, 96, 96), MINI(
				MediaStore.Images.Thumbnails.MINI_KIND, 512, 384), FULL(
				MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, -1, -1);

		final int androidKind;
		final int width;
		final int height;

		PicassoKind(int androidKind, int width, int height) {
			this.androidKind = androidKind;
			this.width = width;
			this.height = height;
		}
	}
}
