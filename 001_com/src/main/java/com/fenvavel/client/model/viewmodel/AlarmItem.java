/*
 * Holds one camera's entry for an alarm view: its device id, its name, a status code and its
 * latest CamAlarm. Equality and hashing use only the device id, so two items for the same device
 * match in sets and maps whatever their other fields hold. A status of 0 means offline, and when
 * the status is positive, bit value 4 tells powered on from powered off.
 */
package com.fenvavel.client.model.viewmodel;

import com.fenvavel.client.model.CamAlarm;

public class AlarmItem  {

  /**
   * 设备id
   */
  private String deviceId;

  /**
   * 设备名称
   */
  private String deviceName;

  /**
   * 设备状态
   */
  private int status;

  private CamAlarm camAlarm;

  @Override
  public int hashCode() {
    // A null id hashes to 31, which agrees with equals treating two null ids as equal.
    return (getDeviceId() == null ? 0 : getDeviceId().hashCode()) + 31;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    String deviceId = ((AlarmItem) obj).getDeviceId();
    if (this.deviceId != null && !this.deviceId.equals(deviceId)) {
      return false;
    }
    return this.deviceId != null || deviceId == null;
  }

  /**
   * 是否离线
   */
  public boolean isOffline() {
    return status == 0;
  }

  /**
   * 是否开机
   */
  public boolean isPowerOn() {
    // Example: status 5 has bit 4 set, so it is on, while status 3 is off. Status 0 or a negative
    // value makes both this and isPowerOff false.
    return status > 0 && (status & 4) == 4;
  }

  /**
   * 是否关机
   */
  public boolean isPowerOff() {
    return status > 0 && (status & 4) == 0;
  }


  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public CamAlarm getCamAlarm() {
    return camAlarm;
  }

  public void setCamAlarm(CamAlarm camAlarm) {
    this.camAlarm = camAlarm;
  }
}
