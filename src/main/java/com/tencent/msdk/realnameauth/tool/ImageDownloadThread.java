/*
 * Runs the downloads one after another on this thread, so the callbacks also arrive on it, once
 * per image, in list order.
 */
package com.tencent.msdk.realnameauth.tool;

import com.tencent.msdk.realnameauth.model.ImageDownloadInfo;
import com.tencent.msdk.tools.Http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Downloads each image and saves it as saveDirPath + fileName, then calls back with flag 0 and
 * the bytes, or -1 and null when the download fails.
 */
public class ImageDownloadThread extends Thread {
    public interface ImageDownloadCallback {
        void callback(int flag, byte[] imageData);
    }

    private final ArrayList<ImageDownloadInfo> images;
    private final ImageDownloadCallback callback;

    public ImageDownloadThread(ArrayList<ImageDownloadInfo> images, ImageDownloadCallback callback) {
        this.images = images;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (ImageDownloadInfo image : images) {
            try {
                byte[] data = Http.read(Http.open(image.url));
                // mkdirs leaves an existing folder as it is. Its result is not checked, so a
                // folder that cannot be made surfaces as the FileOutputStream's IOException.
                new File(image.saveDirPath).mkdirs();
                OutputStream out = new FileOutputStream(new File(image.saveDirPath, image.fileName));
                out.write(data);
                out.close();
                callback.callback(0, data);
            } catch (IOException e) {
                // A failure ends only this image; the loop goes on with the next one.
                PluginUtil.logWarn("download " + image.url + " failed: " + e);
                callback.callback(-1, null);
            }
        }
    }
}
