/*
 * Tests LeapClientImpl with the LeapCore library loaded; the core's native calls are read back as
 * text from ShadowLog under the LeapCore tag. Outgoing calls are checked against the exact strings
 * the core logs. Incoming callbacks are fed encoded byte arrays and recorded by Recorder
 * observers. setUp clears the log before each test, so coreCalls holds only what the current test
 * caused. The client is one shared instance, so a test that adds observers removes them in
 * finally.
 */
package com.tencent.gcloud.leap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.gcloud.leap.common.ChannelType;
import com.tencent.gcloud.leap.common.LeapErrorCode;
import com.tencent.gcloud.leap.common.LeapLoginRet;
import com.tencent.gcloud.leap.common.LeapLoginRetToken;
import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.gcloud.leap.common.SigningState;
import com.tencent.gcloud.leap.common.WakeupRet;
import com.tencent.gcloud.leap.extend.ExtendService;
import com.tencent.gcloud.leap.pay.PayService;
import com.tencent.gcloud.leap.profile.ProfileService;
import com.tencent.gcloud.leap.props.PackageService;
import com.tencent.lbase.TX;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LeapClientTest {
    /**
     * Instance is cast to LeapClientImpl to reach the On...Proc callbacks, which the tests call
     * the way the core would.
     */
    private final LeapClientImpl client = (LeapClientImpl) LeapClientImpl.Instance;

    /** Records each callback as text. */
    static class Recorder implements ILeapClientObserver {
        /**
         * Each callback appends one line, so a test can compare the whole sequence and the number
         * of notifications.
         */
        final List<String> calls = new ArrayList<>();

        public void OnSignInProc(LeapResult result) {
            calls.add("signIn " + result.ErrorCode + " " + result.Reason);
        }

        public void OnSignOutProc(LeapResult result) {
            calls.add("signOut " + result.ErrorCode);
        }

        public void OnStateChangeProc(SigningState state, LeapResult result) {
            calls.add("state " + state + " " + result.Reason);
        }

        public void OnWakeupProc(WakeupRet wakeupRet) {
            calls.add("wakeup " + wakeupRet.OpenId + " " + wakeupRet.ExtensionInfo);
        }
    }

    @Before
    public void setUp() {
        // The library must be loaded before any native call; clearing the log keeps earlier tests'
        // core calls out of coreCalls.
        System.loadLibrary("LeapCore");
        ShadowLog.clear();
    }

    private static List<String> coreCalls() {
        return ShadowLog.getLogsForTag("LeapCore").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void initializeEncodesTheInfoForTheCore() {
        // Only this call should reach the core. The null info and the info whose WriteTo throws
        // both return false without a native call, so exactly one logged call is expected, and
        // byte[0], 0 shows that a default LeapInitInfo encodes to an empty array.
        assertTrue(client.Initialize(new LeapInitInfo()));
        assertFalse(client.Initialize(null));
        assertFalse(client.Initialize(new LeapInitInfo() {
            @Override
            public void WriteTo(ApolloBufferWriter writer) {
                throw new IllegalStateException("does not encode");
            }
        }));
        assertEquals(List.of("LeapClientImpl.nativeInitialize(byte[0], 0)"), coreCalls());
    }

    @Test
    public void theLoginResultAndTheSigningCallsReachTheCore() {
        LeapLoginRet ret = new LeapLoginRet();
        ret.OpenId = "open-1";
        // An access token and a refresh token are added, so the encoded login result holds more
        // than one token.
        for (int type : new int[] {LeapLoginRetToken.kTokenAccess, LeapLoginRetToken.kTokenRefresh}) {
            LeapLoginRetToken token = new LeapLoginRetToken();
            token.Type = type;
            token.Desc = "token" + type;
            token.Expiration = 1700000000000L;
            ret.Token.add(token);
        }
        client.SetLoginRet(ret, "app-1");
        client.SignIn(ChannelType.Empty);
        // SignIn(null) is expected to log nothing, since only one nativeSignIn appears;
        // ChannelType.Empty reaches the core as 0.
        client.SignIn(null);
        client.SignOut();
        client.Update();
        client.Quit();
        // The expected length is taken from encoding the same result, so the assertion does not
        // depend on a fixed encoded size.
        int length = ret.Encode().length;
        assertEquals(List.of("LeapClientImpl.nativeSetLoginRet(byte[" + length + "], " + length + ", app-1)",
                "LeapClientImpl.nativeSignIn(0)", "LeapClientImpl.nativeSignOut()",
                "LeapClientImpl.nativeUpdate()", "LeapClientImpl.nativeQuit()"), coreCalls());
    }

    @Test
    public void notificationsReachEveryObserverOnlyWhenTheyDecode() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        client.AddObserver(first);
        client.AddObserver(second);
        try {
            LeapResult result = new LeapResult();
            result.ErrorCode = LeapErrorCode.InnerError;
            result.Reason = "busy";
            WakeupRet wakeup = new WakeupRet();
            wakeup.OpenId = "open-2";
            wakeup.ExtensionInfo.put("from", "link");

            // Each of the four callbacks gets a valid encoding once, giving the first four
            // expected entries; state 0 is expected to report SigningState Unknown.
            client.OnSignInProc(result.Encode());
            client.OnSignOutProc(result.Encode());
            client.OnStateChangeProc(0, result.Encode());
            client.OnWakeupProc(wakeup.Encode());
            // A code that the client does not know is an inner error, never a success.
            client.OnSignInProc(new LeapResult() {
                @Override
                public void WriteTo(ApolloBufferWriter writer) {
                    // Writes the fields in the order LeapResult encodes them: code 9, the reason,
                    // then two zeros. The expected entry shows code 9 turned into InnerError while
                    // the reason is kept.
                    writer.Write(9);
                    writer.Write("code 9");
                    writer.Write(0);
                    writer.Write(0);
                }
            }.Encode());
            // Null, too-short and undecodable payloads must notify no observer, which is why the
            // expected list ends after the code 9 entry.
            client.OnSignInProc(null);
            client.OnSignOutProc(new byte[] {1, 2});
            client.OnStateChangeProc(0, new byte[3]);
            client.OnWakeupProc(null);

            List<String> expected = List.of("signIn InnerError busy", "signOut InnerError", "state Unknown busy",
                    "wakeup open-2 {from=link}", "signIn InnerError code 9");
            assertEquals(expected, first.calls);
            assertEquals(expected, second.calls);

            // Observers that remove themselves while they are told are each told once.
            final List<String> told = new ArrayList<>();
            // Two observers remove themselves during OnSignInProc. The first notification must
            // reach both and the second neither, so removal during notification must not skip the
            // other observer and must not throw.
            for (int i = 0; i < 2; i++) {
                client.AddObserver(new Recorder() {
                    @Override
                    public void OnSignInProc(LeapResult result) {
                        told.add("leaving");
                        client.RemoveObserver(this);
                    }
                });
            }
            client.OnSignInProc(result.Encode());
            client.OnSignInProc(result.Encode());
            assertEquals(List.of("leaving", "leaving"), told);
        } finally {
            // The shared recorders are removed so that later tests' callbacks do not reach them.
            client.RemoveObserver(first);
            client.RemoveObserver(second);
        }
    }

    @Test
    public void theServicesAreSingleInstances() {
        // Each getter must return the service's static Instance rather than a new object.
        assertSame(ProfileService.Instance, client.GetProfileService());
        assertSame(PayService.Instance, client.GetPayService());
        assertSame(ExtendService.Instance, client.GetExtendService());
        assertSame(PackageService.Instance, client.GetPackageService());
    }

    @Test
    public void theHostsOnCreateInitialisesTheBaseLibrary() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onCreate gets a null second argument; afterwards TX.Instance must hold this same
        // activity.
        new LeapAppLifecycleListener().onCreate(activity, null);
        assertSame(activity, TX.Instance.getActivity());
    }
}
