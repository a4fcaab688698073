package com.tencent.gcloud.leap.profile;

/**
 * The client's profile service. No caller uses a member of it yet.
 */
public interface IProfileService {
}
