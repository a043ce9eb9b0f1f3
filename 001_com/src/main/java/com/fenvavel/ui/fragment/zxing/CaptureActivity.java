/*
 * Scans a code from the camera preview and routes the text by the "type" extra. The preview
 * surface's callbacks open and release the camera. Each preview frame is decoded with one shared
 * zxing reader until a decode succeeds. handleDecode then starts a 433 name check, forwards to
 * GetCamCodeActivity, or returns the text to the caller. On the 433 path the activity stays open
 * until onCheck433Name, which uses the code kept from the scan and then finishes.
 */
package com.fenvavel.ui.fragment.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.Device433Api;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.api.response.Dev433Response;
import com.fenvavel.client.listener.OnCheck433NameListener;
import com.fenvavel.ui.fragment.setupdev.GetCamCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描二维码. Extra "type" 2: a 433 sensor code, looked up and handed to the alarm settings through
 * Device433Api.onQRscanListener; 3: a camera's code, handed to GetCamCodeActivity, whose result goes to the caller;
 * any other type returns the text as extra "result".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		OnCheck433NameListener {
	public static final String RESULT = "result";
	/**
	 * Values of the "type" extra; any other value, including the default 0, takes the plain result
	 * path.
	 */
	private static final int TYPE_433 = 2;
	private static final int TYPE_CAM = 3;

	private Camera camera;
	private int type;
	/**
	 * The scanned text is kept here for onCheck433Name, which receives only the server response.
	 */
	private String code;
	/**
	 * Set on the first successful decode; from then on onPreviewFrame returns at once, so one code
	 * is handled a single time.
	 */
	private boolean decoded;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		type = getIntent().getIntExtra("type", 0);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		// Registered for the whole life of the activity, because the 433 check answer arrives
		// after the scan.
		BusinessManager.getCam433Strategy().registerListener(OnCheck433NameListener.class, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusinessManager.getCam433Strategy().unRegisterListener(OnCheck433NameListener.class, this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() opens the first back-facing camera; if this or any later step throws,
			// a toast is shown and the activity closes.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview by 90 degrees; the frame bytes handed to
			// onPreviewFrame keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			ErmuApplication.showToast(R.string.camera_open_failed);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The preview callback is cleared before stopping, so no frame reaches onPreviewFrame
			// for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		// The whole frame is used as the crop, without mirroring; for example, a 640x480 preview
		// gives a 640x480 luminance source.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			handleDecode(result.getText());
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// The reader is reset after every attempt, whether or not a code was found.
			reader.reset();
		}
	}

	/** A code was read. */
	public void handleDecode(String text) {
		decoded = true;
		code = text;
		if (type == TYPE_433) {
			BusinessManager.getCam433Strategy().check433Name(text);
			return;
		}
		if (type == TYPE_CAM) {
			startActivity(new Intent(this, GetCamCodeActivity.class).putExtra(RESULT, text)
					.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
			finish();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra(RESULT, text);
		// The default path returns RESULT_OK with the text under "result".
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCheck433Name(Dev433Response response) {
		// On success, the stored code and the response go to the strategy's scan listener; either
		// way, the scanner closes afterwards.
		if (response.isSuccess()) {
			Device433Api api = BusinessManager.getCam433Strategy();
			api.onQRscanListener(code, response);
		} else {
			ErmuApplication.showToast(R.string.dev_433_code_invalid);
		}
		finish();
	}
}
