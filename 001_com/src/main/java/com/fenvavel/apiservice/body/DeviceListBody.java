/*
 * Holds the parameters of a paged device-list request. The constructor copies its arguments as
 * given, except page and count, which fall back to defaults when they are not positive.
 */
package com.fenvavel.apiservice.body;

public class DeviceListBody {
    private String method; // devicelist
    private int device_type; // 设备类型，默认7（所有支持的设备类型）
    private String data_type; // 0 : 不关联获取任何其他信息 1 : 获取云空间信息/OSS信息/设备设置信息/报警/physical_status/sensor
                              // 信息(请求耗时) 2 : 获取云空间信息/OSS信息/设备设置信息/physical_status/sensor
                              // 信息（去除报警信息） 3 : 获取设备设置信息(轻量化) 4 : 获取sensor和physical_status信息
                              // 5 : 获取云空间信息/OSS信息/physicial信息
    private String list_type; // string : all（默认，所有设备即拥有或被分享的设备） | own（拥有的设备） | share（被分享的设备）
    private int page;
    private int count;
    private String access_token;

    public DeviceListBody(String method, int device_type, String data_type, String list_type, int page, int count,
            String access_token) {
        this.method = method;
        this.device_type = device_type;
        this.data_type = data_type;
        this.list_type = list_type;
        // A page of zero or less becomes 1, so paging starts at 1; for example, page 0 gives 1 and
        // page -3 also gives 1.
        this.page = page <= 0 ? 1 : page;
        // A count of zero or less becomes 10, and a positive count passes through with no upper
        // limit; for example, 500 stays 500.
        this.count = count <= 0 ? 10 : count;
        this.access_token = access_token;
    }
}
