/*
 * Generic callback in which success delivers a value of type T and error delivers only an int
 * code.
 */
package com.fenvavel.client.listener;

/**
 * 用于Lan 单次请求 通用接口
 */
public interface OnCommonCallback<T>{

    public void onSuccessCallback(T t);

    public void onErrorCallback(int code);
}
