/*
 * Cloud recording kinds: 0 ordinary recording, 1 alarm recording.
 */
package com.fenvavel.client.model.constant;

public class CloudRecType {
    /** 0：普通录像 */
    public static final int COMMON_REC = 0;
    /** 1：报警录像 */
    public static final int EVENTS_REC = 1;
}
