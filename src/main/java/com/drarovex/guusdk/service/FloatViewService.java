/*
 * Keeps one FloatView for the life of the service and lets bound clients show or hide it. onBind
 * hands out the binder made at start, which is null if onStartCommand has not run yet. showView
 * and hideView do nothing without a view, and onDestroy tears the view down.
 */
package com.drarovex.guusdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.drarovex.guusdk.view.FloatView;

import java.lang.ref.WeakReference;

public class FloatViewService extends Service {

	private FloatView floatView;
	private IBinder binder;

	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Only the first start creates the view and binder. A repeat start returns START_STICKY, and
	 * the first returns START_REDELIVER_INTENT.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (floatView != null) {
			return START_STICKY;
		}
		floatView = new FloatView(this);
		binder = new ServiceBinder(this);
		
		return START_REDELIVER_INTENT;
	}

	 public final class ServiceBinder extends Binder
	  {
	    /**
	     * Held weakly so the binder does not keep the service alive; getService can return null
	     * once the service has been collected.
	     */
	    private final WeakReference<FloatViewService> serviceRef;

	    ServiceBinder(FloatViewService service)
	    {
	      this.serviceRef = new WeakReference<>(service);
	    }

	    public final FloatViewService getService()
	    {
	      return this.serviceRef.get();
	    }
	  }
	
	public final void showView()
  {
    if (this.floatView != null)
      this.floatView.show();
  }

  public final void hideView()
  {
    if (this.floatView != null)
      this.floatView.hide();
  }
	
	public void onDestroy() {
		System.out.println("service_destroy");
		super.onDestroy();
		if (floatView != null) {
			floatView.destroy();
		}
	}
}
