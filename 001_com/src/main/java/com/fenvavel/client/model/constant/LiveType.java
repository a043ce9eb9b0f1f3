/*
 * Live stream protocol tags, kept as the lowercase strings p2p and rtmp.
 */
package com.fenvavel.client.model.constant;

public class LiveType {

    /** p2p直播标识 */
    public static final String P2P = "p2p";
    /** rtmp直播标识 */
    public static final String RTMP = "rtmp";
}
