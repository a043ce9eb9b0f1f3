/*
 * Tracks a camera firmware upgrade as a device id, a status code and a start time that defaults to
 * the moment the object is built. Outside code creates instances only through build. The setters
 * for status and start time return this so calls can be chained, and fromCopy overwrites all three
 * fields from another instance.
 */
package com.fenvavel.client.model.viewmodel;

import com.fenvavel.client.model.Copyable;

public class CamUpdateStatus implements Copyable {

  private String deviceid;
  private int status;
  private long upgradeST = System.currentTimeMillis();// 升级开始时间

  private CamUpdateStatus(String deviceid) {
    this.deviceid = deviceid;
  }

  public static CamUpdateStatus build(String deviceid) {
    CamUpdateStatus status = new CamUpdateStatus(deviceid);
    return status;
  }

  @Override
  public void fromCopy(Object source) {
    if (source == null) {
      throw new NullPointerException("Source not be null.");
    }
    // A non-null source that is not a CamUpdateStatus fails here with a ClassCastException.
    CamUpdateStatus src = (CamUpdateStatus) source;
    this.deviceid = src.getDeviceid();
    this.status = src.getStatus();
    this.upgradeST = src.upgradeST;
  }

  public long getUpgradeConsumTime() {
    // Elapsed milliseconds since upgradeST. A start 4000 ms ago gives 4000, and a start time set
    // in the future gives a negative value.
    return System.currentTimeMillis() - upgradeST;
  }

  public CamUpdateStatus setStatus(int status) {
    this.status = status;
    return this;
  }

  public CamUpdateStatus setUpgradeST(long upgradeST) {
    this.upgradeST = upgradeST;
    return this;
  }

  public String getDeviceid() {
    return deviceid;
  }

  public void setDeviceid(String deviceid) {
    this.deviceid = deviceid;
  }

  public int getStatus() {
    return status;
  }

  @Override
  public String toString() {
    return "CamUpdateStatus{" + "deviceid='" + deviceid + '\'' + ", status=" + status
        + ", upgradeST=" + upgradeST + '}';
  }

}
