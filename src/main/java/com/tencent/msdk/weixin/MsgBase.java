package com.tencent.msdk.weixin;

/**
 * The body of a WeChat game-center message. Nothing here reads its fields yet.
 */
public class MsgBase {
}
