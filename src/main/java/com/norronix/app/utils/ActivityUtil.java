/*
 * Reports whether this app's process is currently in the foreground by scanning the processes that
 * ActivityManager lists as running. The answer is false when that list is null, or when no entry
 * both has foreground importance and carries this app's package name.
 */
package com.norronix.app.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 查看应用是否在前台
 */
public class ActivityUtil {
	
	
	/**
	 * 查看应用是否在前台
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		boolean isOnForeground = false;
		
	    ActivityManager activityManager = 
	    		(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    // getRunningAppProcesses can return null; that case is answered as not in the foreground.
	    if (appProcesses == null) {
	        return isOnForeground;
	    }
	    
	    String packageName = context.getPackageName();
	    
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	    	// Only a process whose name equals the package name counts.
	    	if ( appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
	    		// The first match settles the answer, so the loop stops there.
	    		isOnForeground = true;
	    		break;
	    	}
	    }
	    return isOnForeground;
	}
}
