/*
 * Keeps a static stack of pushed activities; finishAll blocks the calling thread for 300 ms, then
 * pops and finishes them newest first until the stack is empty.
 */
package com.fenvavel.ui.activity;

import android.app.Activity;
import android.os.SystemClock;

import java.util.Stack;

public class ActivityStack {
	
	static Stack<Activity> activityStack = new Stack<>();
	
	public static void push(Activity act){
		activityStack.push(act);
	}
	
	public static void finishAll(){
		SystemClock.sleep(300);
		while (!activityStack.isEmpty()) {
			Activity ac = activityStack.pop();
			ac.finish();
		}
	}
}
