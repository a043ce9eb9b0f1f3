/*
 * Starts the camera or the gallery as soon as it is created, turns the returned picture into a
 * bitmap, and hands cached color and gray copies to AddFaceRecordActivity. photoPath marks camera
 * mode; it is chosen before the camera starts and kept across recreation, so the result handler
 * knows where the picture is. The activity closes after any result.
 */
package com.fenvavel.ui.activity.ai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.util.FileUtils;
import com.fenvavel.ui.util.BitmapUtils;

import java.io.File;

/**
 * 选取人脸照片: from the gallery or the camera ("isTakePhoto"). The picture and its gray copy go to
 * AddFaceRecordActivity as "photo" and "gray_photo".
 */
public class ChoosePersonHeadActivity extends Activity {
	private static final int REQUEST_PHOTO = 1;
	private String photoPath;

	public static void start(Activity activity, boolean isTakePhoto) {
		Intent intent = new Intent(activity, ChoosePersonHeadActivity.class);
		intent.putExtra("isTakePhoto", isTakePhoto);
		activity.startActivity(intent);
	}

	/** The file path of a picked picture (a file uri or a media content uri); null if none. */
	public static String getPathFromUri(Context context, Uri uri) {
		// A file uri yields its path directly; any other uri is looked up in the media store's
		// DATA column, and a null cursor or no row gives null.
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		// The cursor is closed even when reading fails.
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation only photoPath is restored; the picker is not started again, and its
		// result still comes to onActivityResult.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
			return;
		}
		Intent intent;
		if (getIntent().getBooleanExtra("isTakePhoto", false)) {
			// The path is fixed before the capture so the camera writes there and onActivityResult
			// can read it back.
			photoPath = FilePaths.newTempPath();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A set photoPath means camera mode; in gallery mode the path comes from the returned
			// uri.
			String path = photoPath != null ? photoPath : getPathFromUri(this, data == null ? null : data.getData());
			// A missing path or an undecodable file opens nothing.
			Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				Intent intent = new Intent(this, AddFaceRecordActivity.class);
				intent.putExtra("photo", FileUtils.saveBitmapToCache(bitmap));
				intent.putExtra("gray_photo", FileUtils.saveBitmapToCache(BitmapUtils.toGrayscale(bitmap)));
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
		// Closes on every result, cancel included.
		finish();
	}
}
