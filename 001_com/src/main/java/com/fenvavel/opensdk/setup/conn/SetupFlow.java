/*
 * Drives the setup sequence by listening to a SetupStep's status events and starting the next
 * stage after each success: environment check, registration, device connection, configuration,
 * Wi-Fi connection and live fetch. Failure statuses match no case, so the chain stops there. start
 * runs the whole chain. startWithoutConf disables the flow, so after registration each status only
 * cancels the step's timers.
 */
package com.fenvavel.opensdk.setup.conn;

import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;

/**
 * setup的流程控制
 */
public class SetupFlow implements ProgressListener, StatusListener {

    /**
     * When false, onStatus cancels timers instead of advancing; start sets it back to true.
     */
    private boolean enabled = true;
    private SetupStep step;

    public SetupFlow(SetupStep setup) {
        super();

        this.step = setup;

        // The listeners are added in the constructor, so one flow should wrap a given step only
        // once.
        if (step == null) {
            throw new RuntimeException("SetupStep not be null.");
        }

        // step -> flow
        step.addStatusListener(this);
        step.addProgressListener(this);
    }

    public void start(CamDev camDev, CamDevConf camConf) {
        this.enabled = true;

        step.init(camDev, camConf);

        step.startEnvCheck();
    }

    public void startWithoutConf(CamDev camDev) {
        // 没有CamConf的环境下，直接连自动注册
        this.enabled = false;

        step.init(camDev, null);
        step.startRegister();
    }

    public void resume() {
        // 恢复侦测
        step.wakeUp();
    }

    public void stop() {
        step.clearListeners();
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onStatus(SetupStatus status) {
        // 如果可用的时候才执行具体的状态逻辑
        if (!enabled){
            step.cancelTimers();
            return ;
        }

        switch (status) {
            case SETUP_ENV_INITED:
                step.startRegister();
                break;
            case REGISTER_SUCCESS:
            case REGISTED:
                step.startConnectDev();
                break;
            case CONNECT_DEV_SUCCESS:
                step.startConfigDev();
                break;
            case CONF_DEV_SUCCESS:
            case AUTH_DEV_SUCCESS:
                step.startConnectWifi();
                break;
            case CONNECT_WIFI_SUCCESS:
                step.startFetchLive();
                break;
        }
    }
}
