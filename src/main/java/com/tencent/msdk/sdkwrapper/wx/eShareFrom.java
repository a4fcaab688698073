/*
 * Has one constant, Share_From_Game, whose val() of 0 is the number passed on for it.
 */
package com.tencent.msdk.sdkwrapper.wx;

/**
 * Where a WeChat share comes from; a share from anything but the game is a web page's.
 */
public enum eShareFrom {
	Share_From_Game(0);

	private final int value;

	eShareFrom(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}
}
