/*
 * Gives plugins empty lifecycle hooks, so each plugin overrides only the ones it needs.
 */
package com.tencent.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of a plugin's lifecycle listener. The GCloud plugin host calls these with its activity's
 * lifecycle; each does nothing unless a plugin overrides it.
 */
public abstract class GCloudAppLifecycleObserver {
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * The form to override when the activity itself is needed; the form above gets only the saved
     * state.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Entries of grantResults line up by index with entries of permissions.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
