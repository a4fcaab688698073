/*
 * Holds one account's login data, with its tokens kept as a list that is searched by type.
 */
package com.tencent.msdk.api;

import java.util.Vector;

/**
 * A login record, filled by the native core or read from the WeChat login store: the account,
 * its tokens and its pf values.
 */
public class LoginRet {
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String user_id = "";
    public Vector<TokenRet> token = new Vector<TokenRet>();

    /** The value of the token of this type, or "" without one. */
    public String getTokenByType(int type) {
        // The first token of a type wins; a later token of the same type is never returned.
        for (TokenRet ret : token) {
            if (ret.type == type) {
                return ret.value;
            }
        }
        // An absent type gives "", never null, so callers cannot tell it apart from a stored empty
        // value.
        return "";
    }

    /** When the token of this type expires, or 0 without one. */
    public long getTokenExpireByType(int type) {
        for (TokenRet ret : token) {
            if (ret.type == type) {
                return ret.expiration;
            }
        }
        return 0;
    }
}
