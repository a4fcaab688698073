package com.tencent.msdk.framework;

/**
 * The Cocos engine's adapter, held by MSDKEnv. Nothing here calls a member of it.
 */
public class CocosAdapter {
}
