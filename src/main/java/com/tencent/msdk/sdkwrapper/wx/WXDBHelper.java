/*
 * Maps the WeChat login result to and from the local WxLoginModel store. The reader returns the
 * most recent record as a LoginRet, the writer updates that same record with the open id, the
 * WeChat access and refresh tokens with their expiries, and the pf fields, and the delete call
 * clears every stored record.
 */
package com.tencent.msdk.sdkwrapper.wx;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.db.WxLoginModel;

public class WXDBHelper {
		
	/**
	 * Returns an empty LoginRet instead of null when nothing is stored, so the result can always
	 * be read.
	 */
	public static LoginRet getLoginRecord() {
		WxLoginModel wxLoginModel = new WxLoginModel().getLastWxLoginUserinfo();
		if(wxLoginModel == null)
			return new LoginRet();
		else
			return wxLoginModel.convertToLoginRet();
	}
	
	
	//save the new login record
	public static boolean saveLoginRecord(LoginRet loginRet) {
        // Reuses the latest stored record when there is one, so the save updates it; a new model
        // is created only when the store is empty.
        WxLoginModel wxLoginModel = new WxLoginModel().getLastWxLoginUserinfo();
        if(wxLoginModel == null) {
        	wxLoginModel =  new WxLoginModel();
        }
        wxLoginModel.open_id = loginRet.open_id;
        // token type 3: WeChat access token, 5: WeChat refresh token
        wxLoginModel.access_token = loginRet.getTokenByType(3);
        wxLoginModel.access_token_expire = loginRet.getTokenExpireByType(3);
        wxLoginModel.refresh_token = loginRet.getTokenByType(5);
        wxLoginModel.refresh_token_expire = loginRet.getTokenExpireByType(5);
        wxLoginModel.pf = loginRet.pf;
        wxLoginModel.pf_key = loginRet.pf_key;
        wxLoginModel.user_id = loginRet.user_id;
        
        // Returns whatever WxLoginModel.save reports, so false means the record was not written.
        return wxLoginModel.save();
	}
	//cleared all the save login User info
	public static void deleteAllLoginRecord() {
		WxLoginModel wxLoginModel =  new WxLoginModel();
		wxLoginModel.deleteAll();
	}
	
}
