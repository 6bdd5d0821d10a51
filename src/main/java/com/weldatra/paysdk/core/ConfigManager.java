/*
 * Reads the properties once, when the class is first loaded, into one shared instance. get returns
 * an empty string for any absent key, and hasChannelInfo needs both channel_id and game_id to be
 * non-empty.
 */
package com.weldatra.paysdk.core;

import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.StringUtil;

import java.io.InputStream;
import java.util.Properties;

/** The SDK's settings, from sdk_config.properties on the class path. */
public class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();
	private final Properties props = new Properties();

	private ConfigManager() {
		// A missing file makes the stream null, so load throws; the error is only logged, and
		// every key then reads as empty.
		try (InputStream in = ConfigManager.class.getResourceAsStream("/sdk_config.properties")) {
			props.load(in);
		} catch (Exception e) {
			LogUtil.e("ConfigManager", e.toString());
		}
	}

	public static ConfigManager getInstance() { return instance; }

	public String get(String key) { return props.getProperty(key, ""); }

	public boolean hasChannelInfo() {
		return !StringUtil.isEmpty(get("channel_id")) && !StringUtil.isEmpty(get("game_id"));
	}
}
