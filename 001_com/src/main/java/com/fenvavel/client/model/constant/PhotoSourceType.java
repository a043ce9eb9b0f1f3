/*
 * Photo origin codes: 0 snapshot, 1 alarm picture, 2 AI face, 3 QR code or shared live screenshot.
 */
package com.fenvavel.client.model.constant;

public class PhotoSourceType {
    /** 快拍 */
    public static final int PHOTO_SNAPSHOT = 0;
    /** 报警 */
    public static final int PHOTO_ALARMPIC = 1;
    /** AI人脸*/
    public static final int PHOTO_AIFACE = 2;
    /** 二维码、分享信息截图 */
    public static final int PHOTO_QRCODE_SHARELIVE = 3;




}
