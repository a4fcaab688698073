/*
 * Shows a non-cancelable dialog holding a single image, chosen as the landscape or portrait
 * picture from CloudParameters, and reports the user's tap through EventCallback. The constructor
 * runs initView, which builds the dialog and ImageView, reads the screen size and creates the
 * image cache directory. show() then loads a cached file, downloads the image on a background
 * thread, or falls back to a bundled drawable. Every UI step goes through mainHandler on the main
 * looper: MSG_SHOWDIALOG sizes and shows the image, and MSG_CALLBACK forwards a flag and text to
 * the callback before dismissing the dialog and recycling the bitmap.
 */
package com.tencent.msdk.realnameauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.msdk.realnameauth.model.CloudParameters;
import com.tencent.msdk.realnameauth.model.ImageDownloadInfo;
import com.tencent.msdk.realnameauth.tool.ImageDownloadThread;
import com.tencent.msdk.realnameauth.tool.PluginUtil;
import com.tencent.msdk.realnameauth.tool.ResHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * 展示图片的Dialog
 * 支持根据图片url进行下载
 *
 */
public class ImageDialog {
    // handler 标识
    private final static int MSG_CALLBACK = 1;
    private final static int MSG_SHOWDIALOG = 2;
    private final static int MSG_HIDEDIALOG = 3;

    //图片到dialog比例
    private final static float matchScale = 0.7f;
    /**
     * The image spans this fraction of the screen: matchScale when the image orientation matches
     * the screen, nomatchScale otherwise. The portrait screen's default image also uses
     * nomatchScale.
     */
    private final static float nomatchScale = 0.9f;
    //弹框图片宽高比
    private static final float imageRation = 0.558f;

    // 活动的activity
    private Activity activity;

    // 是否初始化成功
    private boolean initSucceed = false;

    //拉起的dialog
    private Dialog imageDialog;
    //父视图
    private ViewGroup parentLayout;
    //展示图片的ImageView
    private ImageView imageView;

    // 参数
    private CloudParameters params;

    // 事件回调接口
    private EventCallback eventCallback;

    // 是否使用横屏图片
    private boolean useLandscapeDialog = false;
    // 弹框图片缩放（比例）
    private float dialogScale;
    //图片默认
    private int defaultImageId;
    //展示图片的bitmap
    private Bitmap imageBitmap = null;

    /**
     * Always invoked on the main thread. The flag is 0 when the image is tapped and -3 when show()
     * runs after a failed init.
     */
    public interface EventCallback {
        /**
         * 实名弹框事件回调
         */
        void callback(int flag, String log);
    }

    /**
     * 构造函数
     */
    public ImageDialog(Activity gameActivity, CloudParameters parameters, EventCallback callback) {
        this.activity = gameActivity;
        this.params = parameters;
        this.eventCallback = callback;

        // initView must run here because show() relies on initSucceed, the screen size and
        // imageDir that it sets.
        this.initView();

    }

    public void show() {

        // The -3 callback also goes through the handler, whose hideInMainThread call does nothing
        // here because the dialog is not showing.
        if (!this.initSucceed) {
            this.sendCallback(-3, "init imageDialog fail");
            return;
        }

        String imageUrl;
        String imageName;

        //标识是否应该使用默认实名图片
        boolean useDefaultImage = false;
        // 获取游戏横竖屏状态
        int oriention = this.activity.getResources().getConfiguration().orientation;
        // 确认要使用横屏还是竖屏的弹框图片
        if (Configuration.ORIENTATION_LANDSCAPE == oriention) {
            // An image counts as available only when both its URL and its key are non-empty, since
            // the key doubles as the cache file name.
            if (!TextUtils.isEmpty(this.params.imageHorizontalUrl) && !TextUtils.isEmpty(this.params.imageHorizontalKey)) {
                // 横屏游戏，使用可用的横屏图片，方向匹配
                PluginUtil.logDebug("landscape game, use landscape image");
                useLandscapeDialog = true;
                this.dialogScale = matchScale;
            } else if (!TextUtils.isEmpty(this.params.imageVerticalUrl) && !TextUtils.isEmpty(this.params.imageVerticalKey)) {
                // 横屏游戏，使用可用的竖屏图片，方向不匹配
                PluginUtil.logDebug("landscape game, use portrait image");
                useLandscapeDialog = false;
                this.dialogScale = nomatchScale;
            } else {
                //横屏游戏，没有图片，使用默认图片
                PluginUtil.logDebug("landscape game, use default image");
                // The bundled image is sized as a landscape dialog at 0.7 on a landscape screen.
                useLandscapeDialog = true;
                this.dialogScale = matchScale;
                useDefaultImage = true;
            }
        } else {
            if (!TextUtils.isEmpty(this.params.imageVerticalUrl) && !TextUtils.isEmpty(this.params.imageVerticalKey)) {
                // 竖屏游戏，使用可用的竖屏图片，方向匹配
                PluginUtil.logDebug("portrait game, use portrait image");
                useLandscapeDialog = false;
                this.dialogScale = matchScale;
            } else if (!TextUtils.isEmpty(this.params.imageHorizontalUrl) && !TextUtils.isEmpty(this.params.imageHorizontalKey)) {
                // 竖屏游戏，使用可用的横屏图片，方向不匹配
                PluginUtil.logDebug("portrait game, use landscape image");
                useLandscapeDialog = true;
                this.dialogScale = nomatchScale;
            } else {
                //竖屏游戏，没有图片，使用默认图片
                PluginUtil.logDebug("portrait game, use default image");
                // On a portrait screen the bundled image is still sized landscape-shaped, but at
                // 0.9 of the screen width.
                useLandscapeDialog = true;
                this.dialogScale = nomatchScale;
                useDefaultImage = true;
            }
        }

        PluginUtil.logDebug("dialog ration:" + imageRation + ", scale:" + this.dialogScale);

        // No file or network access happens here. showInMainThread falls back to defaultImageId
        // when imageBitmap is null.
        if (useDefaultImage) {
            if(null != mainHandler) {
                Message msg = mainHandler.obtainMessage();
                msg.what = MSG_SHOWDIALOG;
                mainHandler.sendMessage(msg);
            }
            return;
        }

        //获取图片URL等信息
        if (useLandscapeDialog) {
            imageUrl = this.params.imageHorizontalUrl;
            imageName = this.params.imageHorizontalKey;

        } else {
            imageUrl = this.params.imageVerticalUrl;
            imageName = this.params.imageVerticalKey;

        }

        boolean useFile = false;

        // The cache path is imageDir plus the key, so only a new key causes a fresh download.
        File imageFile = new File(imageDir + imageName);
        if (imageFile.exists()) {
            try {
                // decodeFile returns null for an undecodable file, which falls through to the
                // download below.
                imageBitmap = BitmapFactory.decodeFile(imageDir + imageName);
                if (imageBitmap != null) {
                    PluginUtil.logDebug("image:" + imageName +" have exits");
                    useFile = true;
                    if(null != mainHandler) {
                        Message msg = mainHandler.obtainMessage();
                        msg.what = MSG_SHOWDIALOG;
                        mainHandler.sendMessage(msg);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                useFile = false;
            }

        }

        // Reached when the cached file is missing, fails to decode or throws while decoding.
        if (!useFile) {
            downImage(imageUrl, imageName, imageDir);
        }
    }

    // 屏幕宽度
    private int screenWidth;
    // 屏幕高度
    private int screenHeight;
    //图片存放位置
    private String imageDir;

    /**
     * 初始化view
     */
    private void initView() {
        // Any exception leaves initSucceed false, so later show() calls report -3.
        try {
            // 初始化资源
            ResHelper resHelper = new ResHelper(this.activity);
            this.defaultImageId = resHelper.getResByType("msdk_realname_highrisk", "drawable");

            //初始化弹框
            this.imageDialog = new Dialog(this.activity, resHelper.getResByType("ImageDialog", "style"));
            this.imageDialog.setCancelable(false);
            Window window = imageDialog.getWindow();
            // The mask limits the copy to FLAG_FULLSCREEN, so the dialog matches only the
            // activity's fullscreen state.
            window.setFlags(this.activity.getWindow().getAttributes().flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            //初始化展示图片的ImageView
            this.imageView = new ImageView(this.activity.getApplicationContext());
            // FIT_XY stretches the bitmap to the exact size computed in showInMainThread, ignoring
            // the bitmap's own aspect ratio.
            this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // A tap reports flag 0, and the handler then
                                                        // dismisses the dialog.
                                                        sendCallback(0, "");
                                                    }
                                                });

            //获取dialog 的父view
            this.parentLayout = (ViewGroup) window.getDecorView();
            if (null == this.parentLayout) {
                PluginUtil.logError("get imageDialog decorView error");
                return;
            }

            WindowManager windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;

            //初始化图片保存地址
            imageDir = activity.getFilesDir().getAbsolutePath() + "/MSDK/realnameauth/";

            File dir = new File(imageDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    PluginUtil.logError("create image dir error!");
                    return;
                }
            }

            // Reached only once the cache directory exists, so a failed mkdirs also leaves init
            // failed.
            this.initSucceed = true;
        } catch (Exception e) {
            PluginUtil.logError("get window of image dialog error!");
            e.printStackTrace();
            this.initSucceed = false;
        }

    }

    /**
     * 根据url下载图片
     */
    private void downImage(String imageUrl, String imageName, String saveDirPath) {
        ArrayList<ImageDownloadInfo> images = new ArrayList<ImageDownloadInfo>();
        images.add(new ImageDownloadInfo(imageUrl, imageName, saveDirPath));

        // The callback runs on the download thread, so it touches the UI only through mainHandler.
        new ImageDownloadThread(images, new ImageDownloadThread.ImageDownloadCallback() {
            @Override
            public void callback(int flag, byte[] imageData) {

                PluginUtil.logDebug("Image download flag:" + flag);
                // 下载成功
                if (flag == 0) {
                    // On a non-zero flag imageBitmap keeps its current value. On a first show that
                    // value is null, which shows the default image.
                    imageBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                }
                // The dialog is shown whether or not the download succeeded.
                if(null != mainHandler) {
                    Message msg = mainHandler.obtainMessage();
                    msg.what = MSG_SHOWDIALOG;
                    mainHandler.sendMessage(msg);
                }
                // Cleanup runs only after a successful decode. It deletes every entry in imageDir
                // whose name does not contain the current key, so images cached under older keys
                // are removed.
                if (flag == 0 && imageBitmap != null) {
                    try {
                        // 删除目录下其他旧图片
                        File dir = new File(imageDir);
                        File[] subFile = dir.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                if (pathname.getName().contains(imageName)) {
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                        });
                        // A null result from listFiles throws inside this try and is only logged.
                        for (File file : subFile) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        PluginUtil.logError("delete all image error!");
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * 异步线程转为主线程回调函数
     *
     * @param flag 事件状态标识
     * @param log  要展示的文案
     */
    private void sendCallback(int flag, String log) {
        // Posting the message lets the callback and the dismiss run on the main thread even when
        // the caller is a worker thread.
        if(null != mainHandler) {
            Message msg = mainHandler.obtainMessage();
            msg.what = MSG_CALLBACK;
            msg.arg1 = flag;
            msg.obj = log;
            mainHandler.sendMessage(msg);
        }
    }


    /**
     * As a field initializer, this runs before the constructor body, so the handler already exists
     * when initView and show use it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {//保证handler运行在主线程，从而可以在主线程中操作UI
        @Override
        public void handleMessage(Message msg) {
            if(null == msg){
                return;
            }
            if (msg.what == MSG_CALLBACK) {//处理回调
                int flag = msg.arg1;
                String log = "";
                if(null != msg.obj && msg.obj instanceof String) {
                    log = (String) msg.obj;
                }
                if(null != eventCallback){
                    eventCallback.callback(flag,log);
                }
                // Every callback also closes the dialog, so a tap both reports and dismisses.
                hideInMainThread();
            }else if(msg.what == MSG_SHOWDIALOG){//处理展示认证图片
                showInMainThread();
            }else if(msg.what == MSG_HIDEDIALOG){//处理隐藏认证图片
                hideInMainThread();
            }
        }
    };

    /**
     * 在主线程中关闭dialog
     */
    private void hideInMainThread() {
        // The bitmap is recycled only when a showing dialog is dismissed, and a recycled bitmap
        // can no longer be drawn.
        if (null != imageDialog && imageDialog.isShowing()) {
            imageDialog.dismiss();
            if (imageBitmap != null && !imageBitmap.isRecycled()) {
                imageBitmap.recycle();
            }
        }
    }

    /**
     * 在主线程中显示图片dialog
     */
    private void showInMainThread(){
        ViewGroup.LayoutParams pm;
        if (useLandscapeDialog) {
            // For example, on a landscape 1920-pixel-wide screen with scale 0.7, the width is
            // (int)1344.0 = 1344 and the height is (int)(1344 × 0.558 = 749.95) = 749.
            pm = new ViewGroup.LayoutParams((int) (this.screenWidth * this.dialogScale),
                    (int) (this.screenWidth * this.dialogScale * imageRation));
        } else {
            // For example, on a portrait 1920-pixel-tall screen with scale 0.7, the height is 1344
            // and the width is (int)(1344 × 0.558) = 749.
            pm = new ViewGroup.LayoutParams((int) (this.screenHeight * this.dialogScale * imageRation),
                    (int) (this.screenHeight * this.dialogScale));
        }

        this.imageView.setLayoutParams(pm);

        if (imageBitmap == null) {
            // 使用内置图片
            PluginUtil.logDebug("use default image");

            this.imageView.setImageResource(defaultImageId);

        } else {
            this.imageView.setImageBitmap(imageBitmap);
        }

        // The sized ImageView must be in the decor view before show() so the WRAP_CONTENT window
        // takes its size.
        this.parentLayout.addView(this.imageView);

        this.imageDialog.show();
    }

}
