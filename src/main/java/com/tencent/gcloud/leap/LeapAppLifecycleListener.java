/*
 * Receives the host activity's lifecycle callbacks as a GCloudAppLifecycleObserver and mostly just
 * logs each event under a fixed tag. The two-argument onCreate is the only callback with an
 * effect: it hands the activity to TX.Instance.Initialize, so that setup depends on the host
 * forwarding the activity-aware create event. onPause and onResume have empty bodies.
 * onActivityResult and onNewIntent log without reading their intents.
 */
package com.tencent.gcloud.leap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tencent.gcloud.plugin.GCloudAppLifecycleObserver;
import com.tencent.lbase.TX;

import java.util.ArrayList;
import java.util.List;

public class LeapAppLifecycleListener extends GCloudAppLifecycleObserver {

    private static final String TAG = "LeapAppLifecycleListener";

    private boolean bEnableRequestPermission = false;

    private static final int REQUEST_CODE_ASK_PERMISSION = 100;

    public void setEnableRequestPermission(boolean flag)
    {
        bEnableRequestPermission = flag;
    }

    /**
     * This Bundle-only overload only logs. A host that forwards only this form of onCreate never
     * reaches the TX initialization done in the two-argument overload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("LeapAppLifecycle","onCreate");
    }

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
        Log.i("LeapAppLifecycle","onCreate args 2");
        // This is the only place in the listener that initializes TX, and it runs on every
        // activity-aware create event the host forwards. Repeated creates therefore call
        // Initialize again with the new activity.
        TX.Instance.Initialize(act);
    }

    @Override
    public void onStart() {
        Log.i("LeapAppLifecycle","onStart");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {
        Log.i("LeapAppLifecycle","onStop");
    }

    @Override
    public void onDestroy() {
        Log.i("LeapAppLifecycle","onDestroy");
    }

    @Override
    public void onRestart() {
        Log.i("LeapAppLifecycle","onRestart");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("LeapAppLifecycle","onActivityResult");

    }

    private void RequestPermission(Activity act,List<String> permissionList, int requestCode)
    {
        if( null==act || null==permissionList )
        {
            return ;
        }

        List<String> permissionNeeded = new ArrayList<String>();
        for(int i=0;i<permissionList.size();i++) {
            String permission = permissionList.get(i);
            if(null==permission
                    || PackageManager.PERMISSION_GRANTED==ContextCompat.checkSelfPermission(act.getApplicationContext(), permission) ) {
                continue;
            }
            permissionNeeded.add(permission);
        }

        if(permissionNeeded.size()>0) {
            ActivityCompat.requestPermissions(act, permissionNeeded.toArray(new String[permissionNeeded.size()]), requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        Log.i("LeapAppLifecycle","onRequestPermissionsResult: "+requestCode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i("LeapAppLifecycle","onNewIntent");
    }
}
