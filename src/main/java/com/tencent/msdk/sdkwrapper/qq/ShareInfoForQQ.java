/*
 * Plain data holder for one QQ share request: public fields describe the share scene, media type,
 * text, links, image and video paths and mini-program settings. The constructor fills every field
 * with a neutral default, and synNativeData then overwrites them all at once from a flat list of
 * values. The only state beyond plain assignment is imgFilePaths, a list that synNativeData
 * appends to rather than replaces, so the object is meant to be built fresh for each share.
 */
package com.tencent.msdk.sdkwrapper.qq;

import java.util.ArrayList;

/**
   *  @brief QQ分享结构体描述
   */
public class ShareInfoForQQ {
    /**[Android/iOS]  (required)分享场景<br>0：分享至QQ好友界面  1：分享至QQ空间界面*/
    public int  scene;
    /**[Android/iOS]  *(required) 分享的媒体类型，目前QQ分享支持以下类型<br> 0：纯图片<br> 1：图+文 *纯文本分享请使用图+文类型  2：语音 *仅支持QQ分享语音  3:视频<br>5：小程序<br>
     *<br>Android 注意：尽管img_type信息包含在传入的JsonObject对象中,但SDK会对img_type 的大小和类型做验证处理，因此需要单独传入，保证SDK判定为纯图类型时，图片的大小大于5kb，小于10M
     */
    public int  media_type;
    
    /**[Android/iOS]  (required)分享出去的消息标题*/
    public String  title;
    /**[Android/iOS]  (optional)分享出去的消息描述，如果为空传入" "*/
    public String  description;
    /**[Android/iOS]  消息点击跳转链接  
     * 
     */
    public String  url;
    /**[Android]  (optional)MEDIA_TYPE_PICTURE时，传入图像URL地址  (官方不建议本地图片路径，有被禁风险)*/
    /**[iOS]  (optional)纯图像分享时，加入图像内的二进制数据*/
    public byte[] imageData;
    /**[Android]  (optional)作分享语音和Flash时所用的链接地址，iOS为nil*/
    public String  musicUrl;
    /**[Android/iOS]  (optional)作分享语音的数据流地址 
     * 
     */
    public String  musicDataUrl;
    /**[Android]  (optional)作分享图片时所用的图片预览地址 
     * [Android/iOS]  MEDIA_TYPE_PICTURE时，会预览地址，图文模式时，会缩略图
     */
    public String  image_Url;
    /**[Android/iOS]  该条分享消息的特殊返回值，会通过QQ的OnResp返回到分享成功回调：void onComplete(Object response)中 
     * 
     */
    public String  mediaTagName;
    /**[Android]  (optional)包含分享图片的地址 如果需要分享图片，图片的路径必须是手机存储内的地址，否则会分享失败*/
    public String  imgFilePath;
    /**[Android/iOS]  (optional)此分享消息对应的概要信息 
     * 
     */
    public String  summary;
    /**[Android]  第三方应用程序分享过来的图片的文件路径集合  如果需要分享图片，图片的路径必须是手机存储内的地址，否则会分享失败*/
    public ArrayList<String>  imgFilePaths;
    /**[Android]  (optional)包含分享视频的地址 
     * 
     */
    public String  videoPath;
    /**[iOS]  (optional)跳转placeTopsId后返回信息中需要保存的一些别的相关额外信息，开发者可自定义，具体可查阅QQ相关文档*/
    public String  extraScene; 
    /**[iOS]  可以添加一些额外的分享信息，在分享成功回调中能获取到，具体看QQ api说明*/
    public String  messageExt;
    /**[Android/iOS]  (optional)分享出去的小程序ID<br>Android: 只有media_type 为 5 时, 才生效<br>iOS：只在分享多图文时有用 会被显示成原始id*/
    public String  miniProgramAppid;
    /**[Android/iOS]  (optional)分享出去的小程序路径 <br>Android: 只有media_type 为 5 时, 才生效<br>iOS：只在分享多图文时有用 会分享出一个多图文下的小程序*/
    public String  miniProgramPath;
    /**[Android/iOS]  (optional) 小程序的跳转类型<br> 0：正式小程序<br> 1：测试小程序<br> 2：预览版小程序<br> 用于在分享时，预览小程序, 方便调试！*/
    public int miniProgramType;
    /**[Android/iOS]  (soon)直接分享小程序：将原生数据转为json (key: value)解析后，传给SDK 
     * 
     */
    public String jsonString;
    
    /**
     * Sets every String to "" and both ints to 0, so a freshly built object has no null text
     * fields; imageData is the one field left null, and imgFilePaths starts as an empty list.
     */
    public ShareInfoForQQ()
    {
        scene = 0;
        media_type = 0;
        title = "";
        description = "";
        url = "";
        imageData = null;
        musicUrl = "";
        musicDataUrl = "";
        image_Url = "";
        mediaTagName = "";
        imgFilePath = "";
        summary = "";
        // The list must exist here because synNativeData only appends to it and never creates it.
        imgFilePaths = new ArrayList<String>();
        videoPath = "";
        extraScene = "";
        messageExt = "";
        miniProgramAppid = "";
        miniProgramPath = "";
        miniProgramType = 0; 
        jsonString = "";
    }

    /**
     * Copies the values into the fields in parameter order, so the caller must pass them in
     * exactly this order. Strings and the byte array are stored by reference, and a null argument
     * replaces the "" default with null.
     */
    public void synNativeData(int info_scene, int info_media_type,
            String info_title, String info_description, String info_url,
            byte[] info_imageData, String info_musicUrl, String info_musicDataUrl,
            String info_image_Url, String info_mediaTagName, String info_imgFilePath, String info_summary, String[] info_imgFilePaths, String info_videoPath, String info_extraScene, String info_messageExt, String mini_program_appid, String mini_program_path, int mini_program_type, String info_jsonString)
    {
        scene = info_scene;
        media_type = info_media_type;
        title = info_title;
        description = info_description;
        url = info_url;
        imageData = info_imageData;
        musicUrl = info_musicUrl;
        musicDataUrl = info_musicDataUrl;
        image_Url = info_image_Url;
        mediaTagName = info_mediaTagName;
        imgFilePath = info_imgFilePath;
        summary = info_summary;
        // Appends rather than replaces, so calling this twice with ["a"] and then ["b"] leaves [a,
        // b]. A null array throws NullPointerException here, before videoPath and the fields after
        // it are assigned.
        for (int i = 0; i < info_imgFilePaths.length; i++){
            imgFilePaths.add(info_imgFilePaths[i]);
        }
        videoPath = info_videoPath;
        extraScene = info_extraScene;
        messageExt = info_messageExt;
        miniProgramAppid = mini_program_appid;
        miniProgramPath = mini_program_path;
        miniProgramType = mini_program_type; 
        jsonString = info_jsonString;
    }
}
