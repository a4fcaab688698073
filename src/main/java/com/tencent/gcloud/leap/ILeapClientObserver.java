/*
 * Callback set for the Leap client. Sign-in and sign-out each report a LeapResult, a state change
 * adds the SigningState, and a wake-up brings a WakeupRet.
 */
package com.tencent.gcloud.leap;

import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.gcloud.leap.common.SigningState;
import com.tencent.gcloud.leap.common.WakeupRet;

/**
 * Receives the client's notifications from the native core.
 */
public interface ILeapClientObserver {
    void OnSignInProc(LeapResult result);

    void OnSignOutProc(LeapResult result);

    void OnStateChangeProc(SigningState state, LeapResult result);

    void OnWakeupProc(WakeupRet wakeupRet);
}
