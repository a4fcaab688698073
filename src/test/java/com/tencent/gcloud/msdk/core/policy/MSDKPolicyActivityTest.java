/*
 * Tests MSDKPolicyActivity, the launcher screen that collects policy consent and two permissions
 * before starting AppEntry. Each test starts it with the manifest's launch intent plus a from
 * extra, clicks its buttons and answers permission requests through the platform's hidden dispatch
 * method. Tests then check the MSDK_POLICY_PREFERENCES flags, the TDataMaster recorder and the
 * next started activity. The stored consent, permission confirmation and policy version decide
 * whether a start goes straight to AppEntry or shows the policy again. The first start of a
 * version also empties the app's data folders.
 */
package com.tencent.gcloud.msdk.core.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.adobe.air.AppEntry;
import com.talvetro.nativelib.R;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.tdm.TDataMaster;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MSDKPolicyActivityTest {
    /**
     * The two permissions the activity requests, in the order it asks for them; answers pass their
     * results in the same order.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // TDataMaster is a single instance whose event list would otherwise carry events over from
        // earlier tests.
        TDataMaster.getInstance().events.clear();
    }

    private SharedPreferences policyPrefs() {
        return app.getSharedPreferences("MSDK_POLICY_PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * The launch intent comes from the manifest and gets a from extra, so assertStartedTarget can
     * check that extras reach the target.
     */
    private MSDKPolicyActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra("from", "launcher");
        ActivityController<MSDKPolicyActivity> controller =
                Robolectric.buildActivity(MSDKPolicyActivity.class, launch);
        return controller.setup().get();
    }

    private static String text(MSDKPolicyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the pending permission request as Android does, one result per permission. */
    private static void answer(MSDKPolicyActivity activity, String[] permissions, int... results) throws Exception {
        // Names and results are packed under the PackageManager extras, which is the form
        // dispatchRequestPermissionsResult reads, so the activity's own result handling runs.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The dispatch method is not public, so reflection with setAccessible is used; the request
        // code is taken from the last recorded request so that it matches what the activity asked
        // for.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(activity, shadowOf(activity).getLastRequestedPermission().requestCode, data);
    }

    private static void assertStartedTarget(MSDKPolicyActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The target must be AppEntry, it must carry the launcher's from extra, and the policy
        // screen must be finishing.
        assertEquals(AppEntry.class.getName(), next.getComponent().getClassName());
        assertEquals("launcher", next.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentAndPermissionsLeadToTheTarget() throws Exception {
        MSDKPolicyActivity activity = start();
        assertTrue(text(activity, R.id.msdk_policy_content_tv).contains("Privacy policy"));
        // Before consent the device-info flag is FALSE, not null, which shows the activity set it
        // off on start.
        assertEquals(Boolean.FALSE, TDataMaster.getInstance().deviceInfoEnabled);

        activity.findViewById(R.id.msdk_policy_confirm_btn).performClick();
        // Agreeing must store the consent flag, enable device info and sensitive collection, and
        // show the permission layout, all in one click.
        assertTrue(policyPrefs().getBoolean("MSDK_POLICY_ALLOWED", false));
        assertEquals(Boolean.TRUE, TDataMaster.getInstance().deviceInfoEnabled);
        assertTrue(MSDKSensitive.getCouldCollectSensitiveInfo());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msdk_perimission_layout).getVisibility());
        assertTrue(text(activity, R.id.msdk_permission_content_tv).contains("Permissions"));

        activity.findViewById(R.id.msdk_permission_confirm_btn).performClick();
        assertTrue(policyPrefs().getBoolean("MSDK_PERMISSION_CONFIRMED", false));
        assertEquals(Arrays.asList(PERMISSIONS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The grant is recorded in the shadow application before the answer, so any later check of
        // the granted state agrees with the answered results.
        shadowOf(app).grantPermissions(PERMISSIONS);
        answer(activity, PERMISSIONS, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertStartedTarget(activity);

        // Only the last recorded event is checked; it must carry 2003 and the
        // MSDK_POLICY_ACTIVITY_EVENT name.
        Object[] last = TDataMaster.getInstance().events.get(TDataMaster.getInstance().events.size() - 1);
        assertEquals(2003, last[0]);
        assertEquals("MSDK_POLICY_ACTIVITY_EVENT", last[1]);
        assertTrue(TDataMaster.getInstance().initialized);
    }

    @Test
    public void rejectFinishesAndStoresNothing() {
        MSDKPolicyActivity activity = start();
        // Rejecting must finish the activity without writing any key or starting a target.
        activity.findViewById(R.id.msdk_policy_reject_btn).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(policyPrefs().contains("MSDK_POLICY_ALLOWED"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void denialShowsTheSecondLayoutWithRetrySettingsAndQuit() throws Exception {
        MSDKPolicyActivity activity = start();
        activity.findViewById(R.id.msdk_policy_confirm_btn).performClick();
        activity.findViewById(R.id.msdk_permission_confirm_btn).performClick();
        // Denying both permissions shows the second layout in place of the first, which becomes
        // INVISIBLE rather than GONE.
        answer(activity, PERMISSIONS, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        View second = activity.findViewById(R.id.msdk_perimission_layout_second);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.msdk_perimission_layout).getVisibility());
        assertTrue(text(activity, R.id.msdk_permission_second_content_tv).contains("Permissions"));

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.msdk_permission_second_confirm_btn).performClick();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));
        assertEquals(app.getString(R.string.msdk_permission_layout_second_request_permission_msg),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.msdk_permission_second_confirm_btn).isEnabled());

        // Only the still-missing permission is asked for again.
        shadowOf(app).grantPermissions(PERMISSIONS[0]);
        // With the first permission granted and the second denied, the retry button is enabled
        // again, and the next retry must ask only for the second permission.
        answer(activity, PERMISSIONS, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertTrue(activity.findViewById(R.id.msdk_permission_second_confirm_btn).isEnabled());
        activity.findViewById(R.id.msdk_permission_second_confirm_btn).performClick();
        assertEquals(Arrays.asList(PERMISSIONS[1]),
                Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));

        // The settings button must open this app's details page, which is identified by a package:
        // data URI.
        activity.findViewById(R.id.msdk_permission_second_setting_btn).performClick();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        activity.findViewById(R.id.msdk_permission_second_quit_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSettledLaterStartGoesStraightToTheTarget() {
        // Stored consent, permission confirmation and version 1, with both permissions granted,
        // count as settled, so the start forwards to the target at once.
        policyPrefs().edit().putBoolean("MSDK_POLICY_ALLOWED", true)
                .putBoolean("MSDK_PERMISSION_CONFIRMED", true).putInt("MSDK_POLICY_VERSION", 1).commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
        assertStartedTarget(start());
    }

    @Test
    public void aRaisedPolicyVersionAsksForConsentAgain() {
        // A stored version of 0 is below the activity's version. Consent is cleared and the
        // version raised to 1, while the permission confirmation is kept.
        policyPrefs().edit().putBoolean("MSDK_POLICY_ALLOWED", true)
                .putBoolean("MSDK_PERMISSION_CONFIRMED", true).putInt("MSDK_POLICY_VERSION", 0).commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
        MSDKPolicyActivity activity = start();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msdk_policy_layout).getVisibility());
        assertFalse(policyPrefs().getBoolean("MSDK_POLICY_ALLOWED", true));
        assertEquals(1, policyPrefs().getInt("MSDK_POLICY_VERSION", 0));
        assertTrue(policyPrefs().getBoolean("MSDK_PERMISSION_CONFIRMED", false));
    }

    @Test
    public void theFirstStartOfAVersionEmptiesTheDataFolders() throws Exception {
        // The data directory is the cache directory's parent; files/sub checks that folders nested
        // under files are emptied too.
        File dataDir = app.getCacheDir().getParentFile();
        File[] dirs = {app.getCacheDir(), app.getCodeCacheDir(),
                new File(dataDir, "databases"), new File(dataDir, "files/sub")};
        for (File dir : dirs) {
            dir.mkdirs();
            assertTrue(new File(dir, "stale").createNewFile());
        }
        start();
        for (File dir : dirs) {
            // The folders must still exist afterwards; only their contents are removed.
            assertTrue(dir.isDirectory());
            assertFalse(new File(dir, "stale").exists());
        }
        // Later starts of the same version keep the files.
        assertTrue(new File(dirs[3], "kept").createNewFile());
        // The second start finds this version already recorded, so it must leave the files alone.
        start();
        assertTrue(new File(dirs[3], "kept").exists());
    }

    @Test
    public void aMissingAssetGivesEmptyText() throws Exception {
        MSDKPolicyActivity activity = start();
        // readFromHtml is private and is reached by reflection; a missing asset must give an empty
        // string rather than an exception.
        Method read = MSDKPolicyActivity.class.getDeclaredMethod("readFromHtml", Context.class, String.class);
        read.setAccessible(true);
        assertEquals("", read.invoke(activity, activity, "missing.html"));
    }
}
