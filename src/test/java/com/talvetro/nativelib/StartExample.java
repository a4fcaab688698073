/*
 * Drives the whole native-library flow in one Robolectric test that prints each step instead of
 * asserting. It opens the manifest's launcher, clicks through the policy and permission screens,
 * grants every requested permission and then builds the activity the launcher started. It then
 * gets the extension's functions and calls getNativeData with types 1 to 5 through the call
 * helper. Each call's result comes back as a string, and any dialog it opens is read from
 * ShadowDialog. The steps must run in this order, since each one uses the activity, intent or keys
 * made before it.
 */
package com.talvetro.nativelib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.weixin.WXEntry;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start, run with mvn -B test -Dtest=StartExample. It plays the user (the policy
 * screens and the permission dialog) and the AIR runtime (creating the extension and calling
 * getNativeData as ActionScript would), and prints each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher class is read from the manifest rather than named in the test, so the test
        // follows whatever activity the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("1. launcher from the manifest: " + launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the policy layout is inflated before any
        // findViewById below.
        Activity policy = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        TextView policyText = policy.findViewById(R.id.msdk_policy_content_tv);
        // Only the first line of the text is printed; trim drops leading blank lines so that split
        // does not return an empty first element.
        System.out.println("   policy text: " + policyText.getText().toString().trim().split("\n")[0]);

        policy.findViewById(R.id.msdk_policy_confirm_btn).performClick();
        TextView permissionText = policy.findViewById(R.id.msdk_permission_content_tv);
        System.out.println("   after Agree, permission text: "
                + permissionText.getText().toString().trim().split("\n")[0]);

        policy.findViewById(R.id.msdk_permission_confirm_btn).performClick();
        // The Continue button's requestPermissions call is recorded by Robolectric instead of
        // showing a system dialog; this record holds the names and the request code needed to
        // answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(policy).getLastRequestedPermission();
        System.out.println("   after Continue, asked for " + Arrays.toString(request.requestedPermissions));
        // Granting in the shadow application does not notify the activity, so the result is also
        // delivered by hand below, with one PERMISSION_GRANTED per requested name.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        policy.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // getNextStartedActivity returns the intent the launcher started after the grant; if none
        // was started it returns null and the print would throw.
        Intent next = shadowOf(policy).getNextStartedActivity();
        System.out.println("   all granted: started " + next.getComponent().getClassName()
                + ", launcher finishing " + policy.isFinishing());

        Activity air = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("2. AIR activity running: " + air.getClass().getName());

        // createContext is given a null type; the map it returns is keyed by function name, and
        // the call helper only looks up getNativeData.
        FREContext context = new NativeExtension().createContext(null);
        Map<String, com.adobe.fre.FREFunction> functions = context.getFunctions();
        System.out.println("3. extension context " + context.getClass().getSimpleName()
                + " with functions " + functions.keySet());

        // Type 1 with a title and a message is expected to open a dialog; getLatestDialog returns
        // the most recently shown one, so it must be read before the next call opens another.
        call(functions, context, 1, "Update", "A new version is ready.");
        Dialog gameDialog = ShadowDialog.getLatestDialog();
        System.out.println("   type 1 shows GameDialog: " + gameDialog.isShowing());
        gameDialog.findViewById(R.id.confirm_btn).performClick();
        System.out.println("   Confirm pressed, showing " + gameDialog.isShowing());

        call(functions, context, 2, "Notice", "Servers restart at 6:00.");
        Dialog announce = ShadowDialog.getLatestDialog();
        System.out.println("   type 2 shows AnnounceDialog: " + announce.isShowing());
        announce.findViewById(R.id.close_buttton).performClick();
        System.out.println("   Close pressed, showing " + announce.isShowing());

        // The public key from this fresh pair goes to type 3 to encrypt, and the private key goes
        // to type 5 to decrypt, so plain prints the original text when the round trip holds.
        Map<String, Object> keys = RSAUtils.initKey();
        String text = "account=player1;token=0123456789";
        String cipher = call(functions, context, 3, text, RSAUtils.getPublicKey(keys));
        // Newlines are removed from the cipher text before its first 24 characters are printed.
        System.out.println("   type 3 encrypts: " + cipher.replace("\n", "").substring(0, 24) + "...");
        String plain = call(functions, context, 5, cipher, RSAUtils.getPrivateKey(keys));
        System.out.println("   type 5 decrypts: " + plain);
        // The game was started from WeChat while the SDK was not running: WXEntry kept the answer
        // on the intent. Type 4 hands it to the SDK's core.
        MsdkHost.newProcess();
        // The new intent copies next and adds the event type and data extras that WXEntry defines;
        // type 4 is then called with null arguments and reads them from the activity's current
        // intent.
        air.setIntent(new Intent(next).putExtra(WXEntry.WX_EVENT_TYPE, WXEntry.WX_EVENT_RESP)
                .putExtra(WXEntry.WX_EVENT_DATA, "{\"wx_code\":\"code-from-wechat\"}"));
        call(functions, context, 4, null, null);
        // Only recorded core calls whose text starts with WXSdk. are printed.
        System.out.println("   type 4 handed the activity's intent to the SDK; the core got " + MsdkHost.coreCalls().stream()
                .filter(item -> item.startsWith("WXSdk.")).collect(Collectors.toList()));

        // statusEvents holds what the extension sent back to ActionScript during the whole run.
        System.out.println("4. status events back to ActionScript: " + context.statusEvents);
    }

    /**
     * Wraps type, a and b with FREObject.newObject in that order and calls getNativeData; a null
     * result gives null instead of calling getAsString.
     */
    private static String call(Map<String, com.adobe.fre.FREFunction> functions, FREContext context,
            int type, String a, String b) throws Exception {
        FREObject result = functions.get("getNativeData").call(context,
                new FREObject[] {FREObject.newObject(type), FREObject.newObject(a), FREObject.newObject(b)});
        return result == null ? null : result.getAsString();
    }
}
