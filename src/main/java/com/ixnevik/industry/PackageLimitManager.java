/*
 * Keeps a comma-separated list of package names in the system settings table, and a system
 * property switch that turns filtering by that list on or off. checkLimit reads the list again on
 * every call and matches names ignoring case. checkLimitResolveInfo uses checkLimit to drop
 * matching entries from a resolve list. The add, remove and replace methods pass their edits to
 * SettingsUtils, then broadcast ACTION_PACKAGES_CHANAGED, but only while the switch is on. A
 * second property holds an install switch that reads as enabled when unset.
 */
package com.ixnevik.industry;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixnevik.industry.services.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageLimitManager {

    public static final String ACTION_PACKAGES_CHANAGED = "android.intent.action.ACTION_PACKAGES_CHANAGED";

    public static final String LIMIT_PACKAGE_FILTER = "package_filter";

    private static final String PROPERTY_CUSTOMPKG = "persist.sys.custompkg.enable";

    private static final String PROPERTY_SWITCH_APP_INSTALL = "persist.sys.install.enable";

    private ContentResolver mContentResolver;

    private Context mContext;


    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static PackageLimitManager sInstance;

    PackageLimitManager(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * The context passed on the first call is the one kept; context arguments on later calls are
     * ignored.
     */
    public static PackageLimitManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PackageLimitManager(context);
        }
        return sInstance;
    }

    /**
     * True only when the switch is on and packageName equals a whole list entry ignoring case,
     * e.g. filter "com.a,com.b" with "COM.B" gives true. Entries are not trimmed, so in "com.a,
     * com.b" the second entry is " com.b" and does not match "com.b". packageName must not be null
     * when the list is non-empty.
     */
    public boolean checkLimit(String packageName) {
        boolean isLimitEnble = isTurnOn();
        boolean isInList = false;

        if (isLimitEnble) {
            String packageFilter = Settings.System.getString(
                    mContext.getContentResolver(), LIMIT_PACKAGE_FILTER
            );
            // An unset or empty setting limits nothing.
            if (!TextUtils.isEmpty(packageFilter)) {
                String[] listPackages = packageFilter.split(",");
                for (String info : listPackages) {
                    if (packageName.equalsIgnoreCase(info)) {
                        isInList = true;
                        break;
                    }
                }
            }
        }
        return isInList;
    }

    /**
     * With the switch off, the same list object comes back untouched. With it on, a new list keeps
     * only entries whose activity package is not limited, and entries that are null or lack
     * activityInfo or a package name are dropped as well.
     */
    public List<ResolveInfo> checkLimitResolveInfo(List<ResolveInfo> list) {
        if (isTurnOn()) {
            List<ResolveInfo> enableList = new ArrayList<ResolveInfo>();
            for (ResolveInfo info : list) {
                if (info != null && info.activityInfo != null) {
                    if (info.activityInfo.packageName != null) {
                        if (!checkLimit(info.activityInfo.packageName)) {
                            enableList.add(info);
                        }
                    }
                }
            }
            return enableList;
        } else {
            return list;
        }
    }

    public void addPackages(String info) {
        addSettingsValuesByName(LIMIT_PACKAGE_FILTER, info);
        // Edits made while the switch is off are stored with no broadcast.
        if (isTurnOn()) {
            sendPackageChanagedBroadCast(mContext);
        }
    }

    public void removePackages(String info) {
        removeSettingsValuesByName(LIMIT_PACKAGE_FILTER, info);
        if (isTurnOn()) {
            sendPackageChanagedBroadCast(mContext);
        }
    }

    public void replacePackages(String info) {
        replaceSettingsValuesByName(LIMIT_PACKAGE_FILTER, info);
        if (isTurnOn()) {
            sendPackageChanagedBroadCast(mContext);
        }
    }

    public void setPackageLimitEnable(boolean enable) {
        // Writes "1" or "0". isTurnOn counts any value other than "0" as on.
        SystemProperties.set(
                PROPERTY_CUSTOMPKG,
                enable ? "1" : "0"
        );

    }

    public void setInstallPackageEnable(boolean enable) {
        SystemProperties.set(
                PROPERTY_SWITCH_APP_INSTALL,
                enable ? "1" : "0"
        );
    }

    public boolean isInstallPackageEnable() {
        // An unset property reads as true, so installs count as enabled by default.
        return SystemProperties.getBoolean(
                PROPERTY_SWITCH_APP_INSTALL,
                true
        );
    }

    public boolean isTurnOn() {
        // The default "0" means the switch is off when the property is unset.
        String value = SystemProperties.get(PROPERTY_CUSTOMPKG, "0");
        return !value.equals("0");
    }

    private boolean addSettingsValuesByName(String name, String filter) {
        // The boolean result is discarded by the public callers.
        return SettingsUtils.addSettingsValuesByName(mContentResolver, name, filter);

    }

    private boolean replaceSettingsValuesByName(String name, String filter) {
        return SettingsUtils.replaceSettingsValuesByName(mContentResolver, name, filter);
    }

    private boolean removeSettingsValuesByName(String name, String filter) {
        return SettingsUtils.removeSettingsValuesByName(mContentResolver, name, filter);
    }

    private static void sendPackageChanagedBroadCast(Context context) {
        Intent intent = new Intent(ACTION_PACKAGES_CHANAGED);
        context.sendBroadcast(intent);
    }
}
