/*
 * Holds the parameters of a device pair or register request. The constructor copies every argument
 * unchanged, with no defaults or checks, so the caller must supply the method value and valid IDs.
 */
package com.fenvavel.apiservice.body;

public class RegisterDevBody {

    private String method; // 固定值：pair|register
    private String deviceid; // string : 校验过的设备id ,用于绑定
    private int device_type; // 设备类型
    /**
     * Any int is accepted here; codes outside the listed ones are not rejected.
     */
    private int connect_type; // 连接类型 取值0：wifi 1：有线 2：3G/4G
    private String connect_did; // 连接附加描述
    private String desc; // 设备备注名称 。当需要绑定设备时，此字段的值，系统会根据输入转换成组合名称。
                         // 设备原有名称+’(‘+此字段的值+’)’
    private String access_token;

    public RegisterDevBody(String method, String deviceid, int device_type, int connect_type, String connect_did,
            String desc, String access_token) {
        this.method = method;
        this.deviceid = deviceid;
        this.device_type = device_type;
        this.connect_type = connect_type;
        this.connect_did = connect_did;
        this.desc = desc;
        this.access_token = access_token;
    }

}
