/*
 * The Java side of a native client. Public calls encode their arguments and pass them to JNI
 * native methods. Initialize and SetLoginRet serialize an info object to bytes, and SignIn sends
 * the channel's integer value. The On…Proc methods are the return path: each takes an encoded
 * buffer, decodes it into a result object and hands that result to every registered non-null
 * observer. Observers are kept in a set that is locked on itself, and dispatch runs over a
 * snapshot of it. The Get…Service methods return the shared Instance of each service class.
 */
package com.tencent.gcloud.leap;

import android.util.Log;

import com.tencent.gcloud.leap.common.ChannelType;
import com.tencent.gcloud.leap.common.LeapLoginRet;
import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.gcloud.leap.common.SigningState;
import com.tencent.gcloud.leap.common.WakeupRet;
import com.tencent.gcloud.leap.extend.ExtendService;
import com.tencent.gcloud.leap.extend.IExtendService;
import com.tencent.gcloud.leap.pay.IPayService;
import com.tencent.gcloud.leap.pay.PayService;
import com.tencent.gcloud.leap.profile.IProfileService;
import com.tencent.gcloud.leap.profile.ProfileService;
import com.tencent.gcloud.leap.props.IPackageService;
import com.tencent.gcloud.leap.props.PackageService;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

import java.util.HashSet;
import java.util.Set;

public class LeapClientImpl extends LeapClient {

    public static final LeapClient Instance = new LeapClientImpl();

    private final String tag = "LeapClientImpl";
    /**
     * Because this is a HashSet, adding the same observer twice keeps one entry, so each observer
     * gets one call per event. Equality follows the observer's equals and hashCode. A null
     * observer can be stored, which is why dispatch skips nulls. Every access locks on this set
     * itself.
     */
    private Set<ILeapClientObserver> _observers = new HashSet<ILeapClientObserver>();

    /**
     * Each native method that takes a byte array also receives its length, and the callers in this
     * class always pass the array's own length.
     */
    private native boolean nativeInitialize(byte[] InitInfo, int size);
    private native void nativeSetLoginRet(byte[] loginRet, int size, String appid);
    private native void nativeSignIn(int channelType);
    private native void nativeSignOut();
    private native void nativeUpdate();
    private native void nativeQuit();

    @Override
    public void AddObserver(ILeapClientObserver observer) {
        synchronized (_observers) {
            _observers.add(observer);
        }
    }

    @Override
    public void RemoveObserver(ILeapClientObserver observer) {
        synchronized (_observers) {
            _observers.remove(observer);
        }
    }

    /**
     * A copy of the observers taken under the lock, so that callbacks run over it while observers
     * are added or removed, by another thread or by an observer itself.
     */
    private ILeapClientObserver[] observers() {
        synchronized (_observers) {
            return _observers.toArray(new ILeapClientObserver[0]);
        }
    }

    @Override
    public boolean Initialize(LeapInitInfo initInfo) {
        // A null info or a failed Encode returns false without touching native code. So a false
        // result covers both local and native failures.
        if (null == initInfo) {
            return false;
        }
        byte[] buf = initInfo.Encode();
        if (null == buf) {
            return false;
        }
        return this.nativeInitialize(buf, buf.length);
    }

    @Override
    public void SetLoginRet(LeapLoginRet ret, String appid) {
        // There is no null check here: a null ret throws NullPointerException at WriteTo before
        // anything reaches native code. The appid string is passed through unchanged.
        ApolloBufferWriter writer = new ApolloBufferWriter();
        ret.WriteTo(writer);
        byte[] buffer = writer.GetBufferData();
        this.nativeSetLoginRet(buffer, buffer.length, appid);
    }

    @Override
    public void SignIn(ChannelType channelType) {
        // A null channel is logged as a warning and nothing is sent. SignIn returns void, so the
        // caller cannot tell that the sign-in never started.
        if(null != channelType)
        {
            this.nativeSignIn(channelType.Value());
        }else{
            Log.w(this.tag, "SignIn channelType is null");
        }
    }

    @Override
    public void SignOut() {
        this.nativeSignOut();
    }

    @Override
    public void Update() {
        this.nativeUpdate();
    }

    @Override
    public void Quit() {
        this.nativeQuit();
    }

    @Override
    public IProfileService GetProfileService() {
        return ProfileService.Instance;
    }

    @Override
    public IPayService GetPayService() {
        return PayService.Instance;
    }

    @Override
    public IExtendService GetExtendService() {
        return ExtendService.Instance;
    }

    @Override
    public IPackageService GetPackageService() {
        return PackageService.Instance;
    }

    /**
     * 回调
     */

    public void OnSignInProc(byte[] buffer)
    {
        Log.i(this.tag, "OnSignInProc");
        if (null != buffer) {
            LeapResult leapResult = new LeapResult();
            // On a decode failure, or on a null buffer, the method only logs an error. Observers
            // get no call at all for that event.
            if (leapResult.Decode(buffer)) {
                // Iterating the snapshot from observers() lets an observer add or remove observers
                // inside its callback without a ConcurrentModificationException. Such changes take
                // effect from the next event.
                for (ILeapClientObserver observer : observers()) {
                    if (null != observer) {
                        observer.OnSignInProc(leapResult);
                    }
                }
            } else {
                Log.e(this.tag, "OnSignInProc Decode Error");
            }
        }else {
            Log.e(tag,"OnSignInProc data is null");
        }
    }

    public void OnSignOutProc(byte[] buffer)
    {
        Log.i(this.tag, "OnSignOutProc");
        if (null != buffer) {
            LeapResult leapResult = new LeapResult();
            if (leapResult.Decode(buffer)) {
                for (ILeapClientObserver observer : observers()) {
                    if (null != observer) {
                        observer.OnSignOutProc(leapResult);
                    }
                }
            } else {
                Log.e(this.tag, "OnSignOutProc Decode Error");
            }
        }else {
            Log.e(tag,"OnSignOutProc data is null");
        }
    }

    public void OnStateChangeProc(int state, byte[] buffer)
    {
        Log.i(this.tag, "OnStateChangeProc");
        if (null != buffer) {
            LeapResult leapResult = new LeapResult();
            // The state is converted before the buffer is decoded, so SigningState.valueOf runs
            // even when Decode then fails and nothing is dispatched.
            SigningState signingState = SigningState.valueOf(state);
            if (leapResult.Decode(buffer)) {
                for (ILeapClientObserver observer : observers()) {
                    if (null != observer) {
                        observer.OnStateChangeProc(signingState,leapResult);
                    }
                }
            } else {
                Log.e(this.tag, "OnStateChangeProc Decode Error");
            }
        }else {
            Log.e(tag,"OnStateChangeProc data is null");
        }
    }

    public void OnWakeupProc(byte[] buffer)
    {
        Log.i(this.tag, "OnWakeupProc");
        if (null != buffer) {
            // Wake-up events decode into a WakeupRet instead of a LeapResult. The null check,
            // decode check and dispatch otherwise follow the same steps as the other callbacks.
            WakeupRet wakeupRet = new WakeupRet();
            if (wakeupRet.Decode(buffer)) {
                for (ILeapClientObserver observer : observers()) {
                    if (null != observer) {
                        observer.OnWakeupProc(wakeupRet);
                    }
                }
            } else {
                Log.e(this.tag, "OnWakeupProc Decode Error");
            }
        }else {
            Log.e(tag,"OnWakeupProc data is null");
        }
    }
}
