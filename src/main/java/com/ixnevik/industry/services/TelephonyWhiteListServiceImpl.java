/*
 * Implements a binder service that keeps per-device whitelists and on/off switches for calls, SMS
 * and network addresses, plus ADB push/pull flags, a boot animation index, five key mappings and a
 * status-bar expand switch. Values live in Settings.System entries or persistent system
 * properties. Every setter first checks the WRITE_SECURE_SETTINGS permission, and the getters read
 * the stored value with no check. After systemReady registers a call-state listener and a
 * high-priority SMS receiver, those handlers use the same settings to decide whether an incoming
 * call is ended or an incoming SMS broadcast is aborted.
 */
package com.ixnevik.industry.services;

import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Singleton;

public class TelephonyWhiteListServiceImpl extends ITelephonyWhiteList.Stub {

    private static final String TAG = "TelephonyWhiteListServiceImpl";
    /**
     * Looks up the binder registered under "ITelephonyWhiteList" on the first get() call and wraps
     * it in a proxy, which Singleton then caches for later callers.
     */
    private static final Singleton<ITelephonyWhiteList> gDefault = new Singleton<ITelephonyWhiteList>() {
        protected ITelephonyWhiteList create() {
            final IBinder b = ServiceManager.getService("ITelephonyWhiteList");
            final ITelephonyWhiteList service = ITelephonyWhiteList.Stub
                    .asInterface(b);
            return service;
        }
    };

    /**
     * The fields below hold the context and resolver set in the constructor, and the managers and
     * handlers created in systemReady.
     */
    private Context mContext;
    private ContentResolver mResolver;
    private StatusBarManager mStatusBarManager;
    private TelephonyManager mTelephonyManager;
    private MessageReceiver mMessageReceiver;
    private PhoneWhiteListStateListener mPhoneWhiteListStateListener;

    public static ITelephonyWhiteList getDefault() {
        return gDefault.get();
    }

    public TelephonyWhiteListServiceImpl(Context context) {
        this.mContext = context;
        mResolver = context.getContentResolver();
    }

    /**
     * Throws SecurityException unless the caller, or this process itself, holds
     * WRITE_SECURE_SETTINGS. Only the setters call it.
     */
    private void enforceWritePermission() {
        mContext.enforceCallingOrSelfPermission(android.Manifest.permission.WRITE_SECURE_SETTINGS, TAG);
    }

    /**
     * Must run before setStatusBarExpandEnable, because updateStatusBarEnable uses the
     * StatusBarManager obtained here. It also starts call blocking (through the listener) and SMS
     * blocking (through the receiver).
     */
    public void systemReady() {
        mStatusBarManager = (StatusBarManager) mContext.getSystemService(Context.STATUS_BAR_SERVICE);
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneWhiteListStateListener = new PhoneWhiteListStateListener();
        mTelephonyManager.listen(mPhoneWhiteListStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mMessageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Maximum priority puts this receiver ahead of other ordered receivers of SMS_RECEIVED, so
        // its abortBroadcast can keep them from seeing the message.
        intentFilter.setPriority(Integer.MAX_VALUE);
        mContext.registerReceiver(mMessageReceiver, intentFilter);
    }

    public void addPhoneWhiteList(String phoneNumber) {
        enforceWritePermission();
        // The call, message and net lists each live in one string setting, and SettingsUtils adds
        // or removes a single entry in it.
        SettingsUtils.addSettingsValuesByName(mResolver, 
                "zltd_call_whiteList", phoneNumber);
    }

    public void removePhoneWhiteList(String phoneNumber) {
        enforceWritePermission();
        SettingsUtils.removeSettingsValuesByName(mResolver, 
                "zltd_call_whiteList", phoneNumber);
    }

    /**
     * Returns the raw stored string, or null if nothing was ever stored. No permission check is
     * made.
     */
    public String getPhoneWhiteList() {
        return Settings.System.getString(mResolver, 
                "zltd_call_whiteList");
    }

    /**
     * A change is a removal of the old number followed by an addition of the new one, both covered
     * by the single permission check.
     */
    public void modifyPhoneWhiteList(String oldNumber, String newNumber) {
        enforceWritePermission();
        SettingsUtils.removeSettingsValuesByName(mResolver, 
                "zltd_call_whiteList", oldNumber);
        SettingsUtils.addSettingsValuesByName(mResolver, 
                "zltd_call_whiteList", newNumber);
    }

    public void addMessageWhiteList(String phoneNumber) {
        enforceWritePermission();
        SettingsUtils.addSettingsValuesByName(mResolver, 
                "zltd_msg_whiteList", phoneNumber);
    }

    public void removeMessageWhiteList(String phoneNumber) {
        enforceWritePermission();
        SettingsUtils.removeSettingsValuesByName(mResolver, 
                "zltd_msg_whiteList", phoneNumber);
    }

    public void modifyMessageWhiteList(String oldNumber, String newNumber) {
        enforceWritePermission();
        SettingsUtils.removeSettingsValuesByName(mResolver, 
                "zltd_msg_whiteList", oldNumber);
        SettingsUtils.addSettingsValuesByName(mResolver, 
                "zltd_msg_whiteList", newNumber);
    }

    public String getMessageWhiteList() {
        return Settings.System.getString(mResolver, 
                "zltd_msg_whiteList");
    }

    public void addNetWhiteList(String ipaddress) {
        enforceWritePermission();
        SettingsUtils.addSettingsValuesByName(mResolver, 
                "zltd_net_whiteList", ipaddress);
    }

    public void removeNetWhiteList(String ipaddress) {
        enforceWritePermission();
        SettingsUtils.removeSettingsValuesByName(mResolver, 
                "zltd_net_whiteList", ipaddress);
    }

    public void modifyNetWhiteList(String oldAddress, String newAddress) {
        enforceWritePermission();
        SettingsUtils.removeSettingsValuesByName(mResolver, 
                "zltd_net_whiteList", oldAddress);
        SettingsUtils.addSettingsValuesByName(mResolver, 
                "zltd_net_whiteList", newAddress);
    }

    public String getNetWhiteList() {
        return Settings.System.getString(mResolver, 
                "zltd_net_whiteList");
    }

    public void setPhoneWhiteListEnable(boolean enable) {
        enforceWritePermission();
        // Stored as 1 or 0. Its getter defaults to 0, so the call whitelist is off until it is
        // set.
        Settings.System.putInt(mResolver,
                "zltd_call_whiteList_enabled", 
                enable ? 1 : 0);
    }

    public boolean getPhoneWhiteListEnable() {
        return (Settings.System.getInt(mResolver, 
                "zltd_call_whiteList_enabled", 0) == 0) ? false : true;
    }

    public void setPhoneInEnable(boolean enable) {
        enforceWritePermission();
        Settings.System.putInt(mResolver, 
                "zltd_call_in_enabled", enable ? 1 : 0);
    }

    public boolean getPhoneInEnable() {
        // Defaults to 1, so incoming calls are allowed when the setting is absent. Any nonzero
        // stored value reads as true.
        return (Settings.System.getInt(mResolver, 
                "zltd_call_in_enabled",1) == 0) ? false : true;
    }

    public void setPhoneOutEnable(boolean enable) {
        enforceWritePermission();
        Settings.System.putInt(mResolver, 
                "zltd_call_out_enabled", enable ? 1 : 0);
    }

    public boolean getPhoneOutEnable() {
        return (Settings.System.getInt(mResolver, 
                "zltd_call_out_enabled",1) == 0) ? false : true;
    }

    public void setMessageWhiteListEnable(boolean enable) {
        enforceWritePermission();
        Settings.System.putInt(mResolver, 
                "zltd_msg_whiteList_enabled", enable ? 1 : 0);
    }

    public boolean getMessageWhiteListEnable() {
        return (Settings.System.getInt(mResolver, 
                "zltd_msg_whiteList_enabled",0) == 0) ? false : true;
    }

    public void setMessageInEnable(boolean enable) {
        enforceWritePermission();
        Settings.System.putInt(mResolver, 
                "zltd_msg_in_enabled", enable ? 1 : 0);
    }

    public boolean getMessageInEnable() {
        return (Settings.System.getInt(mResolver, 
                "zltd_msg_in_enabled",1) == 0) ? false : true;
    }

    public void setMessageOutEnable(boolean enable) {
        enforceWritePermission();
        Settings.System.putInt(mResolver, 
                "zltd_msg_out_enabled", enable ? 1 : 0);
    }

    public boolean getMessageOutEnable() {
        return (Settings.System.getInt(mResolver, 
                "zltd_msg_out_enabled",1) == 0) ? false : true;
    }

    public void setNetWhiteListEnable(boolean enable) {
        enforceWritePermission();
        Settings.System.putInt(mResolver, 
                "zltd_net_whiteList_enabled", enable ? 1 : 0);
    }

    public boolean getNetWhiteListEnable() {
        return (Settings.System.getInt(mResolver, 
                "zltd_net_whiteList_enabled", 0) == 0) ? false : true;
    }

    public void setAdbPushEnable(boolean enable) {
        enforceWritePermission();
        // Written as "1" or "0" to a persistent system property. The getter treats a missing
        // property as "1", so push reads as enabled by default.
        SystemProperties.set("persist.sys.adbpush.enable", enable ? "1" : "0");
    }

    @Override
    public boolean getAdbPushEnable() {
        return "1".equals(SystemProperties.get("persist.sys.adbpush.enable", "1"));
    }

    public void setAdbPullEnable(boolean enable) {
        enforceWritePermission();
        SystemProperties.set("persist.sys.adbpull.enable", enable ? "1" : "0");
    }

    @Override
    public boolean getAdbPullEnable() {
        return "1".equals(SystemProperties.get("persist.sys.adbpull.enable", "1"));
    }

    @Override
    public void setAnimationIndex(int index) {
        enforceWritePermission();
        SystemProperties.set("persist.sys.animation.index",Integer.toString(index));
    }

    @Override
    public int getAnimationIndex() {
        // Collapses every stored value other than 1 to 0. A stored 2 returns 0, and so does an
        // unset property.
        int anime = SystemProperties.getInt("persist.sys.animation.index",0);
        if(1 == anime){
            return 1 ;
        }else{
            return 0;
        }
    }

    @Override
    public void setInstallAppEnable(boolean enable) {
        enforceWritePermission();
        Settings.System.putInt(mResolver, "zltd_install_app_enable", enable ? 1 : 0);
    }

    @Override
    public boolean getInstallAppEnable() {
        // Defaults to 1, so app installation reads as enabled until it is set to 0.
        return (Settings.System.getInt(mResolver, "zltd_install_app_enable", 1) == 0) ? false : true;
    }

    @Override
    public void setKeyMap(int keyValue, String keyAction) {
        enforceWritePermission();
        // Only five key codes have a setting key. Any other keyValue passes the permission check
        // and then writes nothing.
        switch (keyValue) {
            case 131: {
                Settings.System.putString(mResolver, "zltd_f1_key_map",
                        keyAction);
                break;
            }
            case 132: {
                Settings.System.putString(mResolver, "zltd_f2_key_map",
                        keyAction);
                break;
            }
            case 133: {
                Settings.System.putString(mResolver, "zltd_f3_key_map",
                        keyAction);
                break;
            }
            case 134: {
                Settings.System.putString(mResolver, "zltd_f4_key_map",
                        keyAction);
                break;
            }
            case 27: {
                Settings.System.putString(mResolver, "zltd_camera_key_map",
                        keyAction);
                break;
            }
        }
    }

    @Override
    public String getKeyMap(int keyValue) {
        // Stays null for an unlisted key code or a key never mapped.
        String data = null;
        switch (keyValue) {
            case 131:
                data = Settings.System.getString(mResolver, "zltd_f1_key_map");
                break;
            case 132:
                data = Settings.System.getString(mResolver, "zltd_f2_key_map");
                break;
            case 133:
                data = Settings.System.getString(mResolver, "zltd_f3_key_map");
                break;
            case 134:
                data = Settings.System.getString(mResolver, "zltd_f4_key_map");
                break;
            case 27:
                data = Settings.System.getString(mResolver, "zltd_camera_key_map");
                break;
        }
        return data;
    }

    @Override
    public boolean getStatusBarExpandEnable() {
        // Defaults to 0, so expansion reads as disabled when unset. The poll in the setter uses
        // default 1 instead, so an unset value does not match a requested 1.
        return (Settings.System.getInt(mResolver, "zltd_status_bar_enable", 0) == 0) ? false : true;
    }

    @Override
    public void setStatusBarExpandEnable(final boolean enable) {
        enforceWritePermission();
        final int isEnable = enable ? 1 : 0;
        Settings.System.putInt(mResolver, "zltd_status_bar_enable", isEnable);
        // Wait until the setting is visible before applying it to the status bar
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Re-reads the setting every 5 ms on a background thread, so the binder call
                // returns at once. An interrupt is swallowed and the loop just continues until the
                // read value equals isEnable.
                while(isEnable != Settings.System.getInt(mResolver, "zltd_status_bar_enable", 1)){
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
                updateStatusBarEnable(enable);
            }
        }).start();
    }

    /**
     * DISABLE_NONE clears any status-bar restriction, while DISABLE_EXPAND blocks only pulling the
     * bar down.
     */
    private void updateStatusBarEnable(boolean enable) {
        if (enable) {
            mStatusBarManager.disable(StatusBarManager.DISABLE_NONE);
        } else {
            mStatusBarManager.disable(StatusBarManager.DISABLE_EXPAND);
        }
    }

    /**
     * Returns true when the number should be blocked. With outgoing calls on, it blocks only when
     * the call whitelist is enabled and the number is not in it. With the whitelist off, every
     * number passes.
     */
    private boolean isPrevnetOutgoingCall(String number) {
        // When outgoing calls are disabled, every number is blocked
        boolean isOK = true;
        if (Settings.System.getInt(mResolver, 
                "zltd_call_out_enabled",1) == 1) {
            // When the direction is allowed, the result is whitelistEnabled && notListed, so an
            // unset whitelist switch (default 0) lets every call through.
            isOK = Settings.System.getInt(mResolver, 
                    "zltd_call_whiteList_enabled", 0) == 1;
            isOK = isOK && checkNumberIfNotExist(number, 
                    "zltd_call_whiteList");
        }
        return isOK;
    }

    /**
     * Used by the call-state listener. Example: in enabled, whitelist enabled, list "10086" and
     * caller "10010" gives true && true, so the call is blocked.
     */
    private boolean isPreventIncomintCall(String number) {
        // When incoming calls are disabled, every number is blocked
        boolean isOK = true;
        if (Settings.System.getInt(mResolver, 
                "zltd_call_in_enabled",1) == 1) {
            isOK = Settings.System.getInt(mResolver, 
                    "zltd_call_whiteList_enabled", 0) == 1;
            isOK = isOK && checkNumberIfNotExist(number, 
                    "zltd_call_whiteList");
        }
        return isOK;
    }

    /**
     * Follows the same rule as the call checks, but against the message direction switch, the
     * message whitelist switch and the message list.
     */
    private boolean isPreventOutgoingMessage(String number) {
        // When outgoing messages are disabled, every number is blocked
        boolean isOK = true;
        if (Settings.System.getInt(mResolver, 
                "zltd_msg_out_enabled",1) == 1) {
            isOK = Settings.System.getInt(mResolver, 
                    "zltd_msg_whiteList_enabled", 0) == 1;
            isOK = isOK && checkNumberIfNotExist(number, 
                    "zltd_msg_whiteList");
        }
        return isOK;
    }

    /**
     * Called by MessageReceiver with the trimmed sender address. An empty address counts as not
     * listed, so it is blocked whenever the message whitelist is enabled.
     */
    private boolean isPreventIncomingMessage(String number) {
        // When incoming messages are disabled, every number is blocked
        boolean isOK = true;
        if (Settings.System.getInt(mResolver, 
                "zltd_msg_in_enabled",1) == 1) {
            isOK = Settings.System.getInt(mResolver, 
                    "zltd_msg_whiteList_enabled", 0) == 1;
            isOK = isOK && checkNumberIfNotExist(number, 
                    "zltd_msg_whiteList");
        }
        return isOK;
    }

    /**
     * Returns true (treated as not listed) when the list is unset or the number is null or empty.
     * Otherwise it returns the negation of containsNumber.
     */
    private boolean checkNumberIfNotExist(String number, String key) {
        String numbers = Settings.System.getString(mResolver, key);
        if (numbers == null || number == null || number.isEmpty()) {
            return true;
        } else if(containsNumber(numbers, number)){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Matches whole digit runs only, so a listed number does not match a prefix or suffix of a
     * longer number. For "10086,13800" and "1008": the hit at 0 ends at index 4, where '6' is a
     * digit, so it is rejected, and the next search finds nothing, giving false. For "13800", the
     * hit at 6 follows ',' and ends at length 11, giving true.
     */
    private static boolean containsNumber(String numbers, String number) {
        int idx = numbers.indexOf(number);
        while (idx >= 0) {
            int end = idx + number.length();
            if ((idx == 0 || !Character.isDigit(numbers.charAt(idx - 1)))
                    && (end == numbers.length() || !Character.isDigit(numbers.charAt(end)))) {
                return true;
            }
            // Advances one character past the last hit, so overlapping occurrences are still
            // tried.
            idx = numbers.indexOf(number, idx + 1);
        }
        return false;
    }

    /**
     * Expects the intent to carry a "pdus" extra holding an array of byte arrays. It builds one
     * SmsMessage per PDU, in the same order.
     */
    public static final SmsMessage[] getMessagesFromIntent(Intent intent) {
        Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pduObjs = new byte[messages.length][];

        for (int i = 0; i < messages.length; i++) {
            pduObjs[i] = (byte[]) messages[i];
        }
        byte[][] pdus = new byte[pduObjs.length][];
        int pduCount = pdus.length;
        SmsMessage[] msgs = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++) {
            pdus[i] = pduObjs[i];
            msgs[i] = SmsMessage.createFromPdu(pdus[i]);
        }
        return msgs;
    }

    /**
     * Removes the prefix only when it is non-empty and actually leads the number. For example,
     * ("+86", "+86123") gives "123", while ("+86", "123") and ("", "+86123") return the input
     * unchanged.
     */
    public static final String trimSmsNumber(String replacement, String smsNumber) {
        int srcSize = replacement.length();
        if (srcSize > 0 && smsNumber.startsWith(replacement)) {
            return smsNumber.substring(srcSize);
        }
        return smsNumber;
    }

    /**
     * Created once in systemReady and registered for call-state changes only. Its two fields carry
     * the ringer mode from a blocked ring to the following idle state.
     */
    class PhoneWhiteListStateListener extends PhoneStateListener {

        /**
         * Holds the ringer mode that was active before a blocked call silenced the phone.
         */
        private int mLastRingerMode = AudioManager.RINGER_MODE_NORMAL;
        /**
         * True only between silencing a blocked call and the next IDLE state, so the ringer is
         * restored only after this listener changed it.
         */
        private boolean mSilenced = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            try {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING: {
                        if (isPreventIncomintCall(incomingNumber)) {
                            // The current mode is saved before silencing so that IDLE can put back
                            // exactly what the user had.
                            mLastRingerMode = mAudioManager.getRingerMode();
                            mSilenced = true;
                            // The ringer is silenced before ending the call, so the blocked call
                            // does not keep ringing while endCall takes effect.
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            ((TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE)).endCall();
                        }
                        break;
                    }
                    case TelephonyManager.CALL_STATE_IDLE: {
                        // Without this flag, every call ending would overwrite the ringer mode
                        // with a stale saved value.
                        if (mSilenced) {
                            mSilenced = false;
                            mAudioManager.setRingerMode(mLastRingerMode);
                        }
                        break;
                    }
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
        }

    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored even though the filter only names SMS_RECEIVED.
            if (!action.equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION))
                return;

                SmsMessage[] messages = getMessagesFromIntent(intent);
                // Only the sender of the first PDU is checked, which is enough when all PDUs in
                // the intent come from one sender.
                SmsMessage sms = messages[0];
                String fromAddress = sms.getOriginatingAddress();
                // A null sender becomes "" rather than being dropped. A leading "+86" is removed
                // so that stored numbers without the country code can match.
                fromAddress = fromAddress == null ? "" : trimSmsNumber("+86", fromAddress);
                ZltdLog.LOGD("onReceive===>number:" + fromAddress);
                if (isPreventIncomingMessage(fromAddress)) {
                    // Aborting the ordered broadcast keeps receivers of lower priority from seeing
                    // the message.
                    abortBroadcast();
                }
        }
    }
}
