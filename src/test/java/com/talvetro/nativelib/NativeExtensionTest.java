/*
 * Robolectric tests of the native extension's getNativeData bridge, run with the AIR activity
 * wrapper and a launched game activity. setUp takes the extension's single context and clears its
 * status events, so each test sees only its own. call wraps a type and two strings as FREObjects
 * and returns the answer as a string or null. The tests cover lifecycle forwarding, the intent
 * hand-off for type 4, the dialogs for types 1 and 2, and RSA encryption and decryption for types
 * 3 and 5.
 */
package com.talvetro.nativelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.weixin.WXEntry;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeExtensionTest {
    private AndroidActivityWrapper wrapper;
    private Activity game;
    private FREContext context;
    private FREFunction getNativeData;

    @Before
    public void setUp() {
        wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        // The game starts with a launch intent so that type 4 has an intent to read; setup takes
        // it through to resumed.
        game = Robolectric.buildActivity(AppEntry.class, new Intent("game.launch")).setup().get();
        context = new NativeExtension().createContext("main");
        // createContext answers the same context every time, so events left by earlier tests must
        // be cleared.
        context.statusEvents.clear();
        getNativeData = context.getFunctions().get("getNativeData");
    }

    private Object call(Object type, String a, String b) throws Exception {
        // An Integer becomes an int FREObject and anything else is cast to String, so call("1",
        // ...) sends the text "1".
        FREObject typeObject = type instanceof Integer
                ? FREObject.newObject((Integer) type) : FREObject.newObject((String) type);
        FREObject result = getNativeData.call(context,
                new FREObject[] {typeObject, FREObject.newObject(a), FREObject.newObject(b)});
        // A null FREObject maps to null, which is how unhandled types show up.
        return result == null ? null : result.getAsString();
    }

    @Test
    public void oneContextIsCreatedAndFollowsTheActivity() throws Exception {
        // Asking under another name still gives the same context.
        assertSame(context, new NativeExtension().createContext("other"));

        // States reach IDSManager, which remembers the activity and shows dialogs over it.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The wrapper is switched back to game after the RESUMED dispatch. The dialog still
        // opening over other shows it follows the activity that was resumed, not the one set last.
        wrapper.setActivity(other);
        wrapper.dispatchState(AndroidActivityWrapper.ActivityState.RESUMED);
        wrapper.setActivity(game);
        call(1, "t", "m");
        // A dialog's context wraps its activity, so the base context is compared.
        assertSame(other, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        // Keys are not consumed, and results arrive.
        assertFalse(wrapper.dispatchKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The result is seen only in IDSManager's log, where request code 7 and RESULT_OK (-1)
        // appear as "7 -1".
        wrapper.dispatchResult(7, Activity.RESULT_OK, null);
        assertTrue(ShadowLog.getLogsForTag("IDSManager").stream()
                .anyMatch(log -> log.msg.startsWith("onActivityResult: 7 -1")));
    }

    @Test
    public void typeFourHandsTheIntentToTheSdkAndUnknownTypesGiveNull() throws Exception {
        // The game was started from WeChat while the SDK was not running: WXEntry kept the answer.
        MsdkHost.newProcess();
        // These extras stand in for what WXEntry leaves on the launch intent: the response event
        // type and its JSON data.
        game.setIntent(new Intent("game.launch").putExtra(WXEntry.WX_EVENT_TYPE, WXEntry.WX_EVENT_RESP)
                .putExtra(WXEntry.WX_EVENT_DATA, "{\"wx_code\":\"kept\"}"));
        // Type 4 itself answers null. Its effect is checked in the core calls MsdkHost records,
        // where the JSON arrives unchanged.
        assertNull(call(4, null, null));
        assertTrue(MsdkHost.coreCalls().contains("WXSdk.platformRespEvent({\"wx_code\":\"kept\"})"));
        // Types 0 and 6 are not handled, so they give null.
        assertNull(call(0, "a", "b"));
        assertNull(call(6, "a", "b"));
        // A type that is not an int arrives as 0.
        assertNull(call("1", "a", "b"));
        // Type 1 would have opened a dialog, so finding none shows the string "1" was not read as
        // type 1.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dialogsShowOverTheGameAndReportTheirButtons() throws Exception {
        // Type 1 shows the game dialog with the two strings as title and message. Its confirm
        // button closes it and reports GameDialog/confirm.
        call(1, "Update", "A new version is ready.");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.box_title)).getText().toString());
        assertEquals("A new version is ready.", ((TextView) dialog.findViewById(R.id.box_message)).getText().toString());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());

        // This dialog is closed with cancel, which adds GameDialog/cancel.
        call(1, "Update", "Later?");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();

        // Type 2 shows the announcement dialog, with a bitmap title image and a close button.
        call(2, "Notice", "Servers restart at 6:00.");
        Dialog announce = ShadowDialog.getLatestDialog();
        assertEquals("Notice", ((TextView) announce.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Servers restart at 6:00.", ((TextView) announce.findViewById(R.id.tv_message)).getText().toString());
        assertTrue(((ImageView) announce.findViewById(R.id.title_image)).getDrawable() instanceof BitmapDrawable);
        announce.findViewById(R.id.close_buttton).performClick();
        assertFalse(announce.isShowing());

        // Events arrive in click order, each as the dialog name and the button.
        assertEquals(java.util.List.of("GameDialog/confirm", "GameDialog/cancel", "AnnounceDialog/close"),
                context.statusEvents);
    }

    @Test
    public void rsaRoundTripsThroughTheBridge() throws Exception {
        Map<String, Object> keys = RSAUtils.initKey();
        StringBuilder text = new StringBuilder();
        // The text is 310 bytes, more than the 256 bytes one 2048-bit block can hold even before
        // padding, so the bridge must split it.
        for (int i = 0; i < 40; i++) {
            text.append("line ").append(i).append(';');
        }
        // Type 3 encrypts the first string with the public key given as the second and answers
        // Base64 text.
        String cipher = (String) call(3, text.toString(), RSAUtils.getPublicKey(keys));
        assertNotEquals(text.toString(), cipher);
        // initKey makes 2048-bit keys, so the ciphertext is whole 256-byte blocks.
        assertEquals(0, RSAUtils.decoderBASE64(cipher).length % 256);
        // Type 5 decrypts with the private key and must give back the exact text, with its blocks
        // in order.
        assertEquals(text.toString(), call(5, cipher, RSAUtils.getPrivateKey(keys)));

        // A key that does not match gives null, not a crash.
        assertNull(call(5, cipher, RSAUtils.getPrivateKey(RSAUtils.initKey())));
    }
}
