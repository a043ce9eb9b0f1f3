/*
 * Swaps the main thread's Instrumentation for this subclass, which copies the replaced object's
 * instance fields and passes finish on to it. Until ErmuApplication reports it is initialized,
 * each activity class not yet in the created list is started as WaitingActivity instead, with the
 * real class name in a "target" extra. Classes that are launched normally are added to that list.
 */
package com.fenvavel.ui.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import com.fenvavel.client.ErmuApplication;
import com.fenvavel.multidex.Hack.HackSupport;
import com.fenvavel.multidex.Hack.MainThreadHack;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class InstrumentationHook extends Instrumentation {
    /*
     * 已创建过的Activity
     */
    private List<String> createdActivities = new ArrayList<String>();
    /*
     * 被替换的 Instrumentation
     */
    private Instrumentation base;

    public static void installInstrumentation() {
        try {
            HackSupport.init();
            Instrumentation instrumentation = new InstrumentationHook();
            Object obj = MainThreadHack.getOnMainThread();
            Field sCurrentActivityThreadField = obj.getClass().getDeclaredField("mInstrumentation");
            sCurrentActivityThreadField.setAccessible(true);
            // the hook takes over the state of the instrumentation it replaces (thread, contexts)
            Instrumentation base = (Instrumentation) sCurrentActivityThreadField.get(obj);
            ((InstrumentationHook) instrumentation).base = base;
            for (Field field : Instrumentation.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(instrumentation, field.get(base));
                }
            }
            // The swap is the last step, so a failure in any earlier step leaves the original
            // instrumentation in place; the exception is only printed.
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
            intent.putExtra("target", className);
            className = WaitingActivity.class.getName();
        } else {
            // The class is recorded each time it is created normally, so a name can appear more
            // than once; contains() needs only one entry.
            createdActivities.add(className);
        }
        return super.newActivity(cl, className, intent);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        base.finish(resultCode, results);
    }
}
