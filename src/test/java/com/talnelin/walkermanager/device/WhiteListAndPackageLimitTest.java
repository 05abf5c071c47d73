/*
 * Robolectric tests of TelephonyWhiteListServiceImpl and PackageLimitManager on the application
 * context. After systemReady, the white-list service acts on incoming calls and SMS broadcasts.
 * ring raises a ringing call and reads back the ringer mode the service leaves. sms sends an
 * ordered SMS_RECEIVED broadcast that a lower-priority receiver records in inbox only if the
 * service lets it through. List edits need WRITE_SECURE_SETTINGS, which is granted before each
 * test. The package limits filter launcher resolve infos and announce changes with a broadcast.
 */
package com.talnelin.walkermanager.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.ixnevik.industry.PackageLimitManager;
import com.ixnevik.industry.services.ITelephonyWhiteList;
import com.ixnevik.industry.services.TelephonyWhiteListServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Telephony white lists and package limits, as the system server runs them. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListAndPackageLimitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    /**
     * Sender numbers that reached the messages-app receiver, with the plus sign removed.
     */
    private final List<String> inbox = new ArrayList<>();

    @Before
    public void systemServerHoldsWriteSecureSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
    }

    @Test
    public void whiteListsAreEditedAndOffListCallsAndMessagesRefused() throws Exception {
        TelephonyWhiteListServiceImpl impl = new TelephonyWhiteListServiceImpl(app);
        // Registers impl under the name that getDefault looks up, so the lists are edited through
        // the binder interface, as another process would edit them.
        ShadowServiceManager.addBinderService("ITelephonyWhiteList", ITelephonyWhiteList.class, impl);
        impl.systemReady();
        ITelephonyWhiteList whiteList = TelephonyWhiteListServiceImpl.getDefault();
        whiteList.addPhoneWhiteList("13800000001");
        whiteList.addPhoneWhiteList("13800000002");
        // A new entry goes first: the number added second is listed before the first one.
        assertEquals("13800000002,13800000001", whiteList.getPhoneWhiteList());
        whiteList.modifyPhoneWhiteList("13800000002", "13800000003");
        whiteList.removePhoneWhiteList("13800000001");
        // After the removal the stored list may keep a trailing comma, so one is stripped before
        // comparing.
        assertEquals("13800000003", whiteList.getPhoneWhiteList().replaceAll(",$", ""));
        whiteList.setPhoneWhiteListEnable(true);
        assertTrue(impl.getPhoneWhiteListEnable());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, ring("13800000003"));
        assertEquals(AudioManager.RINGER_MODE_SILENT, ring("13900000009"));
        // A number that is only part of a listed number is also silenced, so a listed number that
        // merely contains it does not let it through.
        assertEquals(AudioManager.RINGER_MODE_SILENT, ring("3800000"));

        whiteList.addMessageWhiteList("13800000003");
        whiteList.setMessageWhiteListEnable(true);
        listenAsMessagesApp();
        // Senders carry the 86 country prefix while the list holds the bare number, and the listed
        // one still gets through.
        sms("8613800000003");
        sms("8613900000009");
        // Only the listed sender is recorded; the other broadcast was stopped before the
        // lower-priority receiver.
        assertEquals("[8613800000003]", inbox.toString());
    }

    @Test
    public void listsOffLetEveryoneThrough() {
        TelephonyWhiteListServiceImpl impl = new TelephonyWhiteListServiceImpl(app);
        impl.systemReady();
        // Both lists get an entry but neither is enabled, so an off-list number still rings and
        // its message still arrives.
        impl.addPhoneWhiteList("13800000003");
        impl.addMessageWhiteList("13800000003");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, ring("13900000009"));
        listenAsMessagesApp();
        sms("8613900000009");
        assertEquals("[8613900000009]", inbox.toString());
    }

    @Test
    public void callerWithoutWriteSecureSettingsCannotEditLists() {
        TelephonyWhiteListServiceImpl impl = new TelephonyWhiteListServiceImpl(app);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        assertThrows(SecurityException.class, () -> impl.addPhoneWhiteList("13900000009"));
        // The refused edit leaves the list null, not empty.
        assertEquals(null, impl.getPhoneWhiteList());
    }

    @Test
    public void limitedPackageIsFiltered() {
        PackageLimitManager limits = PackageLimitManager.getInstance(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Two launcher activities are registered, so queryIntentActivities returns both.
        for (String pkg : new String[] {"com.example.game", "com.example.mail"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        List<ResolveInfo> all = app.getPackageManager().queryIntentActivities(launcher, 0);

        limits.addPackages("com.example.game");
        // Adding a package changes nothing while limits are off: checkLimit is false and the list
        // comes back unfiltered.
        assertFalse(limits.checkLimit("com.example.game"));
        assertEquals(all, limits.checkLimitResolveInfo(all));

        limits.setPackageLimitEnable(true);
        // checkLimit matches package names regardless of case.
        assertTrue(limits.checkLimit("COM.EXAMPLE.GAME"));
        assertFalse(limits.checkLimit("com.example.mail"));
        List<ResolveInfo> shown = limits.checkLimitResolveInfo(all);
        // Exactly one entry, the limited game package, is removed from the launcher list.
        assertEquals(all.size() - 1, shown.size());
        for (ResolveInfo info : shown) {
            assertFalse(info.activityInfo.packageName.equals("com.example.game"));
        }

        // Replacing drops the game package and leaves only mail.
        limits.replacePackages("com.example.mail");
        assertFalse(limits.checkLimit("com.example.game"));
        limits.removePackages("com.example.mail");
        assertFalse(limits.checkLimit("com.example.mail"));
        int changed = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            changed += PackageLimitManager.ACTION_PACKAGES_CHANAGED.equals(intent.getAction()) ? 1 : 0;
        }
        // Across the calls above, exactly two change broadcasts were sent.
        assertEquals(2, changed);

        // Installing is allowed until it is turned off.
        assertTrue(limits.isInstallPackageEnable());
        limits.setInstallPackageEnable(false);
        assertFalse(limits.isInstallPackageEnable());
    }

    /** The phone rings with a call from number; returns the ringer mode the service leaves. */
    private int ring(String number) {
        // Reset to normal each time, so the mode read back shows only what this call did.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Setting the call state to ringing notifies the phone-state listeners, and the service
        // silences a call that an enabled list refuses.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        return audio.getRingerMode();
    }

    /** A receiver below the service's priority, as the messages app would be. */
    private void listenAsMessagesApp() {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Parses the pdus extra and records the first message's sender address with the
                // plus sign removed.
                inbox.add(TelephonyWhiteListServiceImpl.getMessagesFromIntent(intent)[0].getOriginatingAddress().replace("+", ""));
            }
        }, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION), Context.RECEIVER_EXPORTED);
    }

    /** The SMS_RECEIVED broadcast of a GSM SMS-DELIVER "hi" from an international number of 13 digits. */
    private void sms(String from) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The length byte is the digit count of from, 13 for a number like 8613800000003.
        pdu.writeBytes(new byte[] {0x00, 0x04, (byte) from.length(), (byte) 0x91});
        // F pads the odd digit count to whole pairs, so from needs an odd number of digits; an
        // even count leaves the last pair incomplete and charAt throws.
        String digits = from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is swapped into one byte, with the second digit in the high nibble: 8 then
            // 6 gives 0x68.
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.writeBytes(new byte[] {0x00, 0x00, 0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x23, 0x02, (byte) 0xE8, 0x34});
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        // Sent ordered, so the service's receiver can stop it before the messages-app receiver;
        // idle then delivers it.
        app.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
