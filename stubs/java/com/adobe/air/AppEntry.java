/*
 * Unlike AIR's activity, this one runs no content: it only registers itself with the wrapper and
 * reports its lifecycle states, forwarding no results or keys.
 */
package com.adobe.air;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the AIR runtime's activity, the policy launcher's target. It hands itself to the
 * activity wrapper and dispatches its lifecycle states to the wrapper's listeners; it runs no
 * ActionScript.
 */
public class AppEntry extends Activity {
    private final AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wrapper.setActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        wrapper.dispatchState(AndroidActivityWrapper.ActivityState.STARTED);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        wrapper.dispatchState(AndroidActivityWrapper.ActivityState.RESTARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wrapper.dispatchState(AndroidActivityWrapper.ActivityState.RESUMED);
    }

    @Override
    protected void onPause() {
        wrapper.dispatchState(AndroidActivityWrapper.ActivityState.PAUSED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        wrapper.dispatchState(AndroidActivityWrapper.ActivityState.STOPPED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        wrapper.dispatchState(AndroidActivityWrapper.ActivityState.DESTROYED);
        super.onDestroy();
    }
}
