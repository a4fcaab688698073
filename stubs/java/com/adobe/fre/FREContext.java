package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AIR runtime's extension context. The activity is the one the AIR activity
 * wrapper holds, resources are found by "type.name" in the app's package, and status events,
 * which the runtime would deliver to ActionScript, are kept in statusEvents as "code/level".
 */
public abstract class FREContext {
    public final List<String> statusEvents = new ArrayList<String>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public int getResourceId(String typeDotName) {
        Activity activity = getActivity();
        int dot = typeDotName.indexOf('.');
        if (dot < 0) {
            return 0;
        }
        return activity.getResources().getIdentifier(typeDotName.substring(dot + 1),
                typeDotName.substring(0, dot), activity.getPackageName());
    }

    /**
     * Logs the event and records it in statusEvents; unlike AIR, nothing is delivered to
     * ActionScript.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        Log.i("FREContext", "status event " + code + "/" + level);
        statusEvents.add(code + "/" + level);
    }
}
