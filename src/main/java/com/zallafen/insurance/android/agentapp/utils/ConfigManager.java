package com.zallafen.insurance.android.agentapp.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings (BASE_URI, APPLICATION_TYPE, ENVIRONMENT, IS_DOTNET_SERVICE, IS_LIFE_ENABLED),
 * read once from the asset config.properties that ships with the app.
 */
public class ConfigManager {

	private static final String	CONFIG_FILE	= "config.properties";

	private static ConfigManager	instance;

	private final Properties		properties	= new Properties();

	private ConfigManager(Context context) throws IOException {
		InputStream in = context.getAssets().open(CONFIG_FILE);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Loads the settings on the first call. Throws when the asset can't be read, and the next call
	 * tries again.
	 */
	public static synchronized ConfigManager getInstance(Context context) throws IOException {
		if (instance == null) {
			instance = new ConfigManager(context);
		}
		return instance;
	}

	/**
	 * @return the value of the key, or null when the file doesn't set it
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
