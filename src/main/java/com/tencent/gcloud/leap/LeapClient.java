/*
 * Declares the calls a game makes on the Leap client: registering observers, Initialize, handing
 * over a login result, signing in by channel, signing out, Update and Quit. It also has getters
 * for the pay, profile, extend and package services.
 */
package com.tencent.gcloud.leap;

import com.tencent.gcloud.leap.common.ChannelType;
import com.tencent.gcloud.leap.common.LeapLoginRet;
import com.tencent.gcloud.leap.extend.IExtendService;
import com.tencent.gcloud.leap.pay.IPayService;
import com.tencent.gcloud.leap.profile.IProfileService;
import com.tencent.gcloud.leap.props.IPackageService;

/**
 * The Leap client as the game sees it; LeapClientImpl.Instance is the one in use.
 */
public abstract class LeapClient {
    /**
     * Registered observers receive the four ILeapClientObserver notifications.
     */
    public abstract void AddObserver(ILeapClientObserver observer);

    public abstract void RemoveObserver(ILeapClientObserver observer);

    /**
     * Returns whether initialization succeeded.
     */
    public abstract boolean Initialize(LeapInitInfo initInfo);

    public abstract void SetLoginRet(LeapLoginRet ret, String appid);

    public abstract void SignIn(ChannelType channelType);

    public abstract void SignOut();

    public abstract void Update();

    public abstract void Quit();

    public abstract IProfileService GetProfileService();

    public abstract IPayService GetPayService();

    public abstract IExtendService GetExtendService();

    public abstract IPackageService GetPackageService();
}
