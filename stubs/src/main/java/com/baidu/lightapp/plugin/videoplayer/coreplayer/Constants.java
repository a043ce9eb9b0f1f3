// Stands in for the Baidu light-app live player's constants.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

public class Constants {
    public enum LOGLEVEL { LOG_LEVEL_D, LOG_LEVEL_I, LOG_LEVEL_W, LOG_LEVEL_E }
}
