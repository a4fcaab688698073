/*
 * Holds one token entry of a login record; WxLoginModel.convertToLoginRet builds entries of types
 * 3 and 5 from its stored columns.
 */
package com.tencent.msdk.api;

/**
 * One token of a login record: its type (1 QQ access, 3 WeChat access, 5 WeChat refresh), its
 * value and when it expires.
 */
public class TokenRet {
    public int type;
    public String value;
    public long expiration;

    public TokenRet(int type, String value, long expiration) {
        this.type = type;
        this.value = value;
        this.expiration = expiration;
    }
}
