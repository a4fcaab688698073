/*
 * Collects a user's name, identity document type and identity number for real-name verification
 * and validates them on screen. It sends them out as JSON strings through the inherited sendEvent,
 * then shows the verdict that comes back through recvEvent. onCreate sets the layout and reads the
 * nickname and platform from the start Intent, and initRes then looks up every view, drawable,
 * string and array by name and wires one shared click listener and two text watchers. Commit runs
 * checkField, shows a progress dialog and sends a "commit" event; an "open_result_dialog" event
 * hides the progress dialog and fills the result dialog. The result, agreement and progress
 * dialogs are built lazily, kept in fields and reused, and onDestroy closes them.
 */
package com.tencent.msdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.msdk.api.refactor.Router;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.MSDKViewPanel;
import com.tencent.msdk.tools.ResID;
import com.tencent.msdk.tools.T;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证界面
 */
public class NameAuthActivity extends MSDKViewPanel {

    /**
     * Nickname from the start JSON. It defaults to empty so initRes can still HTML-encode it when
     * the start info cannot be parsed.
     */
    private String mNickName = "";
    /**
     * Title text inside dialogView, set by openResultDialog to the success or failure string.
     */
    private TextView mTips;

    /**
     * Ids of the clickable views, compared against v.getId() in mOnClickListener. They are looked
     * up by name at runtime and stay 0 until initRes sets them, or until showWebDialog sets
     * id_web_dialog_close.
     */
    private int id_back;
    private int id_commit;
    private int id_agreement;
    private int id_dialog_close;
    private int id_web_dialog_close;
    private int id_dialog_tips_qq;

	/**
	 * Resolved in initRes like the ids above and matched in the click listener to open the item
	 * pickers.
	 */
	private int id_identity_type;
	private int id_province;

	/**
	 * Confirm button of the result dialog; a click on it hides that dialog the same way as the
	 * close button.
	 */
	private int id_dialog_confirm;

    /**
     * String resource ids used by openResultDialog to fill the result dialog.
     */
    private int string_success;
    private int string_fail;
    private int string_success_des;
    private int string_tryagain;
    private int string_login;

    private int string_qq;
    private int string_wx;

    /**
     * Marker icons shown beside each form field: correct, error, and the required marker used when
     * a field is emptied.
     */
    private int drawable_correct;
    private int drawable_error;
	private int drawable_must;

    /**
     * Header icons for the result dialog, one for success and one for failure.
     */
    private int drawable_success;
    private int drawable_fail;

    /**
     * Toast message ids passed to showToast by the check methods.
     */
    private int string_sel_agreement;
    private int string_check_name;
	private int string_check_identity;
	private int string_check_identity_type;

    /**
     * Style id shared by the result dialog and the agreement dialog.
     */
    private int style_dialog;
    /**
     * Created on the first openResultDialog and then reused; closeResultDialog only hides it, so
     * it keeps its window until onDestroy cancels it.
     */
    private Dialog mResultDialog;
	/**
	 * Parent of the agreement TextView. showWebDialog sets it and sizes it to 3/4 of the screen,
	 * and onConfigurationChanged sizes it again.
	 */
	private View mDialogViewLayout;
    private TextView mTipsDes;
	private ImageView mImgTips;
    /**
     * Feedback link in the result dialog; openResultDialog shows it only when verification fails.
     */
    private View mTipsQQ;
    private Button mConfirm;
    private CheckBox mCheckBox;

	private TextView mIdentityType;
    private TextView mProvince;

    private EditText mName;
	private ImageView mNameMust;
    private TextView mDes1;
	private ImageView mIdentityTypeMust;
	private EditText mIdentityNum;
	private ImageView mIdentityNumMust;
    private EditText mCity;
    private ImageView mProvinceMust;

    /**
     * Agreement dialog, built on the first showWebDialog call and reused after that.
     */
    private Dialog mWebDialog;

    /**
     * Message for the progress dialog, read once in initRes.
     */
    private String mProgressMsg;
	private ProgressDialog mProgressDialog;

	/**
	 * Limits each validation pass to one toast. checkField clears it and showToast sets it. The
	 * text watchers call the checks without clearing it, so after one toast their messages stay
	 * silent until the next commit.
	 */
	private boolean hasShow = false;
    /**
     * Content view of the result dialog, inflated once in initRes. openResultDialog fills its
     * children in place each time before showing it.
     */
    private View dialogView;

	/**
	 * URL opened by openCustomerService; an empty value turns that action into a no-op.
	 */
	private String mQQUrl;

	/**
	 * Items offered by showSelectDialog. The picked index is stored as the TextView's tag.
	 */
	private String[] mIdentityTypeItems;
    private String[] mProvinceItems;
    private int[] mProvinceIDs;

    private boolean isRealAuth = false;

    /**
     * Platform value from the start JSON, compared with EPlatform values in initRes.
     */
    private int platform;

    @Override
    public String getViewName() {
        return "view_name_real_name_auth";
    }

    @Override
    public void finishView() {
        finish();// 销毁当前Activity
    }

    /**
     * Only "open_result_dialog" is handled, and it needs both "auth_msg" and "auth_result", even
     * on success. A missing key makes getString or getBoolean throw JSONException, which is
     * logged, and then no dialog is shown and the progress dialog stays up. Example:
     * {"req_type":"open_result_dialog","auth_result":true,"auth_msg":""} shows the success dialog.
     */
    @Override
    public void recvEvent(String jsonData) {
        MLog.i("NameAuthActivity receive " + jsonData);
        try {
            JSONObject json = new JSONObject(jsonData);
            String reqType = json.getString("req_type");
            if ("open_result_dialog".equals(reqType)) {
                String errorMsg = json.getString("auth_msg");
                boolean authResult = json.getBoolean("auth_result");
                openResultDialog(authResult, errorMsg);
            } else {
                MLog.e("Receive unknown request type!");
            }
        } catch (JSONException e) {
            MLog.e(e);
        }
    }

    /**
     * Sent by the back button as {"req_type":"return_game"}; this activity does not finish itself
     * here.
     */
    private void sendReturnGame() {
        try {
            JSONObject json = new JSONObject();
            json.put("req_type", "return_game");
            sendEvent(json.toString());
        } catch (JSONException e) {
            MLog.e(e);
        }
    }

    /**
     * Builds the commit payload, for example
     * {"req_type":"commit","user_name":"Tom","identity_type":0,"identity_number":"123"}.
     * identityType is an index into mIdentityTypeItems.
     */
    private void sendCommit(String name, int identityType, String identityNum) {
        try {
            JSONObject json = new JSONObject();
            json.put("req_type", "commit");

            json.put("user_name", name);
            json.put("identity_type", identityType);
            json.put("identity_number", identityNum);

            sendEvent(json.toString());
        } catch (JSONException e) {
            MLog.e(e);
        }
    }

    /**
     * Tells the receiving side that the result dialog was dismissed by its close or confirm
     * button.
     */
    private void sendCloseResultDialog() {
        try {
            JSONObject json = new JSONObject();
            json.put("req_type", "close_result_dialog");
            sendEvent(json.toString());
        } catch (JSONException e) {
            MLog.e(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MLog.i("onCreate");
        // The order matters: setContentView must come before initRes because initRes calls
        // findViewById, and handlerIntent must come before initRes because initRes reads mNickName
        // and platform.
        super.onCreate(savedInstanceState);
        // When runCppCode() is false, the method returns right after super.onCreate with no layout
        // and no fields set. onDestroy and onConfigurationChanged use the same guard, so they
        // never touch the uninitialised fields.
        if (!Router.getInstance().runCppCode()) {
            return;
        }

        int layout_name_auth = ResID.loadIdentifierResource(getResources(), "msdk_name_auth_main", "layout",
                getPackageName());
        setContentView(layout_name_auth);

        handlerIntent();

        initRes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!Router.getInstance().runCppCode()) {
            return;
        }
        // Dialogs still showing when the activity is destroyed are cancelled so their windows do
        // not outlive it. The result dialog is cancelled even when only hidden, since hide() keeps
        // its window.
        if (null != mResultDialog) {
            // 关闭结果对话框
            mResultDialog.cancel();
        }

        // The agreement dialog is cancelled only if it is showing. hideProgress below closes any
        // submit progress dialog that is still waiting for a result.
        if (null != mWebDialog && mWebDialog.isShowing()) {
            // 关闭协议对话框
            mWebDialog.cancel();
        }
        // 关闭提交时的进度条
        hideProgress();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * Resizes the agreement panel to 3/4 of the new display size once that dialog exists.
     * Multiplying before dividing keeps integer precision, e.g. 1080x1920 gives 810x1440, and
     * after rotation 1920x1080 gives 1440x810.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (!Router.getInstance().runCppCode()) {
            return;
        }
        if (mWebDialog != null) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (dm != null && mDialogViewLayout != null) {
            int ORG_HEIGHT = dm.heightPixels;
            int ORG_WIDTH = dm.widthPixels;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ORG_WIDTH * 3 / 4,
                    ORG_HEIGHT * 3 / 4);
            mDialogViewLayout.setLayoutParams(param);
        }
        }
    }

    /**
     * Expects the extra "method_start_view" to hold a JSON string with "user_name" and an int
     * "platform". A null Intent, an empty string, bad JSON or a missing key is logged and finish()
     * is called.
     */
    private void handlerIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            MLog.e("Start NameAuthActivity error, without Intent data!");
            finish();
            return;
        }

        String startInfo = intent.getStringExtra("method_start_view");
        if (T.ckIsEmpty(startInfo)) {
            MLog.e("Start NameAuthActivity error, start info is empty!");
            finish();
            return;
        }

        try {
            JSONObject json = new JSONObject(startInfo);
            mNickName = json.getString("user_name");
            platform = json.getInt("platform");
        } catch (Exception e) {
            MLog.e(e);
            finish();
        }
    }

    /**
     * Resolves every resource by name through ResID.loadIdentifierResource and finds the views. It
     * must run after setContentView, and the check and dialog methods rely on the fields it fills.
     */
    public void initRes() {
        MLog.i("real name auth activity init Res start");
        // constants--------------------------------
        Resources r = getResources();
        String pkgName = getPackageName();

        // views--------------------------------
        int id_name = ResID.loadIdentifierResource(r, "msdk_name_auth_id_name", "id", pkgName);
        id_identity_type = ResID.loadIdentifierResource(r, "msdk_name_auth_id_identity_type", "id", pkgName);
		int id_identity_num = ResID.loadIdentifierResource(r, "msdk_name_auth_id_identity_num", "id", pkgName);
        id_province = ResID.loadIdentifierResource(r, "msdk_name_auth_id_province", "id", pkgName);
        int id_city = ResID.loadIdentifierResource(r, "msdk_name_auth_id_city", "id", pkgName);
        int id_des1 = ResID.loadIdentifierResource(r, "msdk_name_auth_id_des1", "id", pkgName);

        int id_name_must = ResID.loadIdentifierResource(r, "msdk_name_auth_id_name_must", "id", pkgName);
        int id_identity_type_must = ResID.loadIdentifierResource(r, "msdk_name_auth_id_identity_type_must", "id", pkgName);
        int id_identity_num_must = ResID.loadIdentifierResource(r, "msdk_name_auth_id_identity_num_must", "id", pkgName);
		int id_province_must = ResID.loadIdentifierResource(r, "msdk_name_auth_id_province_must", "id", pkgName);
		int id_check_box = ResID.loadIdentifierResource(r, "msdk_name_auth_id_check_box", "id", pkgName);

		// drawables--------------------------------
        drawable_correct = ResID.loadIdentifierResource(r, "msdk_name_auth_correct", "drawable", pkgName);
        drawable_error = ResID.loadIdentifierResource(r, "msdk_name_auth_error", "drawable", pkgName);
		drawable_must = ResID.loadIdentifierResource(r, "msdk_name_auth_must", "drawable", pkgName);

        drawable_success = ResID.loadIdentifierResource(r, "msdk_name_auth_success", "drawable", pkgName);
        drawable_fail = ResID.loadIdentifierResource(r, "msdk_name_auth_warning", "drawable", pkgName);

        // buttons--------------------------------
        id_agreement = ResID.loadIdentifierResource(r, "msdk_name_auth_id_agreement", "id", pkgName);
        id_back = ResID.loadIdentifierResource(r, "msdk_name_auth_id_back", "id", pkgName);
        id_commit = ResID.loadIdentifierResource(r, "msdk_name_auth_id_commit", "id", pkgName);
// dialog views----------------------
		int layout_dialog = ResID.loadIdentifierResource(r, "msdk_name_auth_dialog", "layout", pkgName);
		dialogView = LayoutInflater.from(this).inflate(layout_dialog, null);
        id_dialog_close = ResID.loadIdentifierResource(r, "msdk_name_auth_id_close", "id", pkgName);
        style_dialog = ResID.loadIdentifierResource(r, "ADCustomDialog", "style", pkgName);
        int id_dialog_img_tips = ResID.loadIdentifierResource(r, "msdk_name_auth_id_img_tips", "id", pkgName);
        int id_dialog_tips = ResID.loadIdentifierResource(r, "msdk_name_auth_id_tips", "id", pkgName);
        int id_dialog_tips_des = ResID.loadIdentifierResource(r, "msdk_name_auth_id_tips_des", "id", pkgName);
        id_dialog_tips_qq = ResID.loadIdentifierResource(r, "msdk_name_auth_id_tips_qq", "id", pkgName);
        id_dialog_confirm = ResID.loadIdentifierResource(r, "msdk_name_auth_id_confirm", "id", pkgName);

        // Dialog children are found on dialogView rather than through the activity, because
        // dialogView is not part of the activity's layout.
        View close = dialogView.findViewById(id_dialog_close);
        mTipsQQ = dialogView.findViewById(id_dialog_tips_qq);
        mImgTips = dialogView.findViewById(id_dialog_img_tips);
        mTips = dialogView.findViewById(id_dialog_tips);
        mTipsDes = dialogView.findViewById(id_dialog_tips_des);
        mConfirm = dialogView.findViewById(id_dialog_confirm);

        mCheckBox = findViewById(id_check_box);
        mName = findViewById(id_name);
        mDes1 = findViewById(id_des1);
		mIdentityType = findViewById(id_identity_type);
		mIdentityNum = findViewById(id_identity_num);
        mProvince = findViewById(id_province);
        mCity = findViewById(id_city);

		mNameMust = findViewById(id_name_must);
		mIdentityTypeMust = findViewById(id_identity_type_must);
		mIdentityNumMust = findViewById(id_identity_num_must);
        mProvinceMust = findViewById(id_province_must);

        TextView agreement = findViewById(id_agreement);
        View back = findViewById(id_back);
        View commit = findViewById(id_commit);

        // Every click goes through the one mOnClickListener, which tells views apart by id.
        agreement.setOnClickListener(mOnClickListener);
        back.setOnClickListener(mOnClickListener);
        commit.setOnClickListener(mOnClickListener);

        mIdentityType.setOnClickListener(mOnClickListener);
        mProvince.setOnClickListener(mOnClickListener);

        close.setOnClickListener(mOnClickListener);
        mConfirm.setOnClickListener(mOnClickListener);
        mTipsQQ.setOnClickListener(mOnClickListener);

        // Watchers are attached only after the marker views are found, since they change those
        // markers on each edit.
        mName.addTextChangedListener(mNameTextWatcher);
		mIdentityNum.addTextChangedListener(mIdentityNumTextWatcher);

        // values--------------------------------
		int array_identity_type = ResID.loadIdentifierResource(r, "name_auth_identity_type", "array", pkgName);
        int array_province = ResID.loadIdentifierResource(r, "name_auth_province", "array", pkgName);
        int array_provinceid = ResID.loadIdentifierResource(r, "name_auth_provinceid", "array", pkgName);

        // strings--------------------------------
        string_success = ResID.loadIdentifierResource(r, "msdk_name_auth_success", "string", pkgName);
        string_fail = ResID.loadIdentifierResource(r, "msdk_name_auth_fail", "string", pkgName);
        string_success_des = ResID.loadIdentifierResource(r, "msdk_name_auth_success_des", "string", pkgName);
        string_tryagain = ResID.loadIdentifierResource(r, "msdk_name_auth_tryagain", "string", pkgName);
        string_login = ResID.loadIdentifierResource(r, "msdk_name_auth_login", "string", pkgName);

        string_qq = ResID.loadIdentifierResource(r, "msdk_name_auth_plat_qq", "string", pkgName);
        string_wx = ResID.loadIdentifierResource(r, "msdk_name_auth_plat_wx", "string", pkgName);

        int string_progress_msg = ResID.loadIdentifierResource(r, "msdk_name_auth_progress_msg", "string", pkgName);
        int string_qq_url = ResID.loadIdentifierResource(r, "msdk_name_auth_qq_url", "string", pkgName);
		// The URL and progress message are read once here and reused on every use.
		mQQUrl = getResources().getString(string_qq_url);
        mProgressMsg = getResources().getString(string_progress_msg);

        // Toasts--------------------------------
        string_sel_agreement = ResID.loadIdentifierResource(r, "msdk_name_auth_sel_agreement", "string", pkgName);
        string_check_name = ResID.loadIdentifierResource(r, "msdk_name_auth_check_name", "string", pkgName);
		string_check_identity = ResID.loadIdentifierResource(r, "msdk_name_auth_check_name", "string", pkgName);
		string_check_identity_type = ResID.loadIdentifierResource(r, "msdk_name_auth_check_identity_type", "string", pkgName);
		string_check_identity = ResID.loadIdentifierResource(r, "msdk_name_auth_check_identity", "string", pkgName);

        mIdentityTypeItems = getResources().getStringArray(array_identity_type);
        mProvinceItems = getResources().getStringArray(array_province);
        mProvinceIDs = getResources().getIntArray(array_provinceid);

        String platName = "";
        if (platform == EPlatform.ePlatform_QQ.val() || platform == EPlatform.ePlatform_QQHall.val()) {
            platName = getResources().getString(string_qq);
        } else if (platform == EPlatform.ePlatform_Weixin.val()) {
            platName = getResources().getString(string_wx);
        }

        // 昵称转义后嵌入HTML
        String name = "<font color='#3997ee'>" + TextUtils.htmlEncode(mNickName) + "</font>";
        // getText() on mDes1 is checked before it is used as a format pattern.
        if (null != mDes1.getText()) {
            String textStr = mDes1.getText().toString();
            // The des1 text is used as a format pattern with one argument, the colored nickname.
            // Newlines become <br> because Html.fromHtml drops plain line breaks. Example:
            // "Hi\n%s" with nickname "a<b" gives "Hi<br><font color='#3997ee'>a&lt;b</font>".
            mDes1.setText(Html.fromHtml(String.format(textStr.replace("\n", "<br>"), name)));
        }

        // The first identity type is shown and marked correct by default without setting a tag.
        // commitNameAuth then falls back to 0, which is the index of that same first item.
        mIdentityType.setText(mIdentityTypeItems[0]);
		mIdentityTypeMust.setImageResource(drawable_correct);

        MLog.i("real name auth activity init Res end");
    }

    /**
     * An emptied name field shows the required marker. Otherwise the marker is hidden and
     * checkName at once makes it visible again with the correct icon, or with the error icon for
     * whitespace-only input such as "  ".
     */
    private TextWatcher mNameTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                if (null != mNameMust) {
					mNameMust.setImageResource(drawable_must);//修改图标
					mNameMust.setVisibility(View.VISIBLE);//显示
                }
            } else {
				if (null != mNameMust) {
					mNameMust.setVisibility(View.GONE);//隐藏
				}
                checkName();
            }

        }
    };

	/**
	 * Mirrors mNameTextWatcher for the identity number, with checkIdentityNum setting the marker.
	 */
	private TextWatcher mIdentityNumTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				if (null != mIdentityNumMust) {
					mIdentityNumMust.setImageResource(drawable_must);//修改图标
					mIdentityNumMust.setVisibility(View.VISIBLE);//显示
				}
			} else {
				if (null != mIdentityNumMust) {
					mIdentityNumMust.setVisibility(View.GONE);//隐藏
				}
				checkIdentityNum();
			}

		}
	};
    

    /**
     * An if/else chain is used because the ids are runtime fields, not the constant expressions a
     * Java switch needs.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == id_back) {
				
				  sendReturnGame();
				 
			} else if (v.getId() == id_commit) {
				
				  // The button is disabled only while commitNameAuth runs on the UI thread. Repeat
				  // submits while waiting for a result are blocked by the progress-dialog check in
				  // commitNameAuth.
				  v.setEnabled(false);
				  commitNameAuth();
				  v.setEnabled(true);
				 
			} else if (v.getId() == id_agreement) {
				
				  v.setEnabled(false);
				  showWebDialog();// 显示协议对话框
				  v.setEnabled(true);
				 
			} else if (v.getId() == id_web_dialog_close) {
				   // Matches only after showWebDialog has set id_web_dialog_close.
				   if (null != mWebDialog && mWebDialog.isShowing()) {
				      mWebDialog.cancel();// 关闭协议对话框
				   }
				   
			} else if (v.getId() == id_dialog_tips_qq) {
				
				   openCustomerService();// 打开QQ客服进行反馈
				   
			} else if (v.getId() == id_identity_type) {
				
				   // 选择证件类型
				   showSelectDialog(mIdentityType, mIdentityTypeItems);
			   
			} else if (v.getId() == id_province) {
				
				   // 选择省份
				   showSelectDialog(mProvince, mProvinceItems);
			   
			} else if (v.getId() == id_dialog_close) {
				
				   // Close and confirm act the same way: they notify the other side, then hide the
				   // dialog so the next result can reuse it.
				   sendCloseResultDialog();
				   closeResultDialog();
				   
			} else if (v.getId() == id_dialog_confirm) {
                  
                  sendCloseResultDialog();
                  
                  closeResultDialog();
                  
            }
		}
	};

    /**
     * Nothing is sent unless every field passes. While the progress dialog shows, a further submit
     * returns early, and the dialog stays up until openResultDialog hides it.
     */
    private void commitNameAuth() {

        if (!checkField()) {// 检查字段
            MLog.w("input params error");
            return;
        }

		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			return;
		}
        showProgress();

        String name = mName.getEditableText().toString();
		// 0 when the picker was never used, which matches the default first item set in initRes.
		int identityType = 0;
		if (mIdentityType.getTag() != null) {
            identityType = (Integer) mIdentityType.getTag();
		}
		String identityNum = mIdentityNum.getEditableText().toString();

        // Values are trimmed before sending, e.g. " Tom " is sent as "Tom".
        String temp_name = name;
        String temp_num = identityNum;
        if (name != null)
            temp_name = name.trim();
        if (identityNum != null)
            temp_num = identityNum.trim();


        sendCommit(temp_name, identityType, temp_num);


    }
    
    // 检查字段，每项都检查以更新图标
    private boolean checkField() {
        hasShow = false;
        // The non-short-circuit & runs every check, so each field's icon is updated. Because
        // hasShow was just cleared, only the first failing check shows a toast. Example: with the
        // agreement unchecked and an empty name, the agreement toast shows and the name icon turns
        // to error with no second toast.
        return checkAgreement() & checkName() & checkIdentityType() & checkIdentityNum();
    }

    // 检查协议
    private boolean checkAgreement() {
        // Shows no icon; an unchecked box only raises the agreement toast.
        if (mCheckBox.isChecked()) {
            return true;
        } else {
            showToast(string_sel_agreement);
            return false;
        }
    }
    
    // 检查姓名
    private boolean checkName() {
    	// Whitespace-only counts as empty. The marker is made visible on both paths, with the
    	// error icon and a toast on failure and the correct icon on success.
    	String name = "";
        if (mName.getEditableText() != null) {
            name = mName.getEditableText().toString();
        }
        mNameMust.setVisibility(View.VISIBLE);
        if (name == null || TextUtils.isEmpty(name.trim())) {
			mNameMust.setImageResource(drawable_error);
            showToast(string_check_name);
            return false;
        } else {
			mNameMust.setImageResource(drawable_correct);
            return true;
        }
    }

	// 检查证件号码
	private boolean checkIdentityNum() {
		// Same rule as checkName: blank or whitespace-only input fails and shows the error icon,
		// and anything else shows the correct icon.
		String identityNum = "";
		if (mIdentityNum.getEditableText() != null) {
			identityNum = mIdentityNum.getEditableText().toString();
		}
		mIdentityNumMust.setVisibility(View.VISIBLE);
		if (identityNum == null || TextUtils.isEmpty(identityNum.trim())) {
			mIdentityNumMust.setImageResource(drawable_error);
			showToast(string_check_identity);
			return false;
		} else {
			mIdentityNumMust.setImageResource(drawable_correct);
			return true;
		}
	}
    
    // 每次检查只提示一次
    private void showToast(int resId) {
        // Only the first toast in a pass is shown. If resId names no string,
        // Resources.NotFoundException is logged and hasShow stays false, so a later check can
        // still show its toast.
        if (hasShow) {
            return;
        }
        try {
            Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT)
                    .show();
            hasShow = true;
        } catch (Resources.NotFoundException e) {
            MLog.e(e);
        }
    }



    // 显示协议对话框
    private void showWebDialog() {
        // The dialog is built only once. id_web_dialog_close is resolved here, so the shared click
        // listener can match the close view only after this first build.
        if (mWebDialog == null) {
            mWebDialog = new Dialog(this, style_dialog);

            int layout_web_dialog = ResID.loadIdentifierResource(getResources(), "msdk_name_auth_web_dialog", "layout", getPackageName());

            View dialogView = LayoutInflater.from(this).inflate(layout_web_dialog, null);
            id_web_dialog_close = ResID.loadIdentifierResource(getResources(), "msdk_name_auth_webview_close", "id", getPackageName());
            int id_web_dialog_textview = ResID.loadIdentifierResource(getResources(), "msdk_name_auth_agreementview", "id", getPackageName());
            View webclose = dialogView.findViewById(id_web_dialog_close);
            webclose.setOnClickListener(mOnClickListener);

            TextView textview = dialogView.findViewById(id_web_dialog_textview);
			if (textview != null) {
                mDialogViewLayout = (View) textview.getParent();
                // Text comes from res/raw or assets with line breaks removed, then is rendered as
                // HTML, so any layout in the agreement has to come from tags.
                String text = getFromAssets("msdk_agreement");
                if (!TextUtils.isEmpty(text)) {
                    textview.setText(Html.fromHtml(text));
                }
            }
            mWebDialog.setContentView(dialogView);

            // Sets the same 3/4-of-screen size that onConfigurationChanged sets again after a
            // rotation.
            DisplayMetrics dm = getResources().getDisplayMetrics();
			if (dm != null && mDialogViewLayout != null) {
    			int ORG_HEIGHT = dm.heightPixels;
    			int ORG_WIDTH = dm.widthPixels;
    			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
    					ORG_WIDTH * 3 / 4, ORG_HEIGHT * 3 / 4);
    			mDialogViewLayout.setLayoutParams(param);
            }
        }

        // Skipped while the activity is finishing, since a dialog cannot be shown on a window that
        // is going away.
        if (!isFinishing()) {
            mWebDialog.show();
        }
    }
    
    // 优先读取res/raw，否则读取assets
    private String getFromAssets(String fileName) {
        // Uses a res/raw resource with this name when getIdentifier finds one (it returns 0 when
        // not), and otherwise assets/fileName.txt. readLine drops line breaks, so "a\nb" becomes
        // "ab". Any exception, such as a missing asset, returns "".
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            int resId = getResources().getIdentifier(fileName, "raw", getPackageName());
            if (resId == 0) {
                MLog.w(fileName + ".txt is not add to MSDKLibrary project res/raw");
                inputReader = new InputStreamReader(getResources().getAssets().open(fileName + ".txt"));
            } else {
                MLog.i(fileName + ".txt ResId is " + resId);
                inputReader = new InputStreamReader(getResources().openRawResource(resId));
            }

            bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder builder = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 打开QQ客服
    private void openCustomerService() {

        // Opens the URL with ACTION_VIEW. An exception, such as ActivityNotFoundException when
        // nothing handles it, is logged instead of crashing.
        if(TextUtils.isEmpty(mQQUrl)) {
            return;
        }
        try {
            Uri uri = Uri.parse(mQQUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * hide() keeps the dialog and its content view, so openResultDialog can show it again after
     * refilling it.
     */
    private void closeResultDialog() {
        if (mResultDialog != null) {// 关闭结果对话框
            mResultDialog.hide();
        }
    }

    /**
     * Hides the submit progress dialog and fills the shared dialogView. On failure it shows the
     * received errorMsg and the feedback link. The dialog is built once and made non-cancelable,
     * so only its close and confirm buttons dismiss it.
     */
    private void openResultDialog(boolean authResult, String errorMsg) {

        hideProgress();// 隐藏进度条

        if (authResult) {// 认证成功
            mImgTips.setImageResource(drawable_success);
            mTips.setText(string_success);
            mTipsDes.setText(string_success_des);
            mTipsQQ.setVisibility(View.GONE);
            mConfirm.setText(string_login);
        } else {
            mImgTips.setImageResource(drawable_fail);
            mTips.setText(string_fail);
            mTipsDes.setText(errorMsg);
            mTipsQQ.setVisibility(View.VISIBLE);
            mConfirm.setText(string_tryagain);
        }

        if (mResultDialog == null) {
            mResultDialog = new Dialog(this, style_dialog);
            mResultDialog.setContentView(dialogView);
            mResultDialog.setCancelable(false);
        }

        if (!isFinishing()) {
            mResultDialog.show();
        }
    }

    /**
     * Shows a list picker that writes the chosen item's text into view and its index into the tag.
     * Picking the second identity type sets tag 1, which commitNameAuth sends as identity_type. It
     * then re-checks the matching field.
     */
    private void showSelectDialog(final TextView view, final String[] items) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (view != null) {
                    view.setText(items[which]);
                    view.setTag(which);
                }
                if (view == mIdentityType) {
                    checkIdentityType(); // 检查证件类型
                }
                if (view == mProvince) {
                    checkProvince(); // 检查省份
                }
            }
            
        });
        dialog.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

	// 检查证件类型
	private boolean checkIdentityType() {
		if (mIdentityType.getText() != null) {
			String identityType = mIdentityType.getText().toString();
			if (TextUtils.isEmpty(identityType)) {
				mIdentityTypeMust.setImageResource(drawable_error);
				showToast(string_check_identity_type);
				return false;
			} else {
				mIdentityTypeMust.setImageResource(drawable_correct);
				return true;
			}
		} else {
			showToast(string_check_identity_type);
			return false;
		}
	}

    // 检查省份
    private boolean checkProvince() {
        if (mProvince.getText() != null) {
            String province = mProvince.getText().toString();
            if (!TextUtils.isEmpty(province)) {
                mProvinceMust.setImageResource(drawable_correct);
                mProvinceMust.setVisibility(View.VISIBLE);
            }
			return true;
        } else {
			return false;
		}
    }


    /**
     * Cancels any showing progress dialog first. The first call creates one with
     * ProgressDialog.show, and later calls show that same instance again.
     */
    private void showProgress() {

        if (isFinishing()) {
            return;
        }
        hideProgress();
        if (null == mProgressDialog) {
            mProgressDialog = ProgressDialog.show(this, null, mProgressMsg);
        } else {
            mProgressDialog.show();
        }
    }

    /**
     * cancel() closes the dialog but keeps the field, so showProgress can reuse the instance.
     */
    private void hideProgress() {
        if (null != mProgressDialog) {
            mProgressDialog.cancel();
        }
    }


}
