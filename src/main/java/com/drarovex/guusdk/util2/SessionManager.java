/*
 * Process-wide session state: a lazily created singleton holds the opened activities and an order
 * result, while static fields hold the login flag and the bound floating-view service.
 * startFloatService starts and then binds the service. The shared ServiceConnection stores the
 * bound service in a static field, and show and hide requests do nothing until that callback has
 * run. logout clears the saved uid, sets the flag to 1, unbinds, stops the service if it is listed
 * as running, and hides the view.
 */
package com.drarovex.guusdk.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.drarovex.guusdk.service.FloatViewService;
import com.drarovex.guusdk.vo.OrderResult;

import java.util.LinkedList;
import java.util.List;

public final class SessionManager {
	private static SessionManager instance;
	private static int loginFlag = 1;// 1:未登录
	/**
	 * Set and cleared only by serviceConnection's callbacks. It is null before the first
	 * connection and after a disconnect.
	 */
	private static FloatViewService floatService;

	private static final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			floatService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The bound service must return a FloatViewService.ServiceBinder, or this cast throws
			// ClassCastException.
			floatService = ((FloatViewService.ServiceBinder) service).getService();
		}

	};

	private List<Activity> activities = new LinkedList<>();
	private OrderResult orderResult = new OrderResult();

	/**
	 * Created on the first call, and later calls get the same object, so the activity list builds
	 * up across all callers.
	 */
	public static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	private SessionManager() {
	}

	/**
	 * The shown code only appends activities and never removes them, so finished ones stay listed
	 * and are finished again on later calls.
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	private void exitApp(Context context) {
		isServiceRunning(context, "FloatViewService");
		isServiceRunning(context, "LocalMusicService");
		for (Activity activity : activities) {
			activity.finish();
		}
		System.exit(0);
	}

	/**
	 * Matches the fully qualified name against running services, and calls stopService with an
	 * explicit intent only when a match is found.
	 */
	private static void stopFloatService(Context ctx) {
		if (isServiceRunning(ctx, "com.drarovex.guusdk.service.FloatViewService")) {
			Intent intent = new Intent();
			intent.setClassName(ctx.getApplicationContext(),
					"com.drarovex.guusdk.service.FloatViewService");
			ctx.stopService(intent);
		}
	}

	public void finishActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	public void dismissFloatView() {
		hideFloatView();
	}

	public void logout(Context context) {

		// The constructor replaces UserPrefs' static prefs with the "loginUserSP" file, so the uid
		// there becomes an empty string.
		new UserPrefs(context).putString("uid", "");

		SessionManager.getInstance().setLoginFlag(1);

		// unbindService throws when nothing is bound. The empty catch lets logout go on to stop
		// and hide the service.
		try {
			context.unbindService(serviceConnection);
		} catch (Exception ex) {
		}

		SessionManager.stopFloatService(context);

		// unbindService does not trigger onServiceDisconnected, so floatService still refers to
		// the service here and the hide request reaches it.
		dismissFloatView();
	}

	/**
	 * Resets the flag and hides the view without unbinding or stopping the service, so
	 * showFloatView can bring the view back.
	 */
	public void resetSession() {
		setLoginFlag(1);
		dismissFloatView();

	}

	public static void showFloatView() {
		if (floatService != null) {
			floatService.showView();
		}
	}

	public static void hideFloatView() {
		if (floatService != null) {
			floatService.hideView();
		}
	}

	public static void unbindFloatService(Context ctx) {
		try {
			ctx.unbindService(serviceConnection);
		} catch (Exception ex) {
		}
	}

	private static void unbindFloatServiceQuietly(Context ctx) {
		try {
			ctx.unbindService(serviceConnection);
		} catch (Exception e) {

		}
	}

	public static void startFloatService(Context ctx) {
		try {
			Intent intent = new Intent();
			intent.setClassName(ctx.getApplicationContext(),
					"com.drarovex.guusdk.service.FloatViewService");
			ctx.startService(intent);
			// Starting before binding keeps the service alive after the unbind.
			ctx.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			
		} catch (Exception e) {
			// A failure in either starting or binding is only printed, and floatService keeps its
			// previous value.
			System.out.println("GuuOnCreate::" + e.getMessage());
		}
	}

	/**
	 * Hides and then shows the view on the current service. With no connected service, both calls
	 * do nothing.
	 */
	public void restartFloatView() {
		try {
			hideFloatView();
			showFloatView();
		} catch (Exception exception) {
			System.out.println("LoginException::" + exception.getMessage());
		}

	}

	// 用来判断服务是否运行
	private static boolean isServiceRunning(Context mContext,
			String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 60 running services, so a match beyond that cap reports false.
		// className must equal ComponentName.getClassName exactly.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(60);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only a process whose name equals the package name is checked. Foreground or visible
		// importance counts as in the foreground.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				return appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE;
			}
		}
		return false;
	}

	/**
	 * Reads only the top task. It returns true when that task's top activity belongs to another
	 * package, and false when the activity is this app's or no task is returned.
	 */
	private static boolean isAppInBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> appProcesses = activityManager
				.getRunningTasks(1);
		if (!appProcesses.isEmpty()) {
			ComponentName activity = appProcesses.get(0).topActivity;
			if (activity.getPackageName().equals(context.getPackageName())) {
				return false;
			}
			return true;

		}
		return false;
	}
	
	private static boolean isTopActivity(Context context, String activityName) {
        boolean isTop = false;
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);

        if (tasksInfo != null && tasksInfo.size() > 0) {
            // Compares against the full class name of the top task's top activity. A null context
            // or an empty name returns false before any lookup.
            if (activityName.equals(tasksInfo.get(0).topActivity.getClassName())) {
                isTop = true;
            }
        }

        return isTop;
    }
	/**
	 * The flag is static, so getInstance callers and direct static callers see the same value.
	 */
	public static int getLoginFlag() {
		return loginFlag;
	}

	public static void setLoginFlag(int loginflag) {
		loginFlag = loginflag;
	}

	public OrderResult getOrderResult() {
		return orderResult;
	}

	private void setOrderResult(OrderResult orderResult) {
		this.orderResult = orderResult;
	}

}
