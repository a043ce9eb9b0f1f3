/*
 * Reads a LAN host IP and port, tests them with a TCP connect on a background thread, and on
 * success points the API at that host and opens the company login screen. The worker reports
 * through messageHandler on the main looper. Message 1 carries "ip:port" and message 2 means
 * failure and shows a dialog. The launching intent is reused, so its extras and "host_ip_port" are
 * passed to CompanyLoginActivity.
 */
package com.fenvavel.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.CommonDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class LanConfigActivity extends BaseActivity implements View.OnClickListener {

  @ViewInject(R.id.actionbar_back)
  ImageView mActionbarBack;

  @ViewInject(R.id.host_ip)
  EditText mHostIp;
  @ViewInject(R.id.host_port)
  EditText mHostPort;

  @ViewInject(R.id.ok_btn)
  Button mOkBtn;

  public static void startLanConfig(Context context, Intent intent) {
    intent.setClass(context, LanConfigActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lan_config);
    ViewHelper.inject(this);

    mHostIp.addTextChangedListener(inputWatcher);
    mHostPort.addTextChangedListener(inputWatcher);
    mOkBtn.setOnClickListener(this);
    mActionbarBack.setOnClickListener(this);
  }

  TextWatcher inputWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      String ip = mHostIp.getText().toString().trim();
      String port = mHostPort.getText().toString().trim();
      // OK is enabled only while both trimmed fields are non-empty.
      mOkBtn.setEnabled(ip.length() > 0 && port.length() > 0);
    }
  };

  private String hostIp;
  private String hostPort;

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.ok_btn) {
      KeyboardUtils.hideKeyboard(this, mHostIp);
      KeyboardUtils.hideKeyboard(this, mHostPort);
      hostIp = mHostIp.getText().toString().trim();
      // The reply carries the host and port that were checked, so a later tap does not change it.
      hostPort = mHostPort.getText().toString().trim();
      // 检测ip是否有效
      try {
        // "abc" or "99999999999" throws NumberFormatException and shows the dialog without
        // starting a thread; "70000" parses and fails later in InetSocketAddress.
        connectToHost(hostIp, Integer.valueOf(hostPort));
      } catch (NumberFormatException e) {
        showNoHostDialog();
      }
    } else if (v.getId() == R.id.actionbar_back) {
      finish();
    }
  }

  public void connectToHost(final String host, final int port) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        Socket socket = null;
        try {
          socket = new Socket();
          // Blocks for up to 3000 ms, which is why it runs off the main thread.
          socket.connect(new InetSocketAddress(host, port), 3000);
          messageHandler.sendMessage(messageHandler.obtainMessage(1, host + ":" + port));
        } catch (UnknownHostException e) {
          messageHandler.sendEmptyMessage(2);
          e.printStackTrace();
        } catch (IOException e) {
          messageHandler.sendEmptyMessage(2);
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
          // A port outside 0 to 65535.
          messageHandler.sendEmptyMessage(2);
          e.printStackTrace();
        } finally {
          // The socket serves only as a probe and is closed on every path.
          if (socket != null) {
            try {
              socket.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }).start();

  }

  /**
   * Bound to the main looper, so the UI and navigation calls below run on the UI thread.
   */
  Handler messageHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          String hostIpPort = (String) msg.obj;
          Intent intent = getIntent();
          // The extra is set before the host, engine and app id are configured and the login
          // screen is started, so that screen can forward it with the login.
          intent.putExtra("host_ip_port", hostIpPort);
          ApiRoute.setFenvavelHost(hostIpPort, true);
          ApiEngine.init(ErmuApplication.getContext());
          ErmuOpenSDK.getInstance().setAppId(ApiRoute.IP);
          CompanyLoginActivity.startCompanyLogin(LanConfigActivity.this, intent);
          break;
        case 2:
          showNoHostDialog();
          break;
        default:
          break;
      }
    }
  };

  private void showNoHostDialog() {
    // Touching outside does not close it; only the right button does.
    final CommonDialog dialog = new CommonDialog(this);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitleText(getResources().getString(R.string.lan_no_host))
        .setContent(getString(R.string.lan_same_net))
        .setRightText(getResources().getString(R.string.clip_i_know)).setRightListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (dialog != null) {
              dialog.dismiss();
            }
          }
        }).show();
  }

}
