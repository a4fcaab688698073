package com.tencent.msdk.realnameauth.tool;

import com.tencent.msdk.realnameauth.model.ImageDownloadInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
                HttpURLConnection connection = (HttpURLConnection) new URL(image.url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    data.write(buffer, 0, n);
                }
                in.close();
                new File(image.saveDirPath).mkdirs();
                OutputStream out = new FileOutputStream(new File(image.saveDirPath, image.fileName));
                out.write(data.toByteArray());
                out.close();
                callback.callback(0, data.toByteArray());
            } catch (IOException e) {
                PluginUtil.logWarn("download " + image.url + " failed: " + e);
                callback.callback(-1, null);
            }
        }
    }
}
