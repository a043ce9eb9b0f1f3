/*
 * Serializable description of a device choice: a name, an image id, a Wi-Fi connection flag, a
 * product string and a tip resource id, set through one constructor and then changed by setters.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

public class ChoiceDevice implements Serializable {

    private String name; // 名字
    private int imageId; // 图片id
    private boolean isWifiConn;
    private String product;
    private int resTip;// 提示文件
    
    /**
     * Parameters map in order: app to name, id to imageId, conn to isWifiConn, conf to product and
     * tips to resTip.
     */
    public ChoiceDevice(String app, int id, boolean conn, String conf, int tips) {
        this.name = app;
        this.imageId = id;
        this.isWifiConn = conn;
        this.product = conf;
        this.resTip = tips;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public boolean isWifiConn() {
        return isWifiConn;
    }

    public void setWifiConn(boolean isWifiConn) {
        this.isWifiConn = isWifiConn;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getResTip() {
        return resTip;
    }

    public void setResTip(int resTip) {
        this.resTip = resTip;
    }
}
