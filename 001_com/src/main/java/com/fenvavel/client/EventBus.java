package com.fenvavel.client;

/**
 * Listeners are keyed by their interface type. sendListener and publishEvent each have an overload
 * that also takes a camera uid, so a call can be scoped to one camera.
 */
public interface EventBus {

    /**
     * 注册监听
     *
     * @param typeEvent 监听接口
     * @param listener 类对象
     */
    <T> void registerListener(Class<T> typeEvent, T listener);

    /**
     * 方法调用
     *
     * @param typeEvent 类
     * @param params 参数
     */
    void sendListener(Class<?> typeEvent, Object... params);

    /**
     * 方法调用
     *
     * @param uid CamUid
     * @param typeEvent 类
     * @param params 参数
     */
    void sendListener(String uid, Class<?> typeEvent, Object... params);

    /**
     * 注销监听
     *
     * @param typeEvent 监听接口
     * @param listener 类对象
     */
    <T> void unRegisterListener(Class<T> typeEvent, T listener);

    /**
     * 定向调用接口方法
     *
     * @param typeEvent 类
     * @param params 参数
     */
    void publishEvent(Class<?> typeEvent, Object... params);

    /**
     * 定向调用接口方法
     *
     * @param uid CamUid
     * @param typeEvent 类
     * @param params 参数
     */
    void publishEvent(String uid, Class<?> typeEvent, Object... params);

}
