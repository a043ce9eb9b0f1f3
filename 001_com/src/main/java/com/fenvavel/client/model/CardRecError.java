/*
 * Lists the results of reading recordings from a device card or NAS, each with a message and an
 * int code equal to its declaration position. getName(int) maps a code back to its message.
 */
package com.fenvavel.client.model;

public enum CardRecError {
    SUCCESS("获取录像成功，卡可读可写",0),//0
    NET_ERROR("网络异常",1), //1
    NET_DIFFER("不在同一局域网内",2),//2
    CARD_FAIL("获取卡信息异常",3),//3
    NO_CARD("未检测到SD-Card",4),//4
    CARD_EXCEPTION("SD卡异常－只读",5),//5
    UNKNOWN_ERROR("SD-Card未知错误",6),//6
    DATE_FAIL("获取时间面板失败",7),//7
    DATE_SUCCESS("获取日期面板成功",8),//8
    DATA_FAIL("获取卡录数据失败",9),//9
    DATA_EXCEPTION("获取卡录数据异常",10),//10
    DATA_SUCCESS("获取数据成功",11),//11
    DEVICE_CLOSE("设备关机",12),//12
    NO_DATA("暂无录像",13),//13
    NO_NAS("NAS关闭或未初始化等",14),//14
    NEITHER_DEV("未插SD卡和未配置NAS",15),//15
    NO_PREPARE("设备正在准备中",16),//16
    NEED_FORMAT("设备需要格式化",17);//17

    private String name ;
    private int index ;
    private CardRecError(String name , int index){
        this.name = name ;
        this.index = index ;
    }

    /**
     * 获取录像错误message
     * @param index
     * @return
     */
    public static String getName(int index) {

        // Linear scan over all constants; a code with no match, such as 18 or -1, yields null.
        for (CardRecError e : CardRecError.values()) {
            if (e.getIndex() == index) {
                return e.name;
            }
        }
        return null;
    }

    /**
     * 获取错误message
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 设置Name
     * @param name
     */
    public void setName(String name) {
        // Each enum constant is one shared instance, so setName and setIndex change the value
        // everywhere in the process.
        this.name = name;
    }

    /**
     * 获取下标
     * @return
     */
    public int getIndex() {
        return index;
    }

    /**
     * 设置下标
     * @param index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /* 比较下标与另一项的序号 */
    public boolean isEquals(CardRecError error) {
        // Compares this constant's code with the other constant's position. With the declared
        // codes this holds only for the same constant, for example NO_CARD code 4 against NO_CARD
        // ordinal 4. A null argument throws NullPointerException.
        return this.getIndex() == error.ordinal();
    }
}
