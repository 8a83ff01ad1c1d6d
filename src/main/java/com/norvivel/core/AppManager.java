/*
 * Keeps a process-wide stack of live activities so any code can find the top one, look one up by
 * class, finish one or all, or exit the app. The stack is a static field created lazily by the
 * first pushActivity call, which BaseActivity makes in onCreate, and BaseActivity's finish removes
 * the activity again. Methods other than pushActivity and getActivity read the stack directly, so
 * they need at least one push first.
 */
package com.norvivel.core;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * @description: Activity 管理类
 */

public class AppManager {
    /**
     * Static, so it is shared by all callers whichever instance they hold; the top is the most
     * recently pushed activity.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 当前最新的Activity
     *
     * @return
     */
    public static Activity currentActivity() {
        // Returns null when the stack is empty or its top entry is null.
        if (!activityStack.empty()) {
            Activity activity = activityStack.lastElement();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 添加当前的Activity
     *
     * @param activity
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 移除当前的Activity
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 弹出当前的Activity
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        // An activity that is already finishing is skipped entirely, so it is not removed from the
        // stack here either.
        if (activity != null && !activity.isFinishing()) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 弹出栈顶的Activity，并结束新的栈顶Activity
     */
    public void popActivity() {
        // Drops the top entry without finishing it, then finishes whatever is now on top; with
        // stack [A, B, C], C is dropped and B is finished and removed, leaving [A].
        activityStack.pop();
        if (!activityStack.empty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    /**
     * 结束当前Activity
     */
    public void finishCurrentActivity() {
        Activity act = activityStack.lastElement();
        finishActivity(act);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        // A copy, since finishActivity removes from the stack while this loops.
        for (Activity activity : new java.util.ArrayList<Activity>(activityStack)) {
            if (activity != null) {
                finishActivity(activity);
            }
        }
        // Clears any entries the loop skipped, such as nulls or activities that were already
        // finishing.
        activityStack.clear();
    }

    /**
     * 获取指定的Activity
     *
     * @param cls
     * @return
     */
    public static Activity getActivity(Class<?> cls) {
        if (activityStack != null)
            for (Activity activity : activityStack) {
                // Matches the exact runtime class, not subclasses, and returns the entry nearest
                // the bottom, since a Stack iterates from its oldest element.
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        return null;
    }

    /**
     * 结束指定类名的Activity
     *
     * @param cls
     */
    public void finishActivity(Class<?> cls) {
        // Only the first, oldest match is finished; the break also ends the iteration right after
        // finishActivity has removed that entry from the stack.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                break;
            }
        }
    }

    /**
     * 退出应用程序
     *
     * @param context
     */
    public void exitApp(Context context) {
        try {
            finishAllActivities();
            // Activities are finished before the process is killed; any exception along the way is
            // caught and ignored.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
        }
    }
}
