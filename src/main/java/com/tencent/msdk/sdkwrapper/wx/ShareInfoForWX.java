/*
 * Plain data holder for one WeChat share request: public fields cover the scene, media type, title
 * and description, thumbnail and image data, music, video and web links, file path, mini-program
 * options and widget business data. The constructor sets neutral defaults, and synNativeData
 * overwrites every mapped field in one call from a long flat argument list. Nothing here checks
 * the values or how they relate to media_type; the object only carries them.
 */
package com.tencent.msdk.sdkwrapper.wx;

/**
   *  @brief 微信分享结构体描述
   */
public class ShareInfoForWX {
    /**[Android/iOS]  (required)分享场景<br>0：分享至微信好友界面  1：分享至微信朋友圈界面*/
    public int  scene;
    /**[Android/iOS]  (required)分享的媒体类型，目前微信分享支持以下类型<br> 0：纯图片<br> 1：纯文本<br> 2：音乐<br> 3：视频<br> 7：网页url<br> 8：文件<br> 11：小程序<br>*/
    public int  media_type;
    /**[Android/iOS]  分享省略界面获取分享消息标题的渠道：0 微信界面获取 1 客户端界面获取。安卓只有 media_type = 8 时，才生效<br>
     * */
    public int share_from;
    /**[Android/iOS]  (required)分享出去的消息标题*/
    public String  title;
    /**[Android/iOS]  (required)分享出去的消息描述*/
    public String  description;
    /**[Android]  (optional)音乐播放类型，图片缩略图<br>*/
    /**[iOS]  (optional)NSData，(media_type = 11时，才生效)如果分享到微信4.5或者以上时，可以用WXMiniProgramObject.Hdimgdata，没有考虑数据格式，由于兼容4.2以下信息，可能引起错误*/
    public byte[] thumbData;
    /**[Android/iOS]  (optional)分享给第三方的外带状态标示*/
    public String  mediaTagName;
     /**[Android]  音乐播放类型，文本大缩略图*/
    public String  messagExt;
    /**[Android]  音乐播放类型，文本标示栏封面*/
    public String  messageAction;
    
    /** 获取openId所需要*/
    public String userOpenId;
    
    /**[Android/iOS]  (optional)获取应用相关信息所需要*/
    public String mediaId;

    /**[Android]  (optional)分享图像数据*/
    /**[iOS]  (required)分享图像数据 NSData*/

    public byte[] imageData;

    /**[Android/iOS]  分享图像数据路径, 本地图片的路径必须是手机存储的地址，否则读不到图片内容*/
    public String imagePath;
    /**[Android]  (optional)音乐资源的URL地址*/
    /**[iOS]  (optional)播放音乐界面链接地址(高清)*/
    public String  musicUrl;
    /**[Android]  (optional)音乐资源的URL地址*/                     
    /**[iOS]  (optional)播放音乐界面链接地址(正常)*/
    public String  musicLowBandUrl;
    /**[Android]  (optional)音乐标志的字节流地址*/
    /**[iOS]  (optional)音乐文件链接地址(高清)*/                     
    public String  musicDataUrl;
    /**[Android]  (optional)音乐标志的字节流地址*/ 
    /**[iOS]  (optional)音乐文件链接地址(正常)*/
    public String  musicLowBandDataUrl;
    /**[Android]  (optional)视频资源的URL地址*/
    /**[iOS]  (optional)视频资源链接地址(高清)*/
    public String  videoUrl;
    /**[Android]  (optional)视频资源的URL地址*/
    /**[iOS]  (optional)视频资源链接地址(正常)*/
    public String  videoLowBandUrl;
    /**[Android/iOS]  (optional)此分享消息对应的视频概要信息*/
    public String  videoPath;
    /**[Android/iOS]  (optional)网页URL连接地址*/
    public String  webpageUrl;
    /**[Android/iOS]  点击App消息后, 第三方应用程序的跳转界面*/
    public String  url;
    /**[Android/iOS]  暂时不用  无效字段*/
    public String  extInfo;
    /** [Android/iOS]  (optional)分享视频号信息时需指定视频号的username */
    public String userName;
    /**[Android/iOS]  (optional)分享文件路径, 指文件消息对应链接，代表微信客户端获取要分享文件的唯一性判断*/
    public String path;
    /**[Android/iOS]  (optional)分享小程序时，是否通过新的分享方式打开小程序*/
    public boolean withShareTicket;
    /** [Android/iOS]  (optional)分享视频号信息时需指定视频号正式/测试版(0.正式版 1.测试版)*/
    public int miniProgramType;
    /**[Android/iOS]  (optional)分享小组件信息则需要此参数 --- 业务类型 (必填) */
    public String businessType;
    /**[Android/iOS]  (optional)分享小组件信息则需要此参数 --- 业务标识符(选填)*/
    public String businessQuery;
    /**[Android/iOS]  分享小组件信息则需要此参数 --- 小组件需要的额外信息(需要为序列化后jsonString)*/
    public String businessExt;
    /**[Android]  (optional)分享视频号信息时可额外指定一些信息<br>IPC小组件信息*/
    public String extDictInfo;
    /**[Android]  stateId*/
    public String stateId;
    /**[Android]  stateTitle*/
    public String stateTitle;
    /**[Android]  stateJumpUrl*/
    public String stateJumpUrl;
    /**[Android]  stateSignature*/
    public String stateSignature;
    
    /**
     * Defaults are "" for text, 0 for ints and null for both byte arrays. The four state fields
     * (stateId, stateTitle, stateJumpUrl, stateSignature) are not set here, so they stay null
     * until synNativeData runs.
     */
    public ShareInfoForWX()
    {
        scene = 0;
        media_type = 0;
        share_from = 0;
        title = "";
        description = "";
        thumbData = null;
        mediaTagName = "";
        messagExt = "";
        messageAction = "";
        userOpenId = "";
        mediaId = "";
        imageData = null;
        imagePath = "";
        musicUrl = "";
        musicLowBandUrl = "";
        musicDataUrl = "";
        musicLowBandDataUrl = "";
        videoUrl = "";
        videoLowBandUrl = "";
        videoPath = "";
        webpageUrl = "";
        url = "";
        extInfo = "";
        userName = "";
        path = "";
        // withShareTicket is the only field whose default is neither zero nor empty: it starts as
        // true.
        withShareTicket = true;
        userOpenId = ""; 
        miniProgramType = 0;
        businessType = "";
        businessQuery = "";
        businessExt = "";
        extDictInfo = "";
    }

    /**
     * Assigns arguments to fields purely by position, so the caller's argument order must match
     * this signature exactly; shifting one String silently moves each value into the wrong field.
     * Byte arrays are stored by reference, and null arguments replace the constructor defaults
     * with null.
     */
    public void synNativeData(int info_scene, int info_media_type, int info_share_from,
            String info_title, String info_description, byte[] info_thumbData,
            String info_mediaTagName,
            String info_messagExt, String info_messageAction, 
            byte[] info_imageData, String info_imagePath, String info_musicUrl,
            String info_musicLowBandUrl, String info_musicDataUrl, String info_musicLowBandDataUrl,
            String info_videoUrl, String info_videoLowBandUrl, String info_videoPath,
            String info_webpageUrl, String info_url, String info_extInfo,
            byte[] info_fileData, 
            String info_userName, String info_path, String info_userOpenId, String info_mediaId, boolean info_withShareTicket, int info_miniProgramType, String info_businessType, String info_businessQuery, String info_businessExt, String info_extDictInfo, String stateId, String stateTitle, String stateJumpUrl, String stateSignature)
    {
        scene = info_scene;
        media_type = info_media_type;
        share_from = info_share_from;
        title = info_title;
        description = info_description;
        thumbData = info_thumbData;
        mediaTagName = info_mediaTagName;
        messagExt = info_messagExt;
        messageAction = info_messageAction;
        // Both imageData and imagePath are stored as given; neither is cleared when the other is
        // set.
        imageData = info_imageData;
        imagePath = info_imagePath;
        musicUrl = info_musicUrl;
        musicLowBandUrl = info_musicLowBandUrl;
        musicDataUrl = info_musicDataUrl;
        musicLowBandDataUrl = info_musicLowBandDataUrl;
        videoUrl = info_videoUrl;
        videoLowBandUrl = info_videoLowBandUrl;
        videoPath = info_videoPath;
        webpageUrl = info_webpageUrl;
        url = info_url;
        extInfo = info_extInfo;
        userName = info_userName;
        path = info_path;
        withShareTicket = info_withShareTicket;
        // userOpenId is set here together with mediaId, after the media and link fields.
        userOpenId = info_userOpenId; 
        mediaId = info_mediaId; 
        miniProgramType = info_miniProgramType; 
        businessType = info_businessType; 
        businessQuery = info_businessQuery; 
        businessExt = info_businessExt; 
        extDictInfo = info_extDictInfo; 
        // The last four parameters share their field names, so "this." is needed; without it each
        // assignment would only write the parameter back to itself and leave the field unchanged.
        this.stateId = stateId;
        this.stateTitle = stateTitle;
        this.stateJumpUrl = stateJumpUrl;
        this.stateSignature = stateSignature;
    }
}
