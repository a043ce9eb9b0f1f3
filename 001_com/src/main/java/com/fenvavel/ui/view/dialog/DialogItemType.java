/*
 * Source-retained annotation declaring three int constants used as dialog item types.
 */
package com.fenvavel.ui.view.dialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DialogItemType {
	int TYPE_EDITINFO = 1, TYPE_UNSTORE = 2, TYPE_DELPLAY = 3;
}
