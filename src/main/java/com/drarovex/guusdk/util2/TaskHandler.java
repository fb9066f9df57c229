/*
 * A Handler subclass whose constructor sets the two type fields to 1 and 2 and both queues to
 * null. The private getters hand back these same values. The no-argument Handler constructor ties
 * it to the calling thread's Looper.
 */
package com.drarovex.guusdk.util2;

import android.os.Handler;

import java.util.Queue;

public final class TaskHandler extends Handler {
	private final int typeOne;
	private final int typeTwo;
	private final Queue<Runnable> taskQueue;
	private final Queue<Runnable> secondaryQueue;
	private final static int getTypeOne() {
		return 1;
	}
	private final static int getTypeTwo() {
		return 2;
	}
	private final Queue<Runnable> getTaskQueue() {
		return taskQueue;
	}
	private final Queue<Runnable> getSecondaryQueue() {
		return secondaryQueue;
	}
	public TaskHandler() {
		this.typeOne=1;
		this.typeTwo=2;
		this.taskQueue=null;
		this.secondaryQueue=null;
	}
}
