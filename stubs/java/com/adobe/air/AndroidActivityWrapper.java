/*
 * Holds one shared wrapper whose activity and listeners are set by hand; in this stub listeners
 * hear only what dispatchState, dispatchResult and dispatchKey pass them, so
 * onConfigurationChanged and onGenericMotionEvent are never called, unlike AIR, whose runtime
 * drives these callbacks itself.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AIR runtime's activity wrapper. It holds the running AIR activity and the
 * listeners that extensions register. The activity (AppEntry) dispatches its lifecycle states; an
 * example playing the runtime hands over results and keys through the dispatch methods.
 */
public class AndroidActivityWrapper {
    public enum ActivityState {
        STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface StateChangeCallback {
        void onActivityStateChanged(ActivityState state);

        void onConfigurationChanged(Configuration config);
    }

    public interface InputEventCallback {
        boolean onKeyEvent(KeyEvent event);

        boolean onGenericMotionEvent(MotionEvent event);
    }

    private static final AndroidActivityWrapper wrapper = new AndroidActivityWrapper();

    private Activity activity;
    private final List<ActivityResultCallback> resultListeners = new ArrayList<ActivityResultCallback>();
    private final List<StateChangeCallback> stateListeners = new ArrayList<StateChangeCallback>();
    private final List<InputEventCallback> inputListeners = new ArrayList<InputEventCallback>();

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return wrapper;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addActivityResultListener(ActivityResultCallback listener) {
        resultListeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultCallback listener) {
        resultListeners.remove(listener);
    }

    public void addActivityStateChangeListner(StateChangeCallback listener) {
        stateListeners.add(listener);
    }

    public void removeActivityStateChangeListner(StateChangeCallback listener) {
        stateListeners.remove(listener);
    }

    public void addInputEventListner(InputEventCallback listener) {
        inputListeners.add(listener);
    }

    public void removeInputEventListner(InputEventCallback listener) {
        inputListeners.remove(listener);
    }

    public void dispatchState(ActivityState state) {
        for (StateChangeCallback listener : new ArrayList<StateChangeCallback>(stateListeners)) {
            listener.onActivityStateChanged(state);
        }
    }

    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultCallback listener : new ArrayList<ActivityResultCallback>(resultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Returns true when a listener consumed the key. */
    public boolean dispatchKey(KeyEvent event) {
        for (InputEventCallback listener : new ArrayList<InputEventCallback>(inputListeners)) {
            if (listener.onKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
