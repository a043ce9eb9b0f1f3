/*
 * A full-screen dialog without a title bar that offers a storage-card format action and a cancel
 * action. onCreate drops the title bar and calls initViews. initViews inflates the layout, routes
 * both buttons to this dialog's onClick and stretches the window to the display size. A format tap
 * is forwarded to the listener set through setFormatListener and leaves the dialog open. A cancel
 * tap only dismisses the dialog.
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

/**
 * 存储卡格式化Dialog
 */
public class CardFormatDialog extends Dialog implements View.OnClickListener {

  /**
   * Called on a format tap. The dialog stays open, so the implementer decides whether to dismiss
   * it.
   */
  public interface FormatListener {
    void cardFormat();
  }

  FormatListener listener;

  /**
   * The theme argument is ignored, and the load_dialog style is always used.
   */
  public CardFormatDialog(Context context, int theme) {
    super(context, R.style.load_dialog);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // This must run before initViews calls setContentView, because Android rejects window feature
    // requests once content has been added.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    initViews();
  }

  public void setFormatListener(FormatListener listener) {
    this.listener = listener;
  }

  public void initViews() {
    LayoutInflater inflater = LayoutInflater.from(this.getContext());
    ViewGroup.LayoutParams layoutParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The layout is inflated with no parent, so the MATCH_PARENT params passed to setContentView
    // size the root view.
    View view = inflater.inflate(R.layout.dialog_format_view, null);
    this.setContentView(view, layoutParams);

    TextView cardFormat = (TextView) this.findViewById(R.id.card_format);
    TextView cancel = (TextView) this.findViewById(R.id.card_cancel);

    cardFormat.setOnClickListener(CardFormatDialog.this);
    cancel.setOnClickListener(CardFormatDialog.this);

    // 获取Dialog布局参数
    Window dialogWindow = this.getWindow();
    WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();

    // 获取当前Activity的展示尺寸
    DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();

    // 配置Dialog布局尺寸
    dialogParams.width = metrics.widthPixels; // 宽度
    // For example, a 1080×1920 display gives a 1080×1920 dialog window that covers the whole
    // screen.
    dialogParams.height = metrics.heightPixels; // 高度
    // 保存布局参数
    dialogWindow.setAttributes(dialogParams);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.card_format:
        // With no listener set, a format tap does nothing.
        if (listener != null) {
          listener.cardFormat();
        }
        break;
      case R.id.card_cancel:
        dismiss();
        break;
    }
  }
}
