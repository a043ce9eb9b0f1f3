/*
 * Renames an existing 433 sensor. actionInstance puts the Sensor in the arguments; onCreateView
 * reads it, registers as rename listener on the 433 strategy, opens the keyboard and preloads the
 * current name with the cursor at its end. The finish button sends update433DevName only when the
 * network is available. onEdit433Name then either writes the new name into the local Sensor and
 * opens a fresh settings page for it, or shows a toast chosen by error code. A TextWatcher keeps
 * the finish button and the clear icon in step with the field.
 */
package com.fenvavel.ui.fragment.dev433;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.Device433Api;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnEdit433NameListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Sensor;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/*修改433名称*/
public class Dev433EditNameFragment extends BaseFragment implements OnEdit433NameListener {
    @ViewInject(R.id.set_camera_name)
    EditText editText;//输入框
    @ViewInject(R.id.dev_name_close)
    ImageView mDeleteName;//删除EditText的内容
    /**
     * Lives in the action bar, so it is filled by the injection in onActionBarCreated, not by the
     * one in onCreateView.
     */
    @ViewInject(R.id.actionbar_back)
    ImageView mActionbarBack;//退出这个界面

    private Device433Api business;//433设备业务类
    private Sensor sensor;
    private static final String SENSOR="sensor";
    @ViewInject(R.id.actionbar_finish)
    TextView mActionbar;//标题栏右侧完成按钮
    /**
     * Captured on every click; on success it is copied into sensor, so it has to match the value
     * that was sent.
     */
    private String name;//名称

    public static Fragment actionInstance(Sensor sensor) {
        Fragment fragment=new Dev433EditNameFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SENSOR, sensor);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment actionBarFragment) {
        setCommonActionBar(R.string.dev_433_name).setCommonFinish(R.string.text_button)
                .setCommonFinishHided();
    }

    @Override
    public void onActionBarCreated(View baseActionBar) {
        super.onActionBarCreated(baseActionBar);
        // Second injection against the action bar view so the back and finish ids resolve; content
        // views are injected in onCreateView.
        ViewHelper.inject(this,baseActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.setting_camera_describe,container,false);
        ViewHelper.inject(this,view);
        sensor= (Sensor) getArguments().getSerializable(SENSOR);
        business= BusinessManager.getCam433Strategy();
        business.registerListener( OnEdit433NameListener.class,this);
        KeyboardUtils.showKeyboard(getActivity(), editText);

        // Runs before the watcher is attached, so preloading the name does not reveal the finish
        // button.
        editText.setText(sensor.getName());
        String newName = editText.getText().toString().trim();
        if (newName.length() > 0 ) {
            mDeleteName.setVisibility(View.VISIBLE);
        } else {
            mDeleteName.setVisibility(View.INVISIBLE);
        }
        // The cursor goes to the trimmed length: for "Door " (5 chars, trimmed 4) it lands before
        // the trailing space.
        editText.setSelection(newName.length());
        editText.addTextChangedListener(textWatcher);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtils.hideKeyboard(getActivity(), editText);
        business.unRegisterListener(OnEdit433NameListener.class, this);
    }

    /**
     * 点击事件
     * @param v 点击的view
     */
    @OnClick({R.id.actionbar_back, R.id.actionbar_finish, R.id.dev_name_close})
    public void onClick(View v) {
        // Read before the switch, so every branch sees the same trimmed value.
        name = editText.getText().toString().trim();
        switch (v.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                break;
            case R.id.actionbar_finish:
                // With no network nothing is sent and the keyboard stays open.
                if (ErmuApplication.isNetworkAvailable()) {
                    business.update433DevName(sensor.getDeviceId(),sensor.getSensorId(),name);
                    KeyboardUtils.hideKeyboard(getActivity(), editText);

                } else {
                    ErmuApplication.showToast(getResources().getString(R.string.network_low));
                }
                break;
            case R.id.dev_name_close:
                // Clearing fires the watcher, which hides both the finish button and the clear
                // icon.
                editText.setText(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(getActivity(), editText);
    }
    @Override
    public void onEdit433Name(Business business) {
        if (business.isSuccess()) {
            ErmuApplication.showToast(getResources().getString(R.string.update_name_success));
            // Updates only the local copy passed on to the next page.
            sensor.setName(name);
            addJumpToBackStack(Dev433SettingFragment.actionInstance(sensor),AlarmItemSettingFragment.class);
        } else {
            switch (business.getErrorCode()){
                // Code 2 uses the network message and appends the code, e.g. "…(2)"; the other
                // codes show text only.
                case 2:
                    ErmuApplication.showToast(getString(R.string.network_low)+"("+business.getErrorCode()+")");
                    break;
                case 400958:
                    ErmuApplication.showToast(getString(R.string.dev_433_name_exist));
                    break;
                case 400959:
                    ErmuApplication.showToast(getString(R.string.dev_433_name_exception));
                    break;
                default:
                    ErmuApplication.showToast(getString(R.string.dev_433_name_edit_failed));
                    break;
            }

        }
    }


    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            final String itemName = editText.getText().toString().trim();
            // Each change makes the finish view visible, then the base helpers hide or show it by
            // whether the trimmed text is empty.
            mActionbar.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(itemName)) {
                setCommonFinishHided();
            } else {
                setCommonFinishShow();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            final String newName = editText.getText().toString().trim();
            // Over 31 characters only triggers a warning on each change; the text is not cut and
            // can still be sent.
            if (newName.length()>31){
                ErmuApplication.showToast(getResources().getString(R.string.describe_length));
            }
            if (newName.length() > 0) {

                mDeleteName.setVisibility(View.VISIBLE);
            } else {
                mDeleteName.setVisibility(View.INVISIBLE);
            }
        }
    };
}
