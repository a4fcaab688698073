/*
 * Bridges the AIR runtime to IDSManager. The constructor registers this context for activity
 * results, activity state changes and input events, then hands it to IDSManager. Activity results,
 * key events and lifecycle states are forwarded to IDSManager with the wrapped activity.
 * Configuration changes and generic motion events are ignored. dispose removes the three listeners
 * and clears the shared context in NativeExtension, so a later createContext builds a new one.
 */
package com.talvetro.nativelib;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.LifeCycle;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class NativeContext  extends FREContext implements LifeCycle{
	private AndroidActivityWrapper activityWrapper;
	private boolean hasStarted = false;
	public NativeContext()
	{
		IDSManager.getInstance().Debug("NativeContext !!!");

		activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

		// Listeners are added once per instance. NativeExtension reuses one instance until it is
		// disposed, so they are not added twice while it lives.
		activityWrapper.addActivityResultListener(this);

		activityWrapper.addActivityStateChangeListner(this);

		activityWrapper.addInputEventListner(this);

		IDSManager.getInstance().setFREContext(this);

	}
	@Override
	public void dispose() {
		if (activityWrapper != null) {
			activityWrapper.removeActivityResultListener(this);
			activityWrapper.removeActivityStateChangeListner(this);
			activityWrapper.removeInputEventListner(this);
		}
		// The shared field is cleared only if it still points at this instance, so disposing an
		// old context leaves a newer one in place.
		if (NativeExtension.context == this) {
			NativeExtension.context = null;
		}
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		// AIR calls GetNativeDataFunction by the name getNativeData. A new map and a new function
		// object are built on every call.
		functionMap.put("getNativeData", new GetNativeDataFunction());

		return functionMap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("ANE", "onActivityResult");
		IDSManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Returning false leaves motion events unhandled by this context.
		return false;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		// The boolean from IDSManager decides whether the key event counts as handled.
		return IDSManager.getInstance().onKeyEvent(event, activityWrapper.getActivity());
	}

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		Log.i("NativeContext", "onActivityStateChanged");
		switch (state) {
			case RESUMED:
				IDSManager.getInstance().onResume(activityWrapper.getActivity());
				break;
			case STARTED:
				IDSManager.getInstance().onStart(activityWrapper.getActivity());
				hasStarted = true;
				break;
			case RESTARTED:
				IDSManager.getInstance().onRestart(activityWrapper.getActivity());
				break;
			case PAUSED:
				IDSManager.getInstance().onPause(activityWrapper.getActivity());
				break;
			case STOPPED:
				IDSManager.getInstance().onStop(activityWrapper.getActivity());
				break;
			case DESTROYED:
				IDSManager.getInstance().onDestroy(activityWrapper.getActivity());
				break;
			default:
				break;
		}
	}



}
