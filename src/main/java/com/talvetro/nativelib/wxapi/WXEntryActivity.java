/*
 * Passes each answer that WeChat delivers, the first intent and every later one, to a new WXEntry.
 */
package com.talvetro.nativelib.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.msdk.weixin.BaseWXEntryActivity;
import com.tencent.msdk.weixin.WXEntry;

/**
 * The activity WeChat starts with its answers, named by WeChat's rule: the app's package plus
 * ".wxapi.WXEntryActivity". Each intent goes to WXEntry.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new WXEntry(this).handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent the activity was first
        // started with.
        setIntent(intent);
        new WXEntry(this).handleIntent(intent);
    }
}
