/*
 * Checks the values and services that the Java layer offers the native core through MSDKJniHelper
 * and its helpers: configured ids and switches, device strings, network reachability, the channel
 * id read from an APK, runtime permissions and group error mapping. Every test runs in the game
 * that MsdkHost starts, and that game's configuration supplies the ids asserted here. The apk
 * helper writes real APK bytes, so the channel readers parse the zip end record and the signing
 * block as they would on a device.
 */
package com.tencent.msdk.framework.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.PermissionActivity;
import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.apkchannel.ApkChannelTool;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.permission.PermissionChecker;
import com.tencent.msdk.pf.ApkExternalInfoTool;
import com.tencent.msdk.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MSDKJniHelperTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = MsdkHost.startGame();
    }

    @Test
    public void theCoreGetsAppDeviceAndConfigValues() {
        // qq-1, wx-1 and the test environment come from the game's configuration, and the MSDK URL
        // follows the environment.
        assertEquals("qq-1", MSDKJniHelper.getQQAppId());
        assertEquals("wx-1", MSDKJniHelper.getWXAppId());
        assertEquals("test", MSDKJniHelper.getMSDKEnv());
        assertTrue(MSDKJniHelper.getMSDKUrl().contains("test"));
        assertTrue(MSDKJniHelper.needBeacon());
        assertEquals(Build.MODEL, MSDKJniHelper.getDeviceModel());
        assertTrue(MSDKJniHelper.getResolution().matches("\\d+\\*\\d+"));
        assertTrue(MSDKJniHelper.getDeciceInfoStr().contains("\"model\""));
        // No local address is reported here, so the empty string is returned.
        assertEquals("", MSDKJniHelper.getLocalIPAddress());
        assertEquals("AndroidSDK_" + Build.VERSION.SDK_INT + "_" + Build.DEVICE + "_" + Build.VERSION.RELEASE,
                MSDKJniHelper.getOpenUserAgent());
        assertTrue(MSDKJniHelper.isUtf8String("名字".getBytes(StandardCharsets.UTF_8)));
        // 0x28 is not a UTF-8 continuation byte, so the two-byte sequence that 0xC3 starts is
        // invalid.
        assertFalse(MSDKJniHelper.isUtf8String(new byte[] {(byte) 0xC3, 0x28}));
        // The second argument is a regular expression that the URL must match.
        assertTrue(MSDKJniHelper.checkUrl("https://a.example/x", "https://[a-z.]+/x"));
    }

    @Test
    public void missingSettingsTakeTheirDefaults() {
        // A key absent from the configuration reads as an empty string, and so does any key read
        // with no context.
        assertEquals("", ConfigManager.readValueByKey(game, "NO_SUCH_KEY"));
        assertEquals("", ConfigManager.readValueByKey(null, "BUGLY_APP_ID"));
        // With nothing configured, notices are off, the notice refresh time is 600 and the
        // real-name switch is 0.
        assertFalse(MSDKJniHelper.needNotice());
        assertEquals(600, MSDKJniHelper.getNoticeRefreshTime());
        assertEquals(0, MSDKJniHelper.getRealNameAuthSwitch());
        assertFalse(ConfigManager.SigningEnabled(null, "V3SIGNING_ENABLED"));
    }

    @Test
    public void reachabilityChangesReachTheCore() {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a receiver for connectivity broadcasts. The finally block unregisters it even
        // when a step fails, so the receiver does not outlive the test.
        MSDKJniHelper.startInternetConnectionNotifier();
        try {
            // Each step sets the active network, broadcasts the change and idles the looper, so
            // the receiver runs before the next step.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
            game.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
            game.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            game.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            MSDKJniHelper.stopInternetConnectionNotifier(game);
        }
        // Wi-Fi is reported as 1, mobile as 2 and no active network as 0, in the order the changes
        // were made.
        assertEquals(List.of("MSDKInterfaceNative.init()", "NetworkChangeReceiver.OnReachabilityChanged(1)",
                "NetworkChangeReceiver.OnReachabilityChanged(2)", "NetworkChangeReceiver.OnReachabilityChanged(0)"),
                MsdkHost.coreCalls());
    }

    /** An APK with a zip comment, or with a signing block holding one id-value entry. */
    private static File apk(String comment, int blockId, String blockValue) throws Exception {
        // Writes a minimal zip in memory, with one entry and the given comment, before any signing
        // block is added.
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {1, 2, 3});
            zip.closeEntry();
            zip.setComment(comment);
        }
        byte[] bytes = zipBytes.toByteArray();
        // The end-of-central-directory record is 22 bytes plus the comment and closes the file, so
        // it starts that far from the end. For " 10002 " it starts 29 bytes before the end.
        int eocd = bytes.length - 22 - comment.getBytes(StandardCharsets.UTF_8).length;
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 16 in that record holds where the central directory starts, which is where the
        // signing block is inserted.
        int centralDirectory = in.getInt(eocd + 16);
        byte[] block = new byte[0];
        if (blockValue != null) {
            byte[] value = blockValue.getBytes(StandardCharsets.UTF_8);
            // The block layout is an 8-byte size, one pair (an 8-byte length, a 4-byte id and the
            // value), the size again, then the 16-byte magic. The size leaves out the first size
            // field. For "20003" the block is 8+12+5+8+16 = 49 bytes, the size is 41 and the pair
            // length is 4+5 = 9.
            ByteBuffer b = ByteBuffer.allocate(8 + 12 + value.length + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
            long size = b.capacity() - 8;
            b.putLong(size).putLong(4 + value.length).putInt(blockId).put(value).putLong(size)
                    .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            block = b.array();
        }
        ByteBuffer out = ByteBuffer.allocate(bytes.length + block.length).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes between the last entry and the central directory.
        out.put(bytes, 0, centralDirectory).put(block).put(bytes, centralDirectory, bytes.length - centralDirectory);
        // Inserting the block moves the central directory, so its offset in the end record grows
        // by the block length.
        out.putInt(eocd + block.length + 16, centralDirectory + block.length);
        File file = File.createTempFile("channel", ".apk");
        Files.write(file.toPath(), out.array());
        return file;
    }

    @Test
    public void theChannelIdIsReadFromTheApk() throws Exception {
        // A channel stored in the zip comment is read with its surrounding spaces trimmed.
        assertEquals("10002", ApkExternalInfoTool.readChannelId(apk(" 10002 ", 0, null)));
        // A signing-block entry under this id gives its value. An entry under another id, or no
        // block at all, gives an empty string.
        assertEquals("20003", ApkChannelTool.readChannel(apk("", 0x71777777, "20003").getPath()));
        assertEquals("", ApkChannelTool.readChannel(apk("", 0x7109871a, "other").getPath()));
        assertEquals("", ApkChannelTool.readChannel(apk("", 0, null).getPath()));
        // The game's own package has no readable channel, so the default is used.
        assertEquals("73213123", MSDKJniHelper.getChannelId());
    }

    @Test
    public void permissionsAreCheckedAndRequested() {
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Permission checks follow the app's grant state, and with no context the check passes.
        assertFalse(PermissionChecker.checkPermission(game, Manifest.permission.READ_PHONE_STATE));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionChecker.checkPermission(game, Manifest.permission.READ_PHONE_STATE));
        assertTrue(PermissionChecker.checkPermission(null, Manifest.permission.READ_PHONE_STATE));

        // Requesting a permission opens PermissionActivity with the request code and the reason
        // text as extras.
        PermissionChecker.requestPermissions(game, Manifest.permission.READ_PHONE_STATE, 7, "why");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("requestCode", 0));
        assertEquals("why", started.getStringExtra("extra"));
    }

    @Test
    public void toolsMapGroupErrorsAndReadStrings() {
        GroupRet ret = new GroupRet();
        ret.platform = EPlatform.ePlatform_Weixin.val();
        ret.flag = -1;
        ret.errorCode = -2;
        // For a Weixin group result, both the error code and the flag are replaced by 2002 when
        // the second argument is true.
        Tools.handlerWxGroupErrorCode(ret, true);
        assertEquals(Arrays.asList(2002, 2002), Arrays.asList(ret.errorCode, ret.flag));
        // An unknown string name gives an empty string, and a known one gives its text.
        assertEquals("", Tools.getMsdkProperties(game, "no_such_string"));
        assertEquals("Security", Tools.getMsdkProperties(game, "app_name"));
    }
}
