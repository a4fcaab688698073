/*
 * Singleton that returns the build channel from ChannelUtil and the registration channel stored
 * under regChannelId.
 */
package com.tencent.msdk.pf;

import com.tencent.msdk.framework.tools.ChannelUtil;
import com.tencent.msdk.framework.tools.SettingDBHelper;
import com.tencent.msdk.tools.T;

/**
 * The game's channels: the one this package was built for, and the one it was first installed
 * from (the channel of the first run, kept in the settings).
 */
public class WGPfManager {
	private static final String KEY_REG_CHANNEL = "regChannelId";
	private static final WGPfManager instance = new WGPfManager();

	public static WGPfManager getInstance() {
		return instance;
	}

	public String getChannelId() {
		return ChannelUtil.getChannelId();
	}

	public String getRegChannelId() {
		String regChannel = SettingDBHelper.get(KEY_REG_CHANNEL);
		// On the first call, or whenever the stored value is empty, the current build channel is
		// saved. Later builds from other channels then keep reporting this first one.
		if (T.ckIsEmpty(regChannel)) {
			regChannel = getChannelId();
			SettingDBHelper.save(KEY_REG_CHANNEL, regChannel);
		}
		return regChannel;
	}
}
