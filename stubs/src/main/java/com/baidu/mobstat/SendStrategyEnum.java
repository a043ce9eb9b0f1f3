// Stand-in for Baidu Mobstat's log sending strategy.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    SET_TIME_INTERVAL
}
