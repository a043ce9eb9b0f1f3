/*
 * Implements DateTimePickerDialog.DateSelectListener by ignoring the selected date entirely.
 */
package com.fenvavel.ui.util;

import java.util.Date;

/**
 * @Description 空callback
 */

public class EmptyDateCallback implements DateTimePickerDialog.DateSelectListener {

  @Override
  public void onDateSelected(Date date) {

  }
}
