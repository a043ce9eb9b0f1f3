package com.fenvavel.ui.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.fenvavel.client.ErmuApplication;
import com.fenvavel.multidex.Hack.HackSupport;
import com.fenvavel.multidex.Hack.MainThreadHack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InstrumentationHook extends Instrumentation {
    /*
     * 已创建过的Activity
     */
    private List<String> createdActivities = new ArrayList<String>();

    /**
     * Replaces mInstrumentation on the main-thread object with this hook through reflection. Any
     * failure is only printed, and the existing instrumentation stays.
     */
    public static void installInstrumentation() {
        try {
            HackSupport.init();
            Instrumentation instrumentation = new InstrumentationHook();
            Object obj = MainThreadHack.getOnMainThread();
            Field sCurrentActivityThreadField = obj.getClass().getDeclaredField("mInstrumentation");
            sCurrentActivityThreadField.setAccessible(true);
            sCurrentActivityThreadField.set(obj, instrumentation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        // 如果应用尚未初始化，且该Activity未创建过，则改为打开等待页
        if (!ErmuApplication.isInitialized() && !createdActivities.contains(className)) {
            className = WaitingActivity.class.getName();
        } else {
            createdActivities.add(className);
        }
        return super.newActivity(cl, className, intent);
    }
}
