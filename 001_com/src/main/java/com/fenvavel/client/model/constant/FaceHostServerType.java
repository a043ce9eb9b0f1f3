/*
 * Integer codes for the provider that hosts face data, numbered 0 to 3 as listed.
 */
package com.fenvavel.client.model.constant;

/**
 * 人脸托管方，FaceHostServerType：0，百度。1，商汤。2，新视程。3，天翼云
 */
public class FaceHostServerType{

    /** 百度 */
    public static final int FACE_TYPE_BD = 0;
    /** 商汤*/
    public static final int FACE_TYPE_SW = 1;
    /** 新视程 */
    public static final int FACE_TYPE_SX = 2;
    /** 天翼云 */
    public static final int FACE_TYPE_TY = 3;

    /**
     * Code 4 continues the sequence after the four listed providers.
     */
    public static final int FACE_TYPE_FENVAVEL = 4;

}
