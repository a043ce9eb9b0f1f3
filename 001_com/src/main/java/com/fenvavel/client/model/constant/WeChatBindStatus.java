/*
 * WeChat binding state: -1 unsupported, 0 unbound, 1 bound.
 */
package com.fenvavel.client.model.constant;

public class WeChatBindStatus {
    public static final int BINDING_NO_SUPPORT = -1;
    public static final int NO_BINDING = 0;
    public static final int BINDING_NORMAL = 1;
}
