/*
 * A full-screen dialog without a title bar that offers save picture, delete picture and cancel.
 * Save and delete taps go straight to a ButtonClickListener, which reports the tapped view's id
 * through onViewClick. Cancel is handled here and only dismisses. The listener is read once, when
 * initViews attaches it during onCreate. setListener must therefore be called before the dialog is
 * first shown, and a later call does not reach the buttons.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;

public class SavePictureDialog extends Dialog implements View.OnClickListener {
  private ButtonClickListener listener;

  public SavePictureDialog(Context context) {
    super(context, R.style.load_dialog);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    initViews();
  }

  public void initViews() {
    LayoutInflater inflater = LayoutInflater.from(this.getContext());
    ViewGroup.LayoutParams layoutParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    View view = inflater.inflate(R.layout.save_picture_dialog, null);
    // The layout is inflated with no parent, so the MATCH_PARENT params given to setContentView
    // size its root.
    this.setContentView(view, layoutParams);

    TextView savePicture = (TextView) this.findViewById(R.id.save_picture);
    TextView deletePicture = (TextView) this.findViewById(R.id.delete_picture);
    TextView cancel = (TextView) this.findViewById(R.id.offical_cancel);

    // The listener is captured at this moment. If it is still null, save and delete have no click
    // handler.
    savePicture.setOnClickListener(listener);
    deletePicture.setOnClickListener(listener);
    cancel.setOnClickListener(this);

    // 获取Dialog布局参数
    Window dialogWindow = this.getWindow();
    WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();

    // 获取当前Activity的展示尺寸
    DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();

    // 配置Dialog布局尺寸
    dialogParams.width = metrics.widthPixels; // 宽度
    // The window is set to the full display size in pixels, so the dialog fills the screen.
    dialogParams.height = metrics.heightPixels; // 高度
    // 保存布局参数
    dialogWindow.setAttributes(dialogParams);
  }

  @Override
  public void onClick(View v) {
    // Only cancel is routed here. Save and delete go to the listener, and any other id is ignored.
    switch (v.getId()) {
      case R.id.offical_cancel:
        this.dismiss();
        break;
      default:
        break;
    }
  }

  public void setListener(ButtonClickListener listener) {
    this.listener = listener;
  }

  /**
   * Adapts click events to view ids. Implementers receive R.id.save_picture or R.id.delete_picture
   * and must dismiss the dialog themselves if needed.
   */
  public static abstract class ButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      onViewClick(v.getId());
    }

    public abstract void onViewClick(int btnId);
  }

}
