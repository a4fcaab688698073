/*
 * Holds the one profile service. The constructor is private, so Instance is the only object.
 */
package com.tencent.gcloud.leap.profile;

/**
 * The single profile service, returned by LeapClient.GetProfileService.
 */
public class ProfileService implements IProfileService {
    public static final ProfileService Instance = new ProfileService();

    private ProfileService() {
    }
}
