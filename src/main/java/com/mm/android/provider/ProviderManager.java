/*
 * Hands out one shared instance of each small provider class, all created when ProviderManager is
 * first used. Most providers read or write the "provider" SharedPreferences through prefs().
 * LocalDataProvider instead caches two flags, which it reads when built and again on
 * updateLocalData. PolicyProvider builds its page address from AppProvider's host; the rest start
 * screens or return fixed answers.
 */
package com.mm.android.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.mm.android.base.views.WebViewActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.phone.main.MainActivity;
import com.mm.android.phone.me.checkTool.WifiCheckActivity;
import com.mm.karel.KarelApplication;
import com.mm.karel.R;

import java.security.SecureRandom;

/**
 * The app's providers: each getter returns one object of a small class, backed by the "provider"
 * SharedPreferences.
 */
public class ProviderManager {
	/**
	 * Built during class initialisation, and its constructor already reads preferences, so
	 * KarelApplication.getContext() must be ready before any ProviderManager method runs.
	 */
	private static final LocalDataProvider LOCAL_DATA = new LocalDataProvider();
	private static final PolicyProvider POLICY = new PolicyProvider();
	private static final DebugModeProvider DEBUG_MODE = new DebugModeProvider();
	private static final AppProvider APP = new AppProvider();
	private static final AccountProvider ACCOUNT = new AccountProvider();
	private static final ConfigProvider CONFIG = new ConfigProvider();
	private static final WifiCheckProvider WIFI_CHECK = new WifiCheckProvider();
	private static final MainProvider MAIN = new MainProvider();

	static SharedPreferences prefs() {
		// Looked up on every call rather than kept in a field.
		return KarelApplication.getContext().getSharedPreferences("provider", Context.MODE_PRIVATE);
	}

	public static LocalDataProvider getDMSSLocalDataProvider() {
		return LOCAL_DATA;
	}

	public static PolicyProvider getPolicyProvider() {
		return POLICY;
	}

	public static DebugModeProvider getDebugModeProvider() {
		return DEBUG_MODE;
	}

	public static AppProvider getAppProvider() {
		return APP;
	}

	public static AccountProvider getAccountProvider() {
		return ACCOUNT;
	}

	public static ConfigProvider getConfigProvider() {
		return CONFIG;
	}

	public static WifiCheckProvider getWifiCheckProvider() {
		return WIFI_CHECK;
	}

	public static MainProvider getMainProvider() {
		return MAIN;
	}

	public static class LocalDataProvider {
		/**
		 * Cached copies that stay as read until updateLocalData runs, even if the preferences
		 * change.
		 */
		private boolean registrationDisabled;
		private boolean localPolicyEnabled;

		LocalDataProvider() {
			updateLocalData();
		}

		public boolean isRegistrationDisabled() {
			return registrationDisabled;
		}

		public boolean isLocalPolicyEnabled() {
			return localPolicyEnabled;
		}

		public void updateLocalData() {
			registrationDisabled = prefs().getBoolean("registration_disabled", false);
			localPolicyEnabled = prefs().getBoolean("local_policy_enabled", false);
		}
	}

	public static class PolicyProvider {
		public void goPrivacyPolicy(Activity activity) {
			open(activity, "/policy/privacy_policy.html", R.string.user_register_privacy_policy);
		}

		public void goUserPolicy(Activity activity) {
			open(activity, "/policy/service_policy.html", R.string.user_register_service_policy);
		}

		private void open(Activity activity, String path, int title) {
			Intent intent = new Intent(activity, WebViewActivity.class);
			// The host is read on each call, so a changed "host" preference applies to the next
			// page opened; the title extra carries a string resource id, not text.
			intent.putExtra("URL", "https://" + APP.getHost() + path);
			intent.putExtra("title_center", title);
			activity.startActivity(intent);
		}
	}

	public static class DebugModeProvider {
		public boolean isDebugMode() {
			return prefs().getBoolean("debug_mode", false);
		}

		public void setDebugMode(boolean debugMode) {
			prefs().edit().putBoolean("debug_mode", debugMode).apply();
		}
	}

	public static class AppProvider {
		public String getHost() {
			return prefs().getString("host", "app.cloud.example");
		}

		/** This is the phone build. */
		public boolean isHdVersion() {
			return false;
		}

		public boolean isBaseVersion() {
			return !OEMMoudle.instance().isCustomVersion();
		}

		/**
		 * A random key made once per install.
		 */
		public synchronized String getDeviceEncryptKey() {
			// synchronized, so two threads cannot both find no key and then store different ones.
			String key = prefs().getString("device_encrypt_key", null);
			if (key == null) {
				// 24 random bytes encode to exactly 32 Base64 characters with no padding, and
				// NO_WRAP keeps out a line break. apply updates the in-memory preferences at once,
				// so the next call reads this key before it reaches disk.
				byte[] bytes = new byte[24];
				new SecureRandom().nextBytes(bytes);
				key = Base64.encodeToString(bytes, Base64.NO_WRAP);
				prefs().edit().putString("device_encrypt_key", key).apply();
			}
			return key;
		}
	}

	public static class AccountProvider {
		/**
		 * The signed-in cloud account's name, "" when none.
		 */
		public String getUsername(int type) {
			// type does not change the result; the same stored name comes back for any value.
			return prefs().getString("username", "");
		}
	}

	public static class ConfigProvider {
		public String getWifiCheckConfig() {
			return prefs().getString("wifi_check_config", "");
		}
	}

	public static class WifiCheckProvider {
		public Class<?> getWifiCheckActivity() {
			return WifiCheckActivity.class;
		}
	}

	public static class MainProvider {
		public void goToMain(Activity activity, Bundle extras) {
			Intent intent = new Intent(activity, MainActivity.class);
			// A null bundle starts the main screen with no extras.
			if (extras != null) {
				intent.putExtras(extras);
			}
			activity.startActivity(intent);
		}
	}
}
