package com.tencent.tmselfupdatesdk;

/**
 * Stand-in for the self-update SDK's listener for the app-store client's own download.
 */
public interface YYBDownloadListener {
    void onCheckDownloadYYBState(String appMsg, int retCode, long downloadSucessLen, long downLoadTotalLen);

    void onDownloadYYBStateChanged(String url, int state, int retCode, String appMsg);

    void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);
}
