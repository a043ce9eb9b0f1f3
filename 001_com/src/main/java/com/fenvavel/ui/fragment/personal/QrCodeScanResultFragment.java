/*
 * Shows what a scanned QR code refers to and sends the user's confirm or decline back through the
 * account strategy. actionInstance copies the QrCodeScanInfo from the scanner's intent into the
 * arguments, and onCreateView picks the image and text by hardware type. For type 4 it also
 * requests the face-monitor camera list, and does not enable confirm until a camera row is tapped.
 * Confirm sends flag 1 with the selected device id and shows a loading dialog; cancel sends flag
 * 0. The reply in onQrCodeConfirm closes the dialog, shows a toast for any failure and pops the
 * screen.
 */
package com.fenvavel.ui.fragment.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnGetAiFaceCamListListener;
import com.fenvavel.client.listener.OnQrCodeConfirmListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.QrCodeScanInfo;
import com.fenvavel.opensdk.api.model.CamLive;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.LayoutItemsContainer;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描二维码结果界面
 */
public class QrCodeScanResultFragment extends BaseFragment implements OnGetAiFaceCamListListener, OnQrCodeConfirmListener {
    /**
     * Argument key; it is the same literal that actionInstance reads as the intent extra name.
     */
    private static String QRCODE_SCANINFO = "qrcode_scaninfo";

    @ViewInject(R.id.qr_code_scan_layoutitems)
    LayoutItemsContainer qr_code_scan_layoutitems;
    @ViewInject(R.id.qr_code_scan_sure)
    Button qr_code_scan_sureBtn;
    @ViewInject(R.id.qr_code_scan_text)
    TextView qr_code_scan_text;
    @ViewInject(R.id.qr_code_img)
    ImageView qr_code_img;

    private QrCodeScanInfo info;
    TimedLoadingDialog dialog;

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCommonActionBar(R.layout.actionbar_about);
        setCommonActionBar("");
        setCommonFinishHided();
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        ViewHelper.inject(this, view);
    }


    /**
     * Repackages the scan info from the intent's serializable extra into the fragment arguments.
     */
    public static Fragment actionInstance(Intent qrcodeIntent) {

        QrCodeScanInfo info = (QrCodeScanInfo) qrcodeIntent.getSerializableExtra("qrcode_scaninfo");
        Fragment qrfg = new QrCodeScanResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(QRCODE_SCANINFO, info);
        qrfg.setArguments(bundle);
        return qrfg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_code_result, container, false);
        ViewHelper.inject(this, view);
        // info must be non-null: getHardware() is called on it right below with no check.
        info = (QrCodeScanInfo) getArguments().getSerializable(QRCODE_SCANINFO);

        //注册监听扫描结果的确认
        BusinessManager.getAccountAuthStrategy().registerListener(OnQrCodeConfirmListener.class, this);
        //注册获取aiface列表
        BusinessManager.getMineCamStrategy().registerListener(OnGetAiFaceCamListListener.class, this);
        // Hardware 3 and any unrecognised type enable confirm at once; hardware 4 waits for the
        // camera list and a selection before enabling it.
        if (info.getHardware() == 3) {
            qr_code_scan_sureBtn.setEnabled(true);
            qr_code_img.setImageResource(R.drawable.qr_code_tv_img);
            qr_code_scan_text.setText(R.string.qr_code_scan_result_tv);//电视
        } else if (info.getHardware() == 4) {
            qr_code_img.setImageResource(R.drawable.qr_code_aiface_img);
            qr_code_scan_text.setText(R.string.qr_code_scan_result_aiface);//人脸监控器
            BusinessManager.getMineCamStrategy().getAiFaceCamList();
        } else {
            qr_code_scan_sureBtn.setEnabled(true);
            qr_code_img.setImageResource(R.drawable.qr_code_tv_img);
            qr_code_scan_text.setText(R.string.qr_code_scan_result_web);
        }
        return view;
    }

    @OnClick({R.id.qr_code_scan_sure, R.id.qr_code_scan_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_code_scan_sure:
                // The loading dialog is shown only on confirm, and onQrCodeConfirm dismisses it
                // when the reply arrives.
                dialog = new TimedLoadingDialog(getActivity());
                dialog.setMessage(getString(R.string.dialog_commit));
                dialog.show();
                String selectedDevId = getSelectedSimDevId();
                BusinessManager.getAccountAuthStrategy().qrCodeConfirm(info, 1, selectedDevId);
                break;
            case R.id.qr_code_scan_cancel:
                // Declining sends flag 0 with an empty device id; the reply still comes through
                // onQrCodeConfirm, which pops the screen.
                BusinessManager.getAccountAuthStrategy().qrCodeConfirm(info, 0, "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解绑
        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnQrCodeConfirmListener.class, this);
        BusinessManager.getMineCamStrategy().unRegisterListener(OnGetAiFaceCamListListener.class, this);

    }

    @Override
    public void onQrCodeConfirm(Business business) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The two specific codes are checked before the generic failure so each gets its own
        // message; each message appends the code, e.g. "[401403]". A successful reply shows no
        // toast.
        if (business.getErrorCode() == 401403) {
            ErmuApplication.showToast(getString(R.string.qr_code_scan_simnoauth) + " [" + business.getErrorCode() + "]");
        } else if (business.getErrorCode() == 401400) {
            ErmuApplication.showToast(getString(R.string.qr_code_scan_simregisted) + " [" + business.getErrorCode() + "]");
        } else if (!business.isSuccess()) {
            ErmuApplication.showToast(getString(R.string.qr_code_scan_failed) + " [" + business.getErrorCode() + "]");
        }
        // On success the screen pops at once; on failure it waits 1500 ms.
        popBackStack(business.isSuccess() ? 0L : 1500L);
    }

    @Override
    public void onAiFaceCamList(Business business, List<CamLive> camList) {
        // A non-empty list fills the rows only while the view still exists; tapping a row enables
        // confirm and marks it selected. A successful empty list shows the empty text and disables
        // confirm, and a failed request shows a toast with the error code.
        if (camList != null && camList.size() > 0 && qr_code_scan_layoutitems != null) {
            qr_code_scan_layoutitems.setAdapter(new CamListAdapter(camList));
            qr_code_scan_layoutitems.setOnLayoutItemClickListener(new LayoutItemsContainer.OnLayoutItemClickListener() {
                @Override
                public void onLayoutItemClick(LayoutItemsContainer parent, View view, int position, long id) {
                    qr_code_scan_sureBtn.setEnabled(true);
                    CamListAdapter camListAdapter = (CamListAdapter) parent.getAdapter();
                    camListAdapter.setSelectedPosition(position);
                }
            });
        } else if (business.isSuccess()) {
            qr_code_scan_text.setText(R.string.qr_code_scan_result_aiface_empty);//设备列表为空
            qr_code_scan_sureBtn.setEnabled(false);
        } else {
            ErmuApplication.showToast(R.string.network_or_server_faied, business.getErrorCode());
        }

    }

    /**
     * 获取选中后的序列号
     */
    private String getSelectedSimDevId() {
        // Empty for every hardware type except 4; for 4, it is the selected camera's id, or empty
        // if no row was tapped.
        String devId = "";
        if (info.getHardware() == 4) {
            CamListAdapter camListAdapter = (CamListAdapter) qr_code_scan_layoutitems.getAdapter();
            devId = camListAdapter.getSelectedDeviceId();
        }
        return devId;
    }

    class CamListAdapter extends BaseAdapter {

        private List<CamLive> camList;
        /**
         * -1 means no row is selected yet.
         */
        private int selectedPosition = -1;

        CamListAdapter(List<CamLive> camList) {
            // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
            this.camList = camList == null ? new ArrayList<CamLive>() : camList;
        }

        @Override
        public int getCount() {
            return this.camList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.camList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView; the selected row is
            // marked through setSelected.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_aiface_cam, parent, false);
            TextView aiface_name = (TextView) view.findViewById(R.id.item_aiface_name);
            TextView aiface_devid = (TextView) view.findViewById(R.id.item_aiface_devid);
            CamLive camLive = (CamLive) getItem(position);
            aiface_name.setText(camLive.getDescription());
            aiface_devid.setText(String.format(getString(R.string.qr_code_aiface_devid), camLive.getDeviceId()));
            view.setSelected(selectedPosition == position);
            return view;
        }

        void setSelectedPosition(int position) {
            selectedPosition = position;
            // Redraws the rows so only the newly chosen one appears selected.
            notifyDataSetChanged();
        }

        String getSelectedDeviceId() {
            return selectedPosition < 0 ? "" : ((CamLive) getItem(selectedPosition)).getDeviceId();
        }
    }
}
