/*
 * Holds the single package service, made once when the class loads; no other can be made.
 */
package com.tencent.gcloud.leap.props;

/**
 * The single package service, returned by LeapClient.GetPackageService.
 */
public class PackageService implements IPackageService {
    public static final PackageService Instance = new PackageService();

    private PackageService() {
    }
}
