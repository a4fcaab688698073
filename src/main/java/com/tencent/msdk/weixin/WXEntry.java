/*
 * Receives intents that WeChat delivers to a host activity, turns WeChat requests and responses
 * into a JSON string, and hands that string to the game by relaunching its start activity.
 * handleIntent first diverts intents whose transaction starts with "gamestick_launch" to another
 * package when that package's signing-certificate MD5 matches one of two values. Any other intent
 * has its bundle extras copied into fields and is passed to the shared WeChat API, which calls
 * back onReq or onResp. Those callbacks fill transpatentData, start the game activity and finish
 * the host activity. If the native isMSDKInited reports MSDK is ready, the JSON goes to WXSdk at
 * once; otherwise it rides on the launch intent as extras.
 */
package com.tencent.msdk.weixin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendTdiAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.ChannelUtil;
import com.tencent.msdk.sdkwrapper.wx.WXSdk;
import com.tencent.msdk.tools.HexUtil;
import com.tencent.msdk.tools.MD5Util;
import com.tencent.msdk.tools.T;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntry implements IWXAPIEventHandler {
    /**
     * Extras put on the launch intent when MSDK is not initialised: WX_EVENT_TYPE holds
     * WX_EVENT_REQ (1) or WX_EVENT_RESP (2), and WX_EVENT_DATA holds the JSON string.
     */
    public static final String WX_EVENT_TYPE = "wx_event_type";
    public static final String WX_EVENT_DATA = "wx_event_data";
    public static final int WX_EVENT_REQ = 1;
    public static final int WX_EVENT_RESP = 2;

    private BaseWXEntryActivity wxEntryActivity = null;
    /**
     * One object per WXEntry; onReq and onResp put their keys into it and send its string form
     * onward.
     */
    private JSONObject transpatentData = new JSONObject();
    /**
     * Copied from the intent extras in handleIntent before the WeChat API dispatches, so the
     * callbacks can read it; it stays null when the intent has no extras.
     */
    private String platformId;

    /**
     * messageExt is the fallback for a ShowMessageFromWX request that has no messageExt of its
     * own, and wx_card_list is echoed back only for the add-card transaction.
     */
    private String messageExt;
    private String wx_card_list;
    /**
     * Holds the last intent rerouted by handleIntent; being static, it is shared by all instances.
     */
    public static Intent activityIntent;

    public WXEntry(BaseWXEntryActivity activity) {
        wxEntryActivity = activity;
    }

    /**
     * Call this with each intent the host activity receives. It ends in one of three ways: the
     * intent is rerouted and the activity finished, the WeChat API dispatches it to onReq or
     * onResp, or the API declines it and the game is relaunched. An exception in the dispatch step
     * is only logged before returning.
     */
    public void handleIntent(Intent intent) {
        MLog.i("WXEntry handleIntent");

        boolean isHandled = false;

        try {
            if (intent != null && intent.getExtras() != null) {
                String wxapi_baseresp_transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                MLog.i("WXEntryActivity _wxapi_baseresp_transaction:" + wxapi_baseresp_transaction);
                if (wxapi_baseresp_transaction != null && wxapi_baseresp_transaction.startsWith("gamestick_launch")) {
                    PackageInfo packageInfo = wxEntryActivity.getPackageManager().getPackageInfo("com.tencent.gamestick", PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
                    // The first signature's bytes are MD5-hashed, hex-encoded and compared
                    // ignoring case, so a package signed with any other certificate falls through
                    // to normal handling.
                    if (packageInfo != null && packageInfo.signatures.length > 0) {
                        String certMd5 = null;
                        certMd5 = HexUtil.bytes2HexStr(MD5Util.encode(packageInfo.signatures[0].toByteArray()));
                        MLog.i("certMd5=" + certMd5);
                        if ("7CC749CFC0FB5677E6ABA342EDBDBA5A".equalsIgnoreCase(certMd5) ||
                            "00B1208638DE0FCD3E920886D658DAF6".equalsIgnoreCase(certMd5)) {
                            MLog.i("certMd5 is match");
                            activityIntent = intent;
                            // Clearing the component and setting an action and a package makes the
                            // same intent resolve in the checked package, and this app's package
                            // name is added as AuthPackageName.
                            activityIntent.setComponent(null);
                            activityIntent.setAction("com.tencent.gamestick.wxtransactionac");
                            activityIntent.putExtra("AuthPackageName", wxEntryActivity.getPackageName());
                            activityIntent.setPackage("com.tencent.gamestick");
                            wxEntryActivity.startActivityForResult(activityIntent, 1);
                            wxEntryActivity.finish();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, including NameNotFoundException for an uninstalled package, is
            // logged, and the intent goes on to the WeChat API like any other.
            MLog.e(e);
        }
        try {
            if (intent != null && intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                // These reads must come before wxApi.handleIntent, because onReq and onResp are
                // called back from it and read these fields.
                platformId = bundle.getString("platformId");
                messageExt = bundle.getString("messageExt");
                wx_card_list = bundle.getString("_wxapi_add_card_to_wx_card_list");
            }
            // The API object is created and registered with the game's WeChat app id once, then
            // kept in the shared MSDKEnv for later intents.
            if (MSDKEnv.getInstance().wxApi == null) {
                MSDKEnv.getInstance().wxApi = WXAPIManager.getWXAPI(wxEntryActivity, MSDKEnv.getInstance().gameInfo.wxAppId);
                MSDKEnv.getInstance().wxApi.registerApp(MSDKEnv.getInstance().gameInfo.wxAppId);
            }
            isHandled = MSDKEnv.getInstance().wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            MLog.e(e);
            return;
        }
        // If the intent is declined, the start activity named by the host is preferred, and
        // otherwise the package's launch intent is used; SINGLE_TOP reuses an instance already on
        // top of its task instead of stacking a new one.
        if (!isHandled) {
            MLog.e("WX API can not handle this Intent!");

            Intent i=null;
            if (wxEntryActivity.getMSDKStartActivity() != null){
                MLog.i("Use game's startActivity:"+wxEntryActivity.getMSDKStartActivity().toString());
                i = new Intent(wxEntryActivity, wxEntryActivity.getMSDKStartActivity());
            }else {
                PackageManager packageManager = wxEntryActivity.getPackageManager();
                String pkgName = wxEntryActivity.getPackageName();
                i = packageManager.getLaunchIntentForPackage(pkgName);
            }
            if (i != null) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                wxEntryActivity.startActivity(i);
            } else {
                MLog.e("Get Launch Intent is null!");
            }
            wxEntryActivity.finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        MLog.i("onReq");
        // A null or empty openId becomes "", so wx_openId is always put as a string.
        if (T.ckIsEmpty(req.openId)) {
            MLog.i("wx req openId is null");
            req.openId = "";
        } else {
            MLog.i("wx req openId is " + req.openId);
        }
        try {
            transpatentData.put("wx_callback", "onReq");
            transpatentData.put("platformId", platformId);
            transpatentData.put("wx_transaction", req.transaction);
            transpatentData.put("wx_openId", req.openId);
            transpatentData.put("msdk_errCode", 0);
            if (req instanceof LaunchFromWX.Req) {
                MLog.i("req is LaunchFromWX.Req");
                transpatentData.put("wx_mediaTagName", "wgWXGameRecommend");
                LaunchFromWX.Req lfwReq = (LaunchFromWX.Req) req;

                transpatentData.put("messageExt", lfwReq.messageExt);
                transpatentData.put("country", lfwReq.country);
                transpatentData.put("lang", lfwReq.lang);

            } else if (req instanceof ShowMessageFromWX.Req) {
                MLog.i("req is ShowMessageFromWX.Req");
                ShowMessageFromWX.Req wxShowReq = (ShowMessageFromWX.Req) req;
                WXAppExtendObject wxAppExt = (WXAppExtendObject) wxShowReq.message.mediaObject;
                String mediaTagName = wxAppExt.extInfo;
                transpatentData.put("wx_mediaTagName", mediaTagName);
                WXMediaMessage wxMsg = wxShowReq.message;

                transpatentData.put("country", wxShowReq.country);
                transpatentData.put("lang", wxShowReq.lang);


                // The message's own messageExt takes priority; if it is null or empty, the value
                // read from the intent extras in handleIntent is used.
                if (!T.ckIsEmpty(wxMsg.messageExt)) {
                    transpatentData.put("messageExt", wxMsg.messageExt);
                } else {
                    transpatentData.put("messageExt", messageExt);
                }
            }

        } catch (JSONException e) {
            MLog.e(e);
        }

        MLog.i("WeiXin data: " + transpatentData.toString());

        ChannelUtil.setPlatformId("wechat");
        Intent intent=null;
        if (wxEntryActivity.getMSDKStartActivity() != null){
            MLog.i("Use game's startActivity:"+wxEntryActivity.getMSDKStartActivity().toString());
            intent = new Intent(wxEntryActivity, wxEntryActivity.getMSDKStartActivity());
        }else {
            PackageManager packageManager = wxEntryActivity.getPackageManager();
            String pkgName = wxEntryActivity.getPackageName();
            intent = packageManager.getLaunchIntentForPackage(pkgName);
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // When MSDK is ready, the game activity is started and this one finished before the JSON
        // goes through WXSdk.platformReqEvent. Otherwise the JSON travels as WX_EVENT_DATA with
        // WX_EVENT_REQ, and if no launch intent was found the activity just finishes.
        if (isMSDKInited()) {
            if (intent != null) {
                wxEntryActivity.startActivity(intent);
            } else {
                MLog.e("Get Launch Intent is null!");
            }
            wxEntryActivity.finish();
            WXSdk.platformReqEvent(transpatentData.toString());
        } else {
            MLog.i("MSDK is not init, would call back in WGPlatform.handleCallback()");
            if (intent != null) {
                intent.putExtra(WX_EVENT_TYPE, WX_EVENT_REQ);
                intent.putExtra(WX_EVENT_DATA, transpatentData.toString());
                wxEntryActivity.startActivity(intent);
            } else {
                MLog.e("Get Launch Intent is null!");
            }
            wxEntryActivity.finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        MLog.i("onResp");

        Intent intent=null;
        if (wxEntryActivity.getMSDKStartActivity() != null){
            MLog.i("Use game's startActivity:"+wxEntryActivity.getMSDKStartActivity().toString());
            intent = new Intent(wxEntryActivity, wxEntryActivity.getMSDKStartActivity());
        }else {
            PackageManager packageManager = wxEntryActivity.getPackageManager();
            String pkgName = wxEntryActivity.getPackageName();
            intent = packageManager.getLaunchIntentForPackage(pkgName);
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            MLog.i("getComponent"+intent.getComponent().flattenToString());
        }

        try {
            transpatentData.put("wx_callback", "onResp");
            transpatentData.put("platformId", platformId);
            // wx_errCode keeps WeChat's raw code as a string, and msdk_errCode holds its mapping
            // through toMSDKFlag; for example, ERR_USER_CANCEL gives 2002.
            transpatentData.put("wx_errCode", String.valueOf(resp.errCode));
            transpatentData.put("msdk_errCode", toMSDKFlag(resp.errCode));
            transpatentData.put("wx_errStr", resp.errStr);
            transpatentData.put("wx_transaction", resp.transaction);
            transpatentData.put("wx_openId", resp.openId);
            MLog.i("wx transaction: " + resp.transaction);

            // For SendTdiAuth, the auth buffer is Base64-encoded into messageExt, and platformId
            // is overwritten with the ePlatform_VideoLive value in place of the one from the
            // extras.
            if (resp instanceof SendTdiAuth.Resp) {
                MLog.i("WeChat SendTdiAuth.Resp!");
                String base64Str = Base64.encodeToString(((SendTdiAuth.Resp) resp).tdiAuthBuffer, Base64.DEFAULT);
                transpatentData.put("messageExt", base64Str);
                transpatentData.put("platformId", EPlatform.ePlatform_VideoLive.val() + "");
            } else if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                MLog.i("code: " + sendAuthResp.code);
                transpatentData.put("wx_code", sendAuthResp.code);
                transpatentData.put("country", sendAuthResp.country);
                transpatentData.put("lang", sendAuthResp.lang);
            }
            else if(resp.getType() == 19)//TYPE_LAUNCH_WX_MINIPROGRAM
            {
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
                String extraData =launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
                transpatentData.put("messageExt", extraData);
                MLog.i("launch miniapp  "+extraData);
            }

            // 打开业务视图的回调
            if (resp.getType() == 26) {
                // Type 26 is checked apart from the chain above, and it replaces WeChat's
                // transaction with the fixed value "OpenBusinessView".
                WXOpenBusinessView.Resp launchResp = (WXOpenBusinessView.Resp) resp;
                transpatentData.put("businessType", launchResp.businessType);
                transpatentData.put("businessExt", launchResp.extMsg);
                transpatentData.put("wx_transaction", "OpenBusinessView");
            }

            // The card list from the intent extras is echoed back only for this transaction name.
            if ("wechatAddCardToWXCardPackage".equals(resp.transaction)) {
                transpatentData.put("_wxapi_add_card_to_wx_card_list", wx_card_list);
            }
        } catch (JSONException e) {
            MLog.e(e);
        }
        MLog.i("WeiXin data: " + transpatentData.toString());
        if (isMSDKInited()) {
            // A "msdkwebpage" transaction skips relaunching the game activity, but this activity
            // still finishes and the event is still sent.
            if(!"msdkwebpage".equals(resp.transaction)) {
                if (intent != null) {
                    wxEntryActivity.startActivity(intent);
                } else {
                    MLog.e("Get Launch Intent is null!");
                }
            }

            wxEntryActivity.finish();
            // Mini program launch responses (type 19) go out as request events and every other
            // type as a response event; the branch below mirrors this with WX_EVENT_REQ versus
            // WX_EVENT_RESP.
            if(resp.getType() == 19) {
                WXSdk.platformReqEvent(transpatentData.toString());
            } else {
                WXSdk.platformRespEvent(transpatentData.toString());
            }
        } else {
            MLog.i("MSDK is not init, would call back in WGPlatform.handleCallback()");
            if (intent != null) {
                intent.putExtra(WX_EVENT_TYPE, resp.getType() == 19 ? WX_EVENT_REQ : WX_EVENT_RESP);
                intent.putExtra(WX_EVENT_DATA, transpatentData.toString());
                wxEntryActivity.startActivity(intent);
            } else {
                MLog.e("Get Launch Intent is null!");
            }
            wxEntryActivity.finish();
        }
    }

    /**
     * Maps ERR_OK to 0, ERR_USER_CANCEL to 2002, ERR_AUTH_DENIED to 2003 and any other code to
     * 2004; because of the default branch, the initial -1 is never returned.
     */
    int toMSDKFlag(int ret) {
        int msdkFlag = -1;
        switch (ret) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                msdkFlag = 2003;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msdkFlag = 2002;
                break;
            case BaseResp.ErrCode.ERR_OK:
                msdkFlag = 0;
                break;
            default:
                msdkFlag = 2004;
                break;
        }
        return msdkFlag;
    }

    /**
     * Implemented in native code; its answer decides whether the JSON is sent now or attached to
     * the launch intent.
     */
    public static native boolean isMSDKInited();
}
