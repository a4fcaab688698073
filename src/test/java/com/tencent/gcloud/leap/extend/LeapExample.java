/*
 * Runs the LEAP client end to end in one printing test. The library is loaded,
 * LeapAppLifecycleListener.onCreate is given an activity, and the client is initialised. Observers
 * are added to the client and to ExtendService.Instance before any answer is sent, so each decoded
 * callback is printed. Answers are built as objects, encoded and passed straight to the On...Proc
 * methods. At the end, every native call that LeapCore logged under its tag is listed.
 */
package com.tencent.gcloud.leap.extend;

import android.app.Activity;

import com.tencent.gcloud.leap.ILeapClientObserver;
import com.tencent.gcloud.leap.LeapAppLifecycleListener;
import com.tencent.gcloud.leap.LeapClient;
import com.tencent.gcloud.leap.LeapClientImpl;
import com.tencent.gcloud.leap.LeapInitInfo;
import com.tencent.gcloud.leap.common.ChannelType;
import com.tencent.gcloud.leap.common.LeapLoginRet;
import com.tencent.gcloud.leap.common.LeapLoginRetToken;
import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.gcloud.leap.common.SigningState;
import com.tencent.gcloud.leap.common.WakeupRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The LEAP client, run with mvn -B test -Dtest=LeapExample. It plays the GCloud host (loading the
 * core and driving the lifecycle listener), the game (calling the client) and the core's server
 * side (sending encoded answers to the callbacks), and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LeapExample {

    @Test
    public void run() {
        // The library must be loaded before any client call reaches native code.
        System.loadLibrary("LeapCore");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onCreate runs before the client is used; its second argument is null.
        new LeapAppLifecycleListener().onCreate(activity, null);
        System.out.println("1. host: LeapCore loaded, LeapAppLifecycleListener.onCreate done");

        LeapClient client = LeapClientImpl.Instance;
        System.out.println("2. Initialize: " + client.Initialize(new LeapInitInfo()));
        // Observers are added before the answers below, since an answer only reaches observers
        // registered when it arrives.
        client.AddObserver(new ILeapClientObserver() {
            public void OnSignInProc(LeapResult result) {
                System.out.println("   observer OnSignInProc: " + result.ErrorCode + " \"" + result.Reason + "\"");
            }

            public void OnSignOutProc(LeapResult result) {
                System.out.println("   observer OnSignOutProc: " + result.ErrorCode);
            }

            public void OnStateChangeProc(SigningState state, LeapResult result) {
                System.out.println("   observer OnStateChangeProc: " + state);
            }

            public void OnWakeupProc(WakeupRet wakeupRet) {
                System.out.println("   observer OnWakeupProc: openid " + wakeupRet.OpenId + ", extension "
                        + wakeupRet.ExtensionInfo);
            }
        });
        ExtendService.Instance.AddObserver(new IExtendServiceObserver() {
            public void OnCheckSessionProc(CheckSessionResponse response) {
                System.out.println("   observer OnCheckSessionProc: async id " + response.AsyncId + ", "
                        + response.FreeChapters + " free chapters");
                for (ChapterActivationInfo chapter : response.ChapterActivationInfoList) {
                    System.out.println("     chapter " + chapter.Stage + "-" + chapter.Chapter + " "
                            + chapter.ProductId + " active " + chapter.ActiveFlag);
                }
            }

            public void OnHopeInstructionProc(HopeResponse response) {
                System.out.println("   observer OnHopeInstructionProc: " + response.HopeMsg);
            }

            public void OnReportExcuteProc(HopeReportResponse response) {
                System.out.println("   observer OnReportExcuteProc: " + response.RuleName);
            }
        });
        // SignIn and SetLoginRet both go to the core, and their logged text is printed in step 5;
        // the sign-in result itself arrives later through OnSignInProc.
        client.SignIn(ChannelType.Empty);
        LeapLoginRet login = new LeapLoginRet();
        login.OpenId = "open-1001";
        login.Token.add(token(LeapLoginRetToken.kTokenAccess, "access-abc"));
        login.Token.add(token(LeapLoginRetToken.kTokenRefresh, "refresh-xyz"));
        client.SetLoginRet(login, "1000001");

        System.out.println("3. core answers sign-in and sends a wake-up");
        // Only Reason is set, so the printed ErrorCode is whatever a new LeapResult holds.
        LeapResult signIn = new LeapResult();
        signIn.Reason = "signed in";
        ((LeapClientImpl) client).OnSignInProc(signIn.Encode());
        WakeupRet wakeup = new WakeupRet();
        wakeup.OpenId = "open-1001";
        wakeup.ExtensionInfo.put("launchFrom", "share-link");
        ((LeapClientImpl) client).OnWakeupProc(wakeup.Encode());

        // The async id returned for this request is copied into the answer's AsyncId, so the
        // printed answer can be matched to it.
        long asyncId = client.GetExtendService().CheckSession(new CheckSessionInfo());
        System.out.println("4. CheckSession async id " + asyncId + "; core answers with two chapters");
        CheckSessionResponse session = new CheckSessionResponse();
        session.AsyncId = asyncId;
        session.FreeChapters = 1;
        // Two chapters in stage 1, one with ActiveFlag 1 and one with 0, so the observer prints
        // both flag values.
        session.ChapterActivationInfoList.add(chapter(1, "chapter.one", 1));
        session.ChapterActivationInfoList.add(chapter(2, "chapter.two", 0));
        // Called on ExtendService.Instance directly, which is the same object that
        // GetExtendService returns, as LeapClientTest checks.
        ExtendService.Instance.OnCheckSessionProc(session.Encode());

        System.out.println("5. calls the core logged:");
        // Every native call is printed in the order LeapCore logged it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LeapCore")) {
            System.out.println("   " + item.msg);
        }
    }

    /**
     * Builds a token of the given type, with the value in Desc and a fixed Expiration.
     */
    private static LeapLoginRetToken token(int type, String value) {
        LeapLoginRetToken token = new LeapLoginRetToken();
        token.Type = type;
        token.Desc = value;
        token.Expiration = 1767225600000L;
        return token;
    }

    /**
     * Stage is always 1; only the chapter number, product id and ActiveFlag vary per call.
     */
    private static ChapterActivationInfo chapter(int chapterNumber, String productId, int active) {
        ChapterActivationInfo chapter = new ChapterActivationInfo();
        chapter.Stage = 1;
        chapter.Chapter = chapterNumber;
        chapter.ProductId = productId;
        chapter.ActiveFlag = active;
        return chapter;
    }
}
