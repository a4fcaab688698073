package com.tencent.msdk.weixin;

/**
 * A button of a WeChat game-center message. Nothing here reads its fields yet.
 */
public class BtnBase {
}
