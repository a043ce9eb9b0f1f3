/*
 * A full-screen dialog that shows a QR code for sharing a camera's live view and lets the user
 * save it as an image. initViews inflates the layout and shows the camera name, falling back to
 * the my_live string. It encodes qrContent with the launcher icon into a temporary file through
 * QrCodeEncoder, then loads that file into qrBitmap and deletes it. The close button recycles the
 * bitmap and dismisses. The save button records a stats event chosen by type, renders screenLayout
 * to a file named after the displayed name, then recycles and dismisses.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.util.FileUtils;
import com.fenvavel.ui.fragment.zxing.QrCodeEncoder;
import com.fenvavel.ui.util.StatEvents;

/**
 * 分享二维码Dialog
 */
public class QrCodeDialog extends Dialog {

  /**
   * These constants select which download event is tracked on save. Any other type value tracks
   * nothing but still saves.
   */
  public static int TYPE_PRIVATE = 1;
  public static int TYPE_PUBLIC = 2;

  private String camName;
  private String qrContent;
  private int type;

  private ImageView closeButton;
  private Button saveButton;
  private ImageView qrImageView;
  private TextView camNameView;
  private RelativeLayout screenLayout;

  private Bitmap qrBitmap;

  private Context context;

  public QrCodeDialog(Context context, String camName, String qrContent, int type) {
    super(context, R.style.load_dialog);
    this.context = context;
    this.camName = camName;
    this.qrContent = qrContent;
    this.type = type;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  public void initViews() {
    View view = LayoutInflater.from(context).inflate(R.layout.item_share_qr_code, null);

    // Must come before setContentView, because window features cannot be requested after content
    // is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(view);

    closeButton = (ImageView) view.findViewById(R.id.close);
    saveButton = (Button) view.findViewById(R.id.save_qr);
    camNameView = (TextView) view.findViewById(R.id.cam_name);
    qrImageView = (ImageView) view.findViewById(R.id.ar_code_img);
    screenLayout = (RelativeLayout) view.findViewById(R.id.screen_img);

    closeButton.setOnClickListener(new ClickHandler());
    saveButton.setOnClickListener(new ClickHandler());
    // When camName is null or empty, the my_live string is shown. That shown text also becomes the
    // saved file's name.
    camNameView.setText(TextUtils.isEmpty(camName) ? context.getResources().getString(R.string.my_live) : camName);

    // 获取Dialog布局参数
    Window dialogWindow = this.getWindow();
    WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();

    // 获取当前Activity的展示尺寸
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

    // 配置Dialog布局尺寸
    dialogParams.width = metrics.widthPixels; // 宽度
    dialogParams.height = metrics.heightPixels; // 高度
    // 保存布局参数
    dialogWindow.setAttributes(dialogParams);

    String path = FilePaths.newTempPath();
    boolean status = QrCodeEncoder.encode(qrContent, BitmapFactory.decodeResource(context.getResources(),
        R.drawable.ic_launcher), path);
    // The file is decoded, shown and deleted only when encoding succeeds. Otherwise qrBitmap stays
    // null, which both click paths check before recycling.
    if (status) {
      qrBitmap = BitmapFactory.decodeFile(path);
      qrImageView.setImageBitmap(qrBitmap);
      FileUtils.deleteFile(path);
    }
  }

  /**
   * Handles both buttons. One instance is created per button, which works because the handler
   * keeps no state.
   */
  private class ClickHandler implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.close:
          if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
          }
          dismiss();
          break;
        case R.id.save_qr:
          if (type == TYPE_PRIVATE) {
            StatEvents.trackDownloadPrivateQr(context);
          } else if (type == TYPE_PUBLIC) {
            StatEvents.trackDownloadPublicQr(context);
          }

          // Uses the displayed name rather than camName, so an empty camName saves under the
          // fallback text.
          String imageName = camNameView.getText().toString();
          String path = FilePaths.buildQrPath(imageName);
          // The view is saved before the bitmap is recycled, because screenLayout contains
          // qrImageView. Drawing it with a recycled bitmap would fail.
          FileUtils.saveViewAsImage(screenLayout, path);
          if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
          }
          dismiss();
          break;
      }
    }
  }
}
