/*
 * Treats a Settings.System string as a comma-separated list that can be extended, replaced or
 * filtered, with each change written back through the given resolver.
 */
package com.ixnevik.industry.services;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsUtils {

	/**
	 * New values go in front: existing "b,c" plus "a" gives "a,b,c". Duplicates are kept, and an
	 * unset key ends up with just the new values.
	 */
	public static boolean addSettingsValuesByName(ContentResolver resolver, String key, String values) {
		String[] settingsValue = null;
		String settingsName = Settings.System.getString(resolver, key);
		if (settingsName != null) {
			settingsValue = settingsName.split(",");
		}
		String newValues = "";
		newValues += values;
		if (settingsValue != null) {
			for (int i = 0; i < settingsValue.length; i++) {
				newValues += "," + settingsValue[i];
			}
		}
		return Settings.System.putString(resolver, key, newValues);
	}

	public static boolean replaceSettingsValuesByName(ContentResolver resolver, String key, String values) {
		return Settings.System.putString(resolver, key, values);
	}

	/**
	 * Matches ignore case: "a,B,c" minus "b" gives "a,c". A null values returns false without
	 * writing, and an unset key is written as an empty string.
	 */
	public static boolean removeSettingsValuesByName(ContentResolver resolver, String key, String values) {
		boolean remove = false;
		String newValues = "";
		String[] settingsValue = null;
		String settingsName = Settings.System.getString(resolver, key);
		if (settingsName != null) {
			settingsValue = settingsName.split(",");
		}
		String[] removeName = null;
		if (values != null) {
			removeName = values.split(",");
		}
		if (removeName != null) {
			if (settingsValue != null && removeName != null) {
				for (int i = 0; i < settingsValue.length; i++) {
					boolean isNeedRemove = false;
					for (int j = 0; j < removeName.length; j++) {
						if (settingsValue[i].equalsIgnoreCase(removeName[j])) {
							isNeedRemove = true;
							break;
						}
					}
					if (!isNeedRemove) {
						newValues = newValues.length() == 0 ? settingsValue[i] : newValues + "," + settingsValue[i];
					}
				}
			}
			remove = Settings.System.putString(resolver, key, newValues);
		}
		return remove;
	}
}
