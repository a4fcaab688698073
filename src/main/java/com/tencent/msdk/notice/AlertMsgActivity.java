/*
 * Shows one notice popup whose text, image or web content comes from JSON carried in the starting
 * intent, and reports the user's choice back as a JSON event. Both onCreate and onNewIntent run
 * handleIntent, which fills the shared mNoticeInfo field. showNotice then picks a layout by
 * content type and wires the close and "more" buttons. Either button sends a req_type event and
 * finishes the activity, and an intent that cannot be parsed sends the close event at once. The
 * lifecycle callbacks that check Router.runCppCode() stop early when it returns false.
 */
package com.tencent.msdk.notice;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.msdk.api.refactor.Router;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.MSDKViewPanel;
import com.tencent.msdk.framework.msdkview.ViewManager;
import com.tencent.msdk.tools.T;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice panel registered under the view name "view_name_notice". Its layout is rebuilt from
 * scratch on every new intent and every configuration change.
 */
public class AlertMsgActivity extends MSDKViewPanel {
    /**
     * Created on the first parse and reused for later intents, so each new notice overwrites the
     * fields of the same object. showNotice dereferences it, which is safe only after handleIntent
     * has returned true.
     */
    private NoticeInfo mNoticeInfo = null;

    @Override
    public String getViewName() {
        return "view_name_notice";
    }



    /**
     * Removes the panel from ViewManager before finishing. onDestroy calls onDestroyNotRemoveView
     * rather than a plain super.onDestroy.
     */
    @Override
    public void finishView() {
        ViewManager.getInstance().removeView(this);
        finish();
    }

    /**
     * Incoming events are ignored.
     */
    @Override
    public void recvEvent(String Msg) {
    }

    /**
     * Sends {"req_type":"notice_close"} and then finishes. The finish still happens when building
     * the JSON fails, so the popup never stays open. It is also used when the intent cannot be
     * parsed.
     */
    private void sendCloseNotice() {
        try {
            JSONObject json = new JSONObject();
            json.put("req_type", "notice_close");
            sendEvent(json.toString());
        } catch (JSONException e) {
            MLog.e(e);
        }

        finish();
    }

    /**
     * Sends {"req_type":"notice_more_msg"} and finishes. The activity never opens mNoticeUrl
     * itself; acting on it is left to whoever receives the event.
     */
    private void sendClickMoreButton() {
        try {
            JSONObject json = new JSONObject();
            json.put("req_type", "notice_more_msg");
            sendEvent(json.toString());
        } catch (JSONException e) {
            MLog.e(e);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When runCppCode() is false, the activity stays open with no content and no event is
        // sent.
        if (!Router.getInstance().runCppCode()) {
            return;
        }
        MLog.i("AlertMsgActivity onCreate");

        // showNotice must run only after a successful parse, because it reads mNoticeInfo without
        // a null check.
        if (handleIntent(getIntent()))
        {
            showNotice();
        }
        else {
            MLog.e("Start AlertMsgActivity's Intent is null! Try to show next notice.");
            sendCloseNotice();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.i("AlertMsgActivity onResume");
    }

    @Override
    protected void onDestroy() {
        // The superclass teardown runs before the runCppCode() check, so it happens in both cases.
        super.onDestroyNotRemoveView();
        if (!Router.getInstance().runCppCode()) {
            return;
        }
        MLog.i("AlertMsgActivity onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!Router.getInstance().runCppCode()) {
            return;
        }
        MLog.i("AlertMsgActivity onNewIntent");
        // The new notice replaces the one this activity was started with.
        setIntent(intent);

        // Parses the replacing intent into the existing mNoticeInfo and redraws. On failure the
        // close event is sent, as in onCreate.
        if (handleIntent(getIntent()))
        {
            showNotice();
        }
        else {
            MLog.e("Start AlertMsgActivity's Intent is null! Try to show next notice.");
            sendCloseNotice();
        }
    }


    /**
     * Returning true consumes every touch that no child view handles, so stray taps do nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Rebuilds the whole layout for the new configuration. Image notices then pick the landscape
     * or portrait image again, and web notices reload their URL.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!Router.getInstance().runCppCode()) {
            return;
        }
        showNotice();
    }


    /**
     * Expects an extra "method_start_view" holding a JSON object whose "alert_notice_info" value
     * is read as a string and parsed as a second JSON object. A null intent, an empty extra, a
     * missing key or malformed JSON all return false. Any exception from getBaseInfoFromJson also
     * returns false.
     */
    private boolean handleIntent(Intent intent) {
        if (null == intent) {
            MLog.w("AlertMsgActivity's intent is null!");
            return false;
        }

        String startInfo = intent.getStringExtra("method_start_view");
        if (T.ckIsEmpty(startInfo)) {
            MLog.e("Start AlertMsgActivity error, start info is empty!");
            return false;
        }

        try {
            JSONObject json = new JSONObject(startInfo);
            String noticeInfoStr = json.getString("alert_notice_info");
            if (null == mNoticeInfo) {
                mNoticeInfo = new NoticeInfo();
            }
            mNoticeInfo.getBaseInfoFromJson(new JSONObject(noticeInfoStr),"sendTime");
        } catch (Exception e) {
            MLog.e(e);
            return false;
        }

        return true;
    }

    /**
     * Each case loads the resource IDs for its layout before the display method uses them. A
     * content type matching none of the three cases leaves the current view unchanged, but
     * resizeView still runs.
     */
    private void showNotice() {
        MLog.i("AlertMsgActivity:Id" + mNoticeInfo.mNoticeId + ";Url:" + mNoticeInfo.mNoticeUrl + ";Type:" + mNoticeInfo.mNoticeContentType);

        switch (mNoticeInfo.mNoticeContentType) {
            case eMSG_CONTENTTYPE_TEXT:
                NoticeResID.loadTextLayout(this);
                displayTextNotice(mNoticeInfo);
                break;
            case eMSG_CONTENTTYPE_IMAGE:
                NoticeResID.loadImageLayout(this);
                displayImageNotice(mNoticeInfo);
                break;
            case eMSG_CONTENTTYPE_WEB:
                NoticeResID.loadWebLayout(this);
                displayWebNotice(mNoticeInfo);
                break;
        }

        resizeView();
    }

    /**
     * Runs after every layout change, including those from configuration changes.
     */
    private void resizeView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getWindow();
        // Sets the window to a translucent pixel format.
        window.setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * The layout with a "more" button is used only when mNoticeUrl is non-empty; otherwise the
     * plain text layout is set.
     */
    public void displayTextNotice(NoticeInfo noticeInfo) {
        if(T.ckIsEmpty(noticeInfo.mNoticeUrl)) {
            setContentView(NoticeResID.layout_text_notice);
        }
        else {
            setContentView(NoticeResID.layout_text_notice_url);
            Button moreBtn = findViewById(NoticeResID.morebtn);
            moreBtn.setOnClickListener(mClickMoreButtonLisenter);
        }

        ImageView alertImage = findViewById(NoticeResID.alertNoticeImage);
        alertImage.setImageResource(NoticeResID.notice_alert_drawable);
        final TextView noticeTitle = findViewById(NoticeResID.noticeTitle);
        noticeTitle.setText(noticeInfo.mNoticeTitle);
        final TextView noticeContent = findViewById(NoticeResID.noticeContent);
        noticeContent.setText(noticeInfo.mNoticeContent);
        // Lets content longer than the view scroll inside the TextView.
        noticeContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button confirmBtn = findViewById(NoticeResID.confirmbtn);
        confirmBtn.setOnClickListener(mClickCloseButtonLisenter);
    }

    /**
     * The image fields are local file paths, turned into file URIs. The landscape orientation uses
     * mNoticeHImgUrl, and every other orientation uses mNoticeVImgUrl.
     */
    public void displayImageNotice(NoticeInfo noticeInfo) {
        if(T.ckIsEmpty(noticeInfo.mNoticeUrl)) {
            setContentView(NoticeResID.layout_image_notice);
        }
        else {
            setContentView(NoticeResID.layout_image_notice_url);
            Button moreBtn = findViewById(NoticeResID.morebtn);
            moreBtn.setOnClickListener(mClickMoreButtonLisenter);
        }

        ImageView alertImage = findViewById(NoticeResID.alertNoticeImage);
        alertImage.setImageResource(NoticeResID.notice_alert_drawable);
        // The close button is wired before the image is loaded, so the early returns below still
        // leave a working close button with an empty image.
        final Button confirmBtn = findViewById(NoticeResID.confirmbtn);
        confirmBtn.setOnClickListener(mClickCloseButtonLisenter);
        final ImageView noticeContent = findViewById(NoticeResID.noticeContent);
        // The orientation is read from the current configuration, so running this again after a
        // rotation swaps the image.
        if (eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE == eMSDK_SCREENDIR.getEnum(getResources().getConfiguration())) {
            if (T.ckIsEmpty(noticeInfo.mNoticeHImgUrl)) {
                MLog.e("mNoticeHImgUrl is null");
                return;
            }

            File imgFile = new File(noticeInfo.mNoticeHImgUrl);
            Uri tempUri = Uri.fromFile(imgFile);
            if (null == tempUri) {
                MLog.e("Uri is null");
                return;
            }

            noticeContent.setImageURI(tempUri);
        } else {
            if (T.ckIsEmpty(noticeInfo.mNoticeVImgUrl)) {
                MLog.e("mNoticeVImgUrl is null");
                return;
            }

            File imgFile = new File(noticeInfo.mNoticeVImgUrl);
            Uri tempUri = Uri.fromFile(imgFile);
            if (null == tempUri) {
                MLog.e("Uri is null");
                return;
            }

            noticeContent.setImageURI(tempUri);
        }
    }

    /**
     * The load state is shown with three layers: tempLoadLayer while loading, noticeContentLine
     * once content is ready, and tempLoadFailed after an error. Exactly one layer is visible at a
     * time.
     */
    public void displayWebNotice(NoticeInfo noticeInfo) {
        if(T.ckIsEmpty(noticeInfo.mNoticeUrl)) {
            setContentView(NoticeResID.layout_web_notice);
        }
        else {
            setContentView(NoticeResID.layout_web_notice_url);
            Button moreBtn = findViewById(NoticeResID.morebtn);
            moreBtn.setOnClickListener(mClickMoreButtonLisenter);
        }

        ImageView alertImage = findViewById(NoticeResID.alertNoticeImage);
        alertImage.setImageResource(NoticeResID.notice_alert_drawable);
        final Button confirmBtn = findViewById(NoticeResID.confirmbtn);
        final LinearLayout noticeContentLine = findViewById(NoticeResID.noticeContentLine);
        final LinearLayout tempLoadLayer = findViewById(NoticeResID.tempLoadLayer);
        final LinearLayout tempLoadFailed = findViewById(NoticeResID.tempLoadFailed);
        confirmBtn.setOnClickListener(mClickCloseButtonLisenter);
        final WebView noticeContent = findViewById(NoticeResID.noticeContent);
        noticeContent.setWebViewClient(new WebViewClient() {
            // Kept across callbacks because onPageFinished also fires after a failed load. Without
            // the flag, the finished callback would hide the error layer and show an empty page.
            boolean isFailed = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MLog.i("shouldOverrideUrlLoading url:"+url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                MLog.i("onPageFinished");
                if(isFailed)
                    showError();
                else
                    showContent();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MLog.i("onPageStart");
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                MLog.i("onReceivedError");
                showError();
            }

            public void showLoading() {
                MLog.i("showLoading");
                tempLoadLayer.setVisibility(View.VISIBLE);
                noticeContentLine.setVisibility(View.GONE);
                tempLoadFailed.setVisibility(View.GONE);
            }

            // Stops loading and sets isFailed, so the onPageFinished call that follows keeps this
            // layer visible. The retry listener is set again on each error, which replaces the
            // previous one.
            public void showError() {
                MLog.i("showError");
                noticeContent.stopLoading();
                tempLoadLayer.setVisibility(View.GONE);
                noticeContentLine.setVisibility(View.GONE);
                tempLoadFailed.setVisibility(View.VISIBLE);
                isFailed = true;
                // Tapping the failure layer retries loading the page
                tempLoadFailed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying shows the loading layer and clears isFailed. A later error sets
                        // the flag again.
                        showLoading();
                        noticeContent.reload();
                        isFailed = false;
                    }
                });
            }

            public void showContent() {
                MLog.i("showContent");
                tempLoadLayer.setVisibility(View.GONE);
                noticeContentLine.setVisibility(View.VISIBLE);
                tempLoadFailed.setVisibility(View.GONE);
            }
        });

        // Removes these three JavaScript interface names from the WebView on Honeycomb and later,
        // so pages cannot call them.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            noticeContent.removeJavascriptInterface("searchBoxJavaBridge_");
            noticeContent.removeJavascriptInterface("accessibility");
            noticeContent.removeJavascriptInterface("accessibilityTraversal");
        }

        WebSettings webSetting = noticeContent.getSettings();
        // JavaScript is allowed for the notice page. File access is off, including access from
        // file URLs.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        // The page comes from mNoticeContentWebUrl. mNoticeUrl only decides whether the "more"
        // button appears.
        noticeContent.loadUrl(noticeInfo.mNoticeContentWebUrl);
    }



    /**
     * All three display methods share this listener and the one below, so every notice type
     * reports the same events.
     */
    View.OnClickListener mClickMoreButtonLisenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendClickMoreButton();
        }
    };

    View.OnClickListener mClickCloseButtonLisenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendCloseNotice();
        }
    };
}
