/*
 * Shows the list of supported camera models and starts the setup flow for the one the user picks
 * or scans. Tapping a grid item opens SearchGuideDevFragment with that preset model. The
 * underlined QR button opens CaptureActivity; when it returns result code 1000, the scan's error
 * code decides the next screen: a setup guide for the model matched from the QR platform, an error
 * screen, a firmware notice, a toast or web page, or a forced-logout dialog. Both paths build the
 * same ChoiceDevice records, so the preset list and the QR mapping must be kept in step by hand.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.ChoiceDevice;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.opensdk.api.model.QrCodeInfo;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.activity.login.MobileLoginActivity;
import com.fenvavel.ui.activity.login.WelcomeLoginIntlActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.zxing.CaptureActivity;
import com.fenvavel.ui.util.LogoutHelper;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.GridDividerItemDecoration;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDeviceFragment extends BaseFragment {
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.qr_add)
    Button mQrAdd;

    /**
     * Consumes every key, back included, so a dialog using it can be closed only by its own
     * buttons.
     */
    DialogInterface.OnKeyListener DialogListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return true;
        }
    };


    public static Fragment actionInstance(Context context) {
        return new ChoiceDeviceFragment();
    }

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCommonActionBar(R.string.conn_dev_txt);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_device, container, false);
        ViewHelper.inject(this, view);

        // ORs in the underline flag so the button's other paint flags stay as they were.
        mQrAdd.getPaint().setFlags(mQrAdd.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        initData();

        return view;
    }

    /**
     * The list order here is the order shown in the grid, left to right and top to bottom.
     */
    private void initData() {
        List<ChoiceDevice> deviceList = new ArrayList<>();
        deviceList.add(new ChoiceDevice(getString(R.string.setup_cam_zh), R.drawable.image_cam_z1h, false, "Z1H", R.string.guide_light_smart_yuntai));

        deviceList.add(new ChoiceDevice(getString(R.string.setup_cam_q1h), R.drawable.image_cam_q1h, false, "Q1H", R.string.setup_light_flicker));

        deviceList.add(new ChoiceDevice(getString(R.string.setup_cam_k1), R.drawable.image_cam_k1, true, "K1", R.string.guide_light_smart_normal));

        deviceList.add(new ChoiceDevice(getString(R.string.setup_cam_p1h), R.drawable.image_cam_p1h, true, "P1H", R.string.guide_light_smart_normal));

        deviceList.add(new ChoiceDevice(getString(R.string.setup_cam_xiaohei), R.drawable.image_cam_xiaohei, true, "hei", R.string.guide_light_smart_normal));

        deviceList.add(new ChoiceDevice(getString(R.string.setup_cam_jingling), R.drawable.image_cam_jingling, true, "jing", R.string.guide_light_smart_normal));

        deviceList.add(new ChoiceDevice(getString(R.string.setup_cam_xiaozhuan), R.drawable.image_cam_xiaozhuan, true, "zhuan", R.string.guide_light_smart_normal));

        deviceList.add(new ChoiceDevice(getString(R.string.setup_cam_a1h1), R.drawable.image_cam_aih1, false, "AIH1", R.string.guide_light_smart_normal));

        deviceList.add(new ChoiceDevice(getString(R.string.setup_cam_a1h2), R.drawable.image_cam_aih2, false, "AIH2", R.string.setup_light_flicker));

        ChoiceDeviceFragment.ChoiceAdapter adapter = new ChoiceDeviceFragment.ChoiceAdapter(getActivity(), deviceList);
        recyclerView.setAdapter(adapter);
        // Three columns, so the nine entries fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(getActivity()));
    }


    @OnClick({R.id.qr_add})
    private void onClick(View view) {
        if (view.getId() == R.id.qr_add) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            int type = 3;
            intent.putExtra("type", type);
            // Request code 0 is passed but onActivityResult checks only the result code.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The expression equals 1000; any other result code, such as a cancelled scan, is ignored
        // and data is not read.
        if (resultCode == 100 + 9 * 100) {
            int errorCode = data.getIntExtra("errorCode", 0);
            int connectType = data.getIntExtra("connectType", 0);
            String deviceName = data.getStringExtra("userName");
            String deviceId = data.getStringExtra("deviceId");
            QrCodeInfo info = (QrCodeInfo) data.getSerializableExtra("qrcodeinfo");

            // A scan without QR info skips the firmware check and goes on with a null info.
            if (info != null) {
                // 判断是否支持扫出来的二维码对应的固件
                if (!info.isSupportFirmware()) {
                    // An unsupported firmware stops the flow here, before the error code is looked
                    // at.
                    addToBackStack(getActivity(), NoSupportFirmwareFragment.actionInstance(getActivity()));
                    return;
                }
            }

            actionFragment(errorCode, connectType, deviceName, deviceId, info);
        }
    }


    /**
     * Routes on the scan's error code; any code not listed below does nothing, leaving the user on
     * this screen.
     */
    private void actionFragment(int errorCode, int connectType, String deviceName, String deviceId, QrCodeInfo info) {
        String errorStr = "";

        switch (errorCode) {
            case 1:
            // Codes 1 and 31350 both lead to the setup guide with the scanned device id and
            // connect type.
            case 31350: {
                ChoiceDevice choiceDevice = null;
                CamDev camdev = new CamDev();
                //扫描后进入联网说明界面，还是要区分设备类型
                if (info == null) {
                    // Without QR info a generic entry with image id 0 and the shape-bind guide
                    // text is used.
                    choiceDevice = new ChoiceDevice(getString(R.string.fenvavel_cam), 0, false, "common", R.string.setup_shape_bind);
                } else {
                    // Platform numbers map to the same records as the preset list, but most use
                    // the QR-bind guide text instead of the normal one. Several platforms share
                    // one model, for example 0, 2, 5, 7, 12, 80 and 81 all give "hei".
                    switch (info.getPlatfrom()) {
                        case 52:
                            // Platform 52 covers both AIH models, so the QR info's own flag picks
                            // between them.
                            boolean isAIH2 = info.isAIH2();
                            if (isAIH2) {
                                choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_a1h2), R.drawable.image_cam_aih2, false, "AIH2", R.string.setup_light_flicker);
                            } else {
                                choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_a1h1), R.drawable.image_cam_aih1, false, "AIH1", R.string.guide_light_smart_qr_bind);
                            }
                            break;
                        case 7:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_xiaohei), R.drawable.image_cam_xiaohei, true, "hei", R.string.guide_light_smart_qr_bind);
                            break;
                        case 15:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_k1), R.drawable.image_cam_k1, true, "K1", R.string.guide_light_smart_qr_bind);
                            break;
                        case 4:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_q1h), R.drawable.image_cam_q1h, false, "Q1H", R.string.setup_light_flicker);
                            break;
                        case 16:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_zh), R.drawable.image_cam_z1h, false, "Z1H", R.string.guide_light_smart_qr_bind);
                            break;
                        case 202:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_p1h), R.drawable.image_cam_p1h, true, "P1H", R.string.guide_light_smart_qr_bind);
                            break;
                        case 100:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_jingling), R.drawable.image_cam_jingling, true, "jing", R.string.guide_light_smart_qr_bind);
                            break;
                        case 2:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_xiaohei), R.drawable.image_cam_xiaohei, true, "hei", R.string.guide_light_smart_qr_bind);
                            break;
                        case 0:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_xiaohei), R.drawable.image_cam_xiaohei, true, "hei", R.string.guide_light_smart_qr_bind);
                            break;
                        case 12:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_xiaohei), R.drawable.image_cam_xiaohei, true, "hei", R.string.guide_light_smart_qr_bind);
                            break;
                        case 13:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_q1h), R.drawable.image_cam_q1h, false, "Q1H", R.string.setup_light_flicker);
                            break;
                        case 5:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_xiaohei), R.drawable.image_cam_xiaohei, true, "hei", R.string.guide_light_smart_qr_bind);
                            break;
                        case 80:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_xiaohei), R.drawable.image_cam_xiaohei, true, "hei", R.string.guide_light_smart_qr_bind);
                            break;
                        case 81:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_xiaohei), R.drawable.image_cam_xiaohei, true, "hei", R.string.guide_light_smart_qr_bind);
                            break;
                        case 84:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_q1h), R.drawable.image_cam_q1h, false, "Q1H", R.string.setup_light_flicker);
                            break;
                        case 94:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_q1h), R.drawable.image_cam_q1h, false, "Q1H", R.string.setup_light_flicker);
                            break;
                        case 96:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_zh), R.drawable.image_cam_z1h, false, "Z1H", R.string.guide_light_smart_qr_bind);
                            break;
                        case 86:
                            choiceDevice = new ChoiceDevice(getString(R.string.setup_cam_zh), R.drawable.image_cam_z1h, false, "Z1H", R.string.guide_light_smart_qr_bind);
                            // There is no default branch, so a platform not listed leaves
                            // choiceDevice null and it is passed on as null.
                            break;
                    }
                }


                camdev.setDevID(deviceId);
                // Connect type 2 becomes 1 and every other value, 1 included, becomes 0.
                camdev.setDevConnectType(connectType == 2 ? 1 : (connectType == 1 ? 0 : 0));

                // Unlike the grid tap, this path also passes a CamDev carrying the scanned id and
                // connect type.
                Fragment fragment = SearchGuideDevFragment.actionInstance(getActivity(), choiceDevice, camdev);
                addToBackStack(fragment);
                return;
            }
            case 31354: {//设备已被其他用户绑定
                // The device name from the scan result is put into the tip text before it is shown
                // on the error screen.
                errorStr = String.format(getString(R.string.registed_device_tip), deviceName);
                addToBackStack(getActivity(), ConnDevErrFragment.actionInstance(errorStr));
                return;
            }
            case 400750: {
                // Uses the fixed failure-reason text rather than a formatted message.
                addToBackStack(getActivity(), ConnDevErrFragment.actionInstance(getActivity(), R.string.setup_failed_reason));
                return;
            }
            case 400306: {
                // International builds get only a toast; other builds open the web page flow in
                // WebActivity.
                if (LanguageUtil.isIntlVersion()) {
                    ErmuApplication.showToast(R.string.support_add);
                } else {
                    WebActivity.actionStart(getActivity(), "bindbaidu", true);
                }
                return;
            }
            // Shows a forced-logout dialog; as the last case it needs no break.
            case 110: {
                String errTitle = getString(R.string.abort_account_token_);
                String rightText = getResources().getString(R.string.sure);
                final CommonDialog dialog = new CommonDialog(getActivity());
                // A new dialog is never showing, so this check always passes.
                if (!dialog.isShowing()) {
                    dialog.setCanceledOnTouchOutside(false);
                    // Together with the outside-touch setting, this leaves the confirm button as
                    // the only way out.
                    dialog.setOnKeyListener(DialogListener);
                    dialog.setTitleText(getString(R.string.abort_warn_title))
                            .setContent(errTitle)
                            .setRightText(rightText)
                            .setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The session is cleared before the login screen opens, and
                                    // the host activity is finished so back cannot return to
                                    // setup.
                                    LogoutHelper.clearSession(getActivity());
                                    if (LanguageUtil.isIntlVersion()) {
                                        WelcomeLoginIntlActivity.actionPasswordNotice(getActivity(), false);
                                    } else {
                                        MobileLoginActivity.launch(getActivity(), new Intent());
                                    }
                                    getActivity().finish();
                                }
                            }).show();
                }
            }

        }
    }


    /**
     * Holds the image and name views of one grid cell, found once when the cell is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.imageName);
        }
    }

    /**
     * Binds each ChoiceDevice to a grid cell and opens its setup guide on tap; there is only one
     * view type.
     */
    class ChoiceAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<ChoiceDevice> items;
        private LayoutInflater inflater;

        ChoiceAdapter(Context context, List<ChoiceDevice> items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because createItemViewHolder is the only place holders are made.
            bindItemViewHolder((ItemViewHolder) viewHolder, position);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_choice_device, parent, false);
            return new ItemViewHolder(view);
        }

        public void bindItemViewHolder(ItemViewHolder viewHolder, int position) {
            final ChoiceDevice device = items.get(position);
            String deviceName = device.getName();
            int imageId = device.getImageId();
            viewHolder.image.setImageResource(imageId);

            String q1h = ChoiceDeviceFragment.this.getString(R.string.setup_cam_q1h);
            String xh = ChoiceDeviceFragment.this.getString(R.string.setup_cam_xiaohei);
            // Names equal to the Q1H or xiaohei strings get size 12 and all others 16; comparing
            // by text means a translation that makes another name equal to one of these also gets
            // 12.
            viewHolder.name.setTextSize((deviceName.equals(q1h) ? 12 : (deviceName.equals(xh) ? 12 : 16)));
            viewHolder.name.setText(device.getName());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the stored failure counter so each manual pick starts setup counting
                    // from zero.
                    BusinessManager.getPreferenceBusiness().setDevAddErrorTimes(0);
                    // No CamDev is passed here, so the guide gets no device id or connect type.
                    Fragment fragment = SearchGuideDevFragment.actionInstance(getActivity(), device);
                    addToBackStack(fragment);
                }
            });
        }


        @Override
        public int getItemCount() {
            // The list is fixed when the adapter is built and never changes afterwards.
            return items.size();
        }
    }

}
