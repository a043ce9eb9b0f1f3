/*
 * Keeps a process-wide list of image uris already shown. When the image loader finishes, the view
 * fades in only for a uri not yet in that list, so an image loaded again appears at once.
 */
package com.cms.iermu.ui.animate;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class cmsAnimate {
	/**
	 * Fades an image in the first time its uri is shown in this process.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Shared by every listener instance; the shown code only adds to it, one entry per
		 * distinct uri.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && !displayedImages.contains(imageUri)) {
				// The view must be an ImageView; 500 is the fade length in milliseconds.
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
