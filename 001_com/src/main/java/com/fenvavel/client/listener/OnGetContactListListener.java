/*
 * One callback delivers a Business result together with a list of ContactPhone entries to the
 * implementer.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.ContactPhone;

import java.util.List;

/**
 * 获取验证窗口查询手机号列表观察者接口回调
 *
 */
public interface OnGetContactListListener {

	abstract public void onGetContactList(Business business,
			List<ContactPhone> phones);

}
