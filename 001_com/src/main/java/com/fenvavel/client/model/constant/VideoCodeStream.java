/*
 * Stream quality codes: 0 smooth, 1 high, 2 ultra clear.
 */
package com.fenvavel.client.model.constant;

/** 码流,0:流畅 1:高清 2:超清 */
public class VideoCodeStream {
    public static final int FLUENCY = 0;
    public static final int HIGH_DEFINITION = 1;
    public static final int ULTRA_CLEAR = 2;
    /**
     * 3 is not a quality; it marks a failed read.
     */
    public static final int GET_ERROR = 3;
}
