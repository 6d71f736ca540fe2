package com.braverel.sdk;

import java.util.Properties;

/**
 * The game's settings: GuoPanAppId, GuoPanAppKey, ChannelAppID, ChannelName and UxmwServerURL.
 */
public class SDKParams {
    private Properties properties;

    public SDKParams(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }
}
