/*
 * A base activity that ties each panel's lifetime to ViewManager: creation registers it,
 * destruction unregisters it, and sendEvent reports to the core under the panel's name. Subclasses
 * supply that name and the finish and event handlers.
 */
package com.tencent.msdk.framework.msdkview;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that the core reaches by its view name. It is registered with ViewManager while it
 * lives, and sends its events to the core through ViewManager.
 */
public abstract class MSDKViewPanel extends Activity {

    public abstract String getViewName();

    /** Closes the view on the core's request. */
    public abstract void finishView();

    /** Takes an event from the core; ViewManager calls it on the UI thread. */
    public abstract void recvEvent(String info);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after the platform's onCreate has run, so ViewManager only ever holds a
        // created activity.
        ViewManager.getInstance().addView(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the platform's teardown.
        ViewManager.getInstance().removeView(this);
        super.onDestroy();
    }

    /**
     * For a panel whose instances share one name: it is destroyed but stays registered, and
     * removes itself when it finishes on purpose.
     */
    protected void onDestroyNotRemoveView() {
        // Calls Activity.onDestroy directly, skipping this class's onDestroy and with it the
        // removeView call.
        super.onDestroy();
    }

    public void sendEvent(String eventInfo) {
        // The event goes out under VIEW_METHOD_SEND_EVENT with this panel's name as the target.
        ViewManager.getInstance().sendEvent(getViewName(), ViewManager.VIEW_METHOD_SEND_EVENT, eventInfo);
    }
}
