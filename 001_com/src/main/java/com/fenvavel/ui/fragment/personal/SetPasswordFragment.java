/*
 * Lets the user set a new login password. Typing refreshes newPassword, which shows the clear icon
 * and enables Save. The check button switches the field between hidden and visible text, and the
 * EditText tag records which is in effect. Save runs local checks in order: network, Chinese
 * characters, length 6 to 20, spaces, short all-digit. Only when all pass does it show a loading
 * dialog and send the password through the account strategy. The result arrives in
 * onUpdatePassword, because the fragment registers itself as listener in onCreateView and
 * unregisters in onDestroyView.
 */
package com.fenvavel.ui.fragment.personal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnUpdatePasswordListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.LoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPasswordFragment extends BaseFragment implements TextWatcher,
		OnUpdatePasswordListener {

	@ViewInject(R.id.new_pass)
	EditText newPass;
	@ViewInject(R.id.new_pass_close)
	ImageView newPassClose;
	@ViewInject(R.id.show_hide_img)
	ImageView showHideImg;
	@ViewInject(R.id.show_hide_text)
	TextView showHideText;
    @ViewInject(R.id.save_perfect)
	Button mSave;

	private LoadingDialog dialog;
	/**
	 * Last trimmed text of the field; afterTextChanged, Save and the check button all overwrite
	 * it.
	 */
	private String newPassword;

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.layout.actionbar_about);
		setCommonActionBar(R.string.person_login_password);
	}
	
	@Override
	public void onActionBarCreated(View actionBarView) {
		super.onActionBarCreated(actionBarView);
		
		// Injection is run again on the action bar view so clicks on its back view are bound to
		// onClick.
		ViewHelper.inject(this, actionBarView);
	}
	
	public static Fragment actionInstance(FragmentActivity activity) {
		return new SetPasswordFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSate) {
		View baseView = onBaseInflateView(inflater, R.layout.fragment_set_pasword, container, false);
		ViewHelper.inject(this, baseView);
		newPass.setTypeface(Typeface.SANS_SERIF);
		
		//监听
		newPass.addTextChangedListener(this);
		// Tag 0 means the text is hidden and 1 means it is shown; the check button reads and flips
		// this value.
		newPass.setTag(0);

		// Paired with the unRegisterListener call in onDestroyView, so results stop arriving once
		// the view is gone.
		BusinessManager.getAccountAuthStrategy().registerListener(OnUpdatePasswordListener.class, this);
		return baseView;
	}
	
	@OnClick({ R.id.actionbar_back, R.id.save_perfect, R.id.new_pass_close,
			R.id.check_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			KeyboardUtils.hideKeyboard(getActivity(), newPass);
			popBackStack();
			break;
		case R.id.new_pass_close:
			newPass.setText("");
			break;
		case R.id.save_perfect:
			//数字验证规则
			Matcher isNumeric = Pattern.compile("[0-9]*").matcher(newPassword);
			if (ErmuApplication.isNetworkAvailable()) {
				newPassword = newPass.getText().toString().trim();
				
				KeyboardUtils.hideKeyboard(getActivity(), newPass);
				
				//是否包含中文
				if(passMatch(newPassword)){
					customToast(getString(R.string.no_chinese));
				}else{
					
					//密码长度限制
					if(newPassword.length()<6||newPassword.length()>20){
						ErmuApplication.showToast(R.string.person_password);
					}else{
						//空格特殊字符禁止
						if(newPassword.contains(" ")){
							ErmuApplication.showToast(R.string.account_pwd_blace);
						}else{
							//数字特殊密码限制
							if((newPassword.length()>=6 && newPassword.length()<=8)&&isNumeric.matches()){
								ErmuApplication.showToast(R.string.password_low);
							}else{
								
								// The dialog is shown before the request so onUpdatePassword has a
								// dialog to dismiss.
								showDialog();
								BusinessManager.getAccountAuthStrategy().setMobileLoginPassword(newPassword);
							}
						}
						
					}
				}
			}else{
				customToast(getResources().getString(R.string.network_low));
			}
			break;
		case R.id.check_btn:
			newPassword = newPass.getText().toString().trim();
			// Example: tag 0 (hidden) gives showHidePwd false, so the text is made visible, the
			// tag becomes 1 and the hide_password image is set; the next press reverses each step.
			boolean showHidePwd = Integer.parseInt(newPass.getTag().toString())==1?true:false;
			setShowState(newPass,!showHidePwd);
			newPass.setTag(showHidePwd?0:1);
			// Places the cursor at the end of the text after the input type change.
			newPass.setSelection(newPassword.length());
			showHideImg.setImageResource(showHidePwd ? R.drawable.show_password: R.drawable.hide_password);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		KeyboardUtils.hideKeyboard(getActivity(), newPass);
		
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnUpdatePasswordListener.class, this);
	}
	private void setShowState(EditText editText,boolean isShow) {
		editText.setInputType(isShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
	}

	private void customToast(String str) {
		Toast t = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
		// Centred on screen rather than at the default toast position.
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
	// ----------------------- loading dialog------------------//
	private void showDialog() {
		dialog = new LoadingDialog(getActivity());
		dialog.show();
		dialog.setMessage(getResources().getString(R.string.dialog_commit_text));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		newPassword = newPass.getText().toString().trim();
		// The icon and Save follow the trimmed text, so a field holding only spaces hides the icon
		// and leaves Save disabled.
		newPassClose.setVisibility(newPassword.length()>=1
				?View.VISIBLE:View.GONE);
		
		mSave.setEnabled(newPassword.length()>=1?true:false);
	}
	//-----------------------------listener-------------------------------//
	@Override
	public void onUpdatePassword(Business business) {
		//关闭对话框
		if(dialog!=null){
			// dialog is null when no request was started from this instance, hence the check.
			dialog.dismiss();
		}
		//判断结果
		if(business.isSuccess()){
			popBackStack();
			
		}else{
			int error = business.getCode();
			// Code 2 is reported as a network problem; every other failure code gets the generic
			// failure message.
			if(error==2){
				ErmuApplication.showToast(getString(R.string.network_low));
			} else {
				//抽象错误
				ErmuApplication.showToast(getString(R.string.update_password_failed));
			}
		}
	}
	//检测是否包含中文
	private boolean passMatch(String str) {
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		return m.find();
	}
}
