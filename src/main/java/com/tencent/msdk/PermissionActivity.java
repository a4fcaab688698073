/*
 * Requests one runtime permission for a caller that starts it with extras, logs the request and
 * the answer, then closes. Nothing is passed back to the starter; the result only reaches the log.
 */
package com.tencent.msdk;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.msdk.framework.mlog.MLog;

/**
 * Asks for the permission named by the "permission" extra with the "requestCode" extra, then
 * finishes once Android answers.
 */
public class PermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra("permission");
        // If the extra is missing, the code defaults to 0.
        int requestCode = getIntent().getIntExtra("requestCode", 0);
        MLog.i("request " + permission + " code:" + requestCode + " extra:" + getIntent().getStringExtra("extra"));
        requestPermissions(new String[] {permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MLog.i("permission result code:" + requestCode + " granted:"
                + (grantResults.length > 0 && grantResults[0] == 0));
        finish();
    }
}
