/*
 * Immutable description of one download, used by ImageDownloadThread, which creates saveDirPath
 * and writes fileName inside it.
 */
package com.tencent.msdk.realnameauth.model;

/**
 * An image to download, and the folder and file name to save it under.
 */
public class ImageDownloadInfo {
    public final String url;
    public final String fileName;
    public final String saveDirPath;

    public ImageDownloadInfo(String url, String fileName, String saveDirPath) {
        this.url = url;
        this.fileName = fileName;
        this.saveDirPath = saveDirPath;
    }
}
