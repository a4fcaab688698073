/*
 * Tests how MSDKHotfix picks the native library to load at start, and how its check downloads a
 * new patch. It relies on HFConfig's stored target and current-patch info and on the files HFTool
 * manages. loadSo copies a stored target to the default patch path and records it as current. It
 * loads the original instead, with current version -1, when the switch is off, the target rolls
 * back, the last load crashed or the MSDK version changed. checkHotFix asks a local HotfixServer
 * for a target and stores it only after the download's MD5 matches.
 */
package com.tencent.msdk.sohotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.tools.SettingDBHelper;
import com.tencent.msdk.sohotfix.model.TargetSoInfo;

import hotfixserver.HotfixServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MSDKHotfixTest {
    private static final String PATCH = "libMSDKSystem_2.so";
    private static final String VERSION = "3.3.22a";
    private String patchMd5;
    private HFConfig config;

    @Before
    public void setUp() throws Exception {
        // Each test starts in a new process, where loadSo may act once.
        MsdkHost.newProcess();
        config = HFConfig.getInstance();
        // Every patch here is a copy of the host's native library, so this is every patch's MD5.
        patchMd5 = HFTool.calculateFileMD5(MsdkHost.NATIVE_LIB.getPath());
    }

    /** A patch downloaded earlier: in the patch folder and stored as the target. */
    private TargetSoInfo storedPatch() throws Exception {
        // REPLACE_EXISTING lets a test store the patch twice. Version 2 is the number the tests
        // then expect as current.
        Files.copy(MsdkHost.NATIVE_LIB.toPath(), new File(HFTool.getPatchSoContainer(), PATCH).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        TargetSoInfo target = new TargetSoInfo();
        target.setSoVersion(2);
        target.setSoName(PATCH);
        target.setSoMD5(patchMd5);
        config.updateSPTargetInfo(target);
        return target;
    }

    private int currentVersion() {
        // The tests read -1 as "no patch loaded".
        return config.getSPConfigInt("current_so_version", -1);
    }

    private boolean defaultPatchExists() {
        return new File(HFTool.getDefaultPatchSoPath()).exists();
    }

    @Test
    public void aStoredPatchIsCopiedAndLoadedAtTheNextStart() throws Exception {
        storedPatch();
        MSDKHotfix.getInstance().loadSo();
        assertTrue(defaultPatchExists());
        assertEquals(2, currentVersion());
        assertEquals(patchMd5, config.getSPConfigString("current_so_md5", null));
        assertEquals(0, config.getIsSoCrashAfterLoad());

        // Loading happens once per process.
        config.setIsSoCrashAfterLoad(1);
        // In a fresh process this flag makes loadSo fall back, as the crash test shows, so the
        // version staying 2 proves this second call did nothing.
        MSDKHotfix.getInstance().loadSo();
        assertEquals(2, currentVersion());
    }

    @Test
    public void theOriginalIsLoadedWhenTheSwitchIsOffOrTheTargetRollsBack() throws Exception {
        storedPatch();
        // The cloud switch is read from the settings store, and "false" turns hotfix off.
        SettingDBHelper.save("MSDKCloudConfig.cfg.msdk_hotfix_switch", "false");
        MSDKHotfix.getInstance().loadSo();
        assertEquals(-1, currentVersion());
        assertFalse(defaultPatchExists());

        MsdkHost.newProcess();
        TargetSoInfo target = storedPatch();
        // A rollback flag of 1 on the target also keeps the original.
        target.setRollback(1);
        config.updateSPTargetInfo(target);
        MSDKHotfix.getInstance().loadSo();
        assertEquals(-1, currentVersion());
        assertFalse(defaultPatchExists());
    }

    @Test
    public void aCrashWhileLoadingThePatchFallsBackToTheOriginal() throws Exception {
        storedPatch();
        // Files.copy without REPLACE_EXISTING throws if a file exists, so loading nothing earlier
        // left the default path empty.
        Files.copy(MsdkHost.NATIVE_LIB.toPath(), new File(HFTool.getDefaultPatchSoPath()).toPath());
        // Records the patch as current, then marks the last load as crashed so loadSo drops it.
        config.updateSPCurrentInfo(2, patchMd5, VERSION);
        config.setIsSoCrashAfterLoad(1);
        MSDKHotfix.getInstance().loadSo();
        assertEquals(-1, currentVersion());
    }

    @Test
    public void aNewMsdkVersionDropsThePatch() throws Exception {
        storedPatch();
        Files.copy(MsdkHost.NATIVE_LIB.toPath(), new File(HFTool.getDefaultPatchSoPath()).toPath());
        // The current patch was recorded under an older MSDK version than VERSION.
        config.updateSPCurrentInfo(2, patchMd5, "3.3.21a");
        config.setIsHotfixEnableInRelease(0);
        MSDKHotfix.getInstance().loadSo();
        assertEquals(-1, currentVersion());
        // The stored MSDK version is brought up to VERSION, the target is cleared to -1 and the
        // release flag goes from 0 to 1.
        assertEquals(VERSION, config.getSPConfigString("msdk_version", null));
        assertEquals(-1, config.getTargetInfoFromSP().getSoVersion());
        assertEquals(1, config.getIsHotfixEnableInRelease());
        // The default patch is deleted off the calling thread, so this polls up to 50 times at 100
        // ms, about 5 s, before asserting.
        for (int i = 0; i < 50 && defaultPatchExists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(defaultPatchExists());
    }

    /**
     * Polls the stored target up to 100 times at 100 ms, about 10 s. It returns the target even if
     * the version never matched, so the caller's assertions fail instead of the test hanging.
     */
    private static TargetSoInfo waitForTarget(int version) throws InterruptedException {
        for (int i = 0; i < 100 && HFConfig.getInstance().getTargetInfoFromSP().getSoVersion() != version; i++) {
            Thread.sleep(100);
        }
        return HFConfig.getInstance().getTargetInfoFromSP();
    }

    @Test
    public void theCheckDownloadsThePatchThatTakesEffectAtTheNextStart() throws Exception {
        MsdkHost.startGame();
        HotfixServer server = HotfixServer.start();
        // The server holds a version-3 target for VERSION: the patch's MD5 in lower case and a URL
        // serving the library's bytes.
        server.putTarget(VERSION, new JSONObject().put("patch_so_name", PATCH).put("patch_so_md5", patchMd5.toLowerCase())
                .put("patch_so_url", server.putPatch(PATCH, Files.readAllBytes(MsdkHost.NATIVE_LIB.toPath())))
                .put("patch_so_version", 3));
        try {
            MSDKHotfix.getInstance().checkHotFix();
            // checkHotFix works in the background and stores the target only after the download.
            TargetSoInfo target = waitForTarget(3);
            assertEquals(PATCH, target.getSoName());
            assertEquals(patchMd5, target.getSoMD5());
            assertTrue(new File(HFTool.getPatchSoContainer(), PATCH).exists());
            // The request carries the MSDK version and the MD5 of the library now in use.
            JSONObject request = new JSONObject(server.requests.get(server.requests.size() - 1));
            assertEquals(VERSION, request.getString("msdk_version"));
            assertEquals(patchMd5, request.getString("so_md5"));

            MsdkHost.newProcess();
            // The new process starts without the downloaded file, so it is put back before
            // loading, and version 3 becomes current.
            Files.copy(MsdkHost.NATIVE_LIB.toPath(), new File(HFTool.getPatchSoContainer(), PATCH).toPath());
            MSDKHotfix.getInstance().loadSo();
            assertEquals(3, currentVersion());
        } finally {
            // Removing the target keeps later checks from downloading it.
            server.putTarget(VERSION, null);
        }
    }

    @Test
    public void aPatchWithTheWrongMd5IsNotTaken() throws Exception {
        MsdkHost.startGame();
        HotfixServer server = HotfixServer.start();
        // "00112233" does not match the three bytes served.
        server.putTarget(VERSION, new JSONObject().put("patch_so_name", "bad.so").put("patch_so_md5", "00112233")
                .put("patch_so_url", server.putPatch("bad.so", new byte[] {1, 2, 3})).put("patch_so_version", 4));
        try {
            int requests = server.requests.size();
            MSDKHotfix.getInstance().checkHotFix();
            File downloaded = new File(HFTool.getPatchSoContainer(), "bad.so");
            // Waits up to about 10 s for the file to appear, then 300 ms more for the check to
            // finish with it.
            for (int i = 0; i < 100 && !downloaded.exists(); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(300);
            assertEquals(requests + 1, server.requests.size());
            assertTrue(downloaded.exists());
            // The file was downloaded but failed the MD5 check, so no target was stored.
            assertNull(config.getTargetInfoFromSP().getSoName());
        } finally {
            server.putTarget(VERSION, null);
        }
    }

    @Test
    public void thePatchFolderKeepsTheTenNewestFilesEvenWithEqualTimes() throws Exception {
        File container = new File(HFTool.getPatchSoContainer());
        for (int i = 0; i < 14; i++) {
            File file = new File(container, "patch" + i + ".so");
            Files.write(file.toPath(), new byte[] {(byte) i});
            // Files 0 to 6 get time 1 000 000 000 and files 7 to 13 get 2 000 000 000. The ten
            // kept are the seven newer files plus three of the seven tied older ones.
            file.setLastModified(1_000_000_000L * (i < 7 ? 1 : 2));
        }
        HFTool.clearPatchSoContainer();
        assertEquals(10, container.listFiles().length);
        for (int i = 7; i < 14; i++) {
            assertTrue(new File(container, "patch" + i + ".so").exists());
        }
        // The log header is a newline followed by a timestamp with milliseconds.
        assertTrue(HFTool.getLogHeader().matches("\\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3}"));
    }
}
