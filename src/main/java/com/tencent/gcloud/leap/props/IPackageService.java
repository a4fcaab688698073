package com.tencent.gcloud.leap.props;

/**
 * The client's package service. No caller uses a member of it yet.
 */
public interface IPackageService {
}
