/*
 * Helpers for logging out or resetting the app: both paths close UI, clear WebView cookies and
 * call the account strategy's logout. resetApp also finishes a still-alive MainActivity, found by
 * reading the framework's private activity records through reflection in getActivities. That
 * lookup walks Application.mLoadedApk, its mActivityThread and that thread's mActivities map,
 * taking each record's activity field. Any reflection failure makes getActivities return null,
 * which the callers treat as no activities.
 */
package com.fenvavel.ui.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.ui.activity.ActivityStack;
import com.fenvavel.ui.fragment.BaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description 退出登录或下线辅助工具
 */

public class LogoutHelper {

    /**
     * 清除cookie并退出登录，并移除托管页面栈
     *
     * @param activity
     */
    public static void clearSession(FragmentActivity activity) {
        // 关闭所有UI
        BaseFragment.popBackAllStack(activity);
        // Cookies are cleared and logout is called after the fragment back stack is popped.
        clearCookiesAndLogout(activity);
    }

    public static void resetApp(Context context, Application application){
        // 关闭所有UI
        ActivityStack.finishAll();
        clearCookiesAndLogout(context);
        // After the tracked activities are finished, any activity whose class name contains
        // MainActivity in the framework's list is finished too.
        finishMainActivity(application);
    }

    private static void clearCookiesAndLogout(Context context) {
        // 清楚WebView session
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // 退出登录
        BusinessManager.getAccountAuthStrategy().logout();
    }

    /**
     * 结束存活的MainActivity
     */
    private static void finishMainActivity(Application application) {
        List<Activity> activities = getActivities(application);
        // A null list from a failed lookup ends the loop at once.
        for (int i = 0; activities != null && i < activities.size(); i++) {
            Activity activity = activities.get(i);
            // Matches any class name containing MainActivity and finishes only the first match.
            if (activity.getComponentName().getClassName().contains("MainActivity")){
                activity.finish();
                break;
            }
        }

    }

    /**
     * MainActivity是否存活
     */
    public static boolean isMainActivityAlive(Application application) {
        List<Activity> activities = getActivities(application);
        for (int i = 0; activities != null && i < activities.size(); i++) {
            Activity activity = activities.get(i);
            if (activity.getComponentName().getClassName().contains("MainActivity")){
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前所有存在的Activity，反射失败时返回null
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static List<Activity> getActivities(Application application) {
        List<Activity> list = new ArrayList<Activity>();
        try{

            //反射取值
            Field mLoadedApk = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApk.setAccessible(true);
            Object mLoadedApkObj = mLoadedApk.get(application);
            Field mActivityThread = mLoadedApkObj.getClass().getDeclaredField("mActivityThread");
            mActivityThread.setAccessible(true);
            Object mActivityThreadObj = mActivityThread.get(mLoadedApkObj);
            Field mActivities = mActivityThreadObj.getClass().getDeclaredField("mActivities");
            mActivities.setAccessible(true);
            Object mActivitiesObj = mActivities.get(mActivityThreadObj);

            // Only a Map value is walked; any other type leaves the list empty rather than null.
            if(mActivitiesObj instanceof Map){
                Map map = (Map)mActivitiesObj;
                Set set = map.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()){
                    Map.Entry mapEntry = (Map.Entry) iterator.next();
                    Object activityRecord = mapEntry.getValue();
                    Field activityField =activityRecord.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Object activityObj =activityField.get(activityRecord);
                    Activity ac = (Activity) activityObj;
                    list.add(ac);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // Callers rely on null here to mean the lookup failed.
            list = null;
        }

        return list;
    }
}
