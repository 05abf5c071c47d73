/*
 * Exercises three parts in turn within one Robolectric application context, printing each observed
 * effect rather than asserting on it. The scanner part takes ScannerService through its engine
 * probe, enabling, a key press whose barcode arrives by both a registered callback and a
 * broadcast, and a held-key mode. The white-list part registers the binder, edits phone and
 * message lists and replays a ring and an incoming SMS for a listed and an unlisted number. The
 * package part fakes two launcher apps, limits one and filters the launcher list. run() drives the
 * looper until a condition holds, idle() only for a fixed span.
 */
package com.talnelin.walkermanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.ixnevik.industry.PackageLimitManager;
import com.ixnevik.industry.services.IScannerCallback;
import com.ixnevik.industry.services.ITelephonyWhiteList;
import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.industry.services.TelephonyWhiteListServiceImpl;
import com.ixnevik.scanner.scan.ScanEngineTrigger;
import com.ixnevik.scanner.scan.SerialPortManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Does a handheld terminal's system server part for the ROM services of com.ixnevik
 * under Robolectric, and prints what happens: creates ScannerService and
 * TelephonyWhiteListServiceImpl with a Context, registers the white list under the name its
 * getDefault() looks up, calls systemReady(), then calls their binder methods, and checks
 * packages with PackageLimitManager. The scan engine's serial port and trigger line are the
 * stand-ins in stubs/: this class answers the engine probe and feeds a barcode through
 * SerialPortManager.receive, and presses the scan key through dispatchScanKeyEvent as the input
 * policy would; calls and messages arrive through TelephonyManager and the SMS_RECEIVED broadcast.
 * Run: mvn test -Dtest=DeviceServicesStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesStart {

    /** The terminal's scan key; the engines do not look at its code. */
    private static final int SCAN_KEY = KeyEvent.KEYCODE_UNKNOWN;

    /**
     * Shared by all three parts, so receivers registered by earlier parts stay registered while
     * later ones run.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // the system server holds WRITE_SECURE_SETTINGS, which the services ask of callers that change them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        scanner();
        whiteList();
        packageLimits();
    }

    private void scanner() throws Exception {
        System.out.println("== ScannerService");
        ScannerService scanner = new ScannerService(context);
        scanner.systemReady();
        System.out.println("systemReady: enabled " + scanner.getScannerEnable() + ", transfer type " + scanner.getDataTransferType());
        SerialPortManager port = SerialPortManager.getInstance();
        run(() -> port.getSentCommands().size() >= 2);
        System.out.println("engine probe sent: " + printable(port.getSentCommands().get(1)));
        // The reply is fed in as if the engine had answered on the serial line.
        port.receive("N4300 rev 1.00\r\n");
        System.out.println("engine answered \"N4300 rev 1.00\"");
        // Looped until the reported engine type is no longer 258, after which type and info are
        // printed.
        run(() -> scanner.getScanEngineType() != 258);
        System.out.println("engine type " + scanner.getScanEngineType() + ", info " + scanner.getScanEngineInfo().trim());
        // 扫描关闭时，识别出扫描头 1 秒后关掉串口
        idle(1000);
        System.out.println("serial port open: " + port.isOpen());
        scanner.scannerEnable(true);
        // The key events below are sent only after the port is open again and the service's
        // command handler exists.
        run(() -> port.isOpen() && scanner.mCommandHandler != null);
        System.out.println("scannerEnable(true): serial port open " + port.isOpen());

        // Callbacks can arrive from the service's threads, so results is a copy-on-write list;
        // broadcasts are delivered on the main looper that run() drives from this thread, so a
        // plain list serves.
        final List<String> results = new CopyOnWriteArrayList<>();
        final List<String> broadcasts = new ArrayList<>();
        scanner.registerScannerCallback(new IScannerCallback.Stub() {
            @Override
            public void onScannerResult(String result) {
                results.add(result);
            }
        });
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction() + ": " + intent.getStringExtra("android.intent.extra.SCAN_DATA"));
            }
        }, new IntentFilter("android.intent.action.RECEIVE_SCANDATA"), Context.RECEIVER_EXPORTED);
        scanner.setDataTransferType(1);
        ScanEngineTrigger trigger = ScanEngineTrigger.getInstance();
        scanner.dispatchScanKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, SCAN_KEY));
        scanner.dispatchScanKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, SCAN_KEY));
        System.out.println("scan mode " + scanner.getScanMode() + ", key pressed: trigger pulled " + trigger.getPulls() + " time(s)");
        port.receive("YT1000000001\r\n");
        run(() -> !broadcasts.isEmpty());
        System.out.println("callback onScannerResult: " + results + "; broadcast " + broadcasts);

        scanner.setScanMode(3);
        scanner.dispatchScanKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, SCAN_KEY));
        // With mode 3 set, the level is read while the key is still down and again after release.
        System.out.println("scan mode 3, key held: trigger level " + trigger.getLevel());
        scanner.dispatchScanKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, SCAN_KEY));
        System.out.println("key released: trigger level " + trigger.getLevel());
        scanner.scannerEnable(false);
        System.out.println("scannerEnable(false): serial port open " + port.isOpen());
    }

    private void whiteList() throws Exception {
        System.out.println("== TelephonyWhiteListServiceImpl");
        TelephonyWhiteListServiceImpl impl = new TelephonyWhiteListServiceImpl(context);
        // ServiceManager.addService("ITelephonyWhiteList", impl): under Robolectric through its shadow
        ShadowServiceManager.addBinderService("ITelephonyWhiteList", ITelephonyWhiteList.class, impl);
        impl.systemReady();
        ITelephonyWhiteList whiteList = TelephonyWhiteListServiceImpl.getDefault();
        whiteList.addPhoneWhiteList("13800000001");
        whiteList.addPhoneWhiteList("13800000002");
        System.out.println("phone white list: " + whiteList.getPhoneWhiteList());
        // Replaces 13800000002 with 13800000003, so after the removal below the phone loop has one
        // listed number and one unlisted.
        whiteList.modifyPhoneWhiteList("13800000002", "13800000003");
        System.out.println("13800000002 changed to 13800000003: " + whiteList.getPhoneWhiteList());
        whiteList.removePhoneWhiteList("13800000001");
        System.out.println("13800000001 removed: " + whiteList.getPhoneWhiteList());
        whiteList.setPhoneWhiteListEnable(true);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Each ring is raised through the TelephonyManager shadow; the printout treats a silent
        // ringer as the call having been ended.
        for (String number : new String[] {"13800000003", "13900000009"}) {
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
            System.out.println("call from " + number + ": " + (audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                    ? "ringer silenced, call ended (TelecomManager.endCall)" : "rings"));
        }

        whiteList.addMessageWhiteList("13800000003");
        whiteList.setMessageWhiteListEnable(true);
        System.out.println("message white list: " + whiteList.getMessageWhiteList());
        IntentFilter sms = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        final List<String> inbox = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Records the decoded sender of the first PDU; for the numbers built below the
                // check expects it with a leading +.
                inbox.add(TelephonyWhiteListServiceImpl.getMessagesFromIntent(intent)[0].getOriginatingAddress());
            }
        }, sms, Context.RECEIVER_EXPORTED);
        for (String number : new String[] {"13800000003", "13900000009"}) {
            // Sent ordered so a receiver ahead of this one can abort it; the 86 prefix makes the
            // 13 digits smsReceived encodes.
            context.sendOrderedBroadcast(smsReceived("86" + number), null);
            // Zero virtual time still runs the tasks already due, which delivers the broadcast
            // before inbox is checked.
            idle(0);
            System.out.println("message from +86" + number + ": " + (inbox.contains("+86" + number)
                    ? "reaches the messages app" : "refused (SMS_RECEIVED aborted before the messages app)"));
        }
    }

    private void packageLimits() {
        System.out.println("== PackageLimitManager");
        PackageLimitManager limits = PackageLimitManager.getInstance(context);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Both packages get a launcher activity in the shadow package manager, so
        // queryIntentActivities below returns two entries before filtering.
        for (String pkg : new String[] {"com.example.game", "com.example.mail"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Main";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                System.out.println("  broadcast " + intent.getAction());
            }
        }, new IntentFilter(PackageLimitManager.ACTION_PACKAGES_CHANAGED), Context.RECEIVER_EXPORTED);
        limits.setPackageLimitEnable(true);
        System.out.println("limit on: " + limits.isTurnOn() + "; adding com.example.game");
        limits.addPackages("com.example.game");
        // Lets any packages-changed broadcast from addPackages be delivered and printed before the
        // checks.
        idle(0);
        System.out.println("checkLimit(com.example.game) " + limits.checkLimit("com.example.game")
                + ", checkLimit(com.example.mail) " + limits.checkLimit("com.example.mail"));
        List<ResolveInfo> shown = limits.checkLimitResolveInfo(context.getPackageManager().queryIntentActivities(launcher, 0));
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : shown) {
            // flattenToShortString() drops the repeated package, so an entry prints as
            // com.example.game/.Main.
            names.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name).flattenToShortString());
        }
        System.out.println("launcher entries left: " + names);
        limits.setInstallPackageEnable(false);
        System.out.println("install enabled: " + limits.isInstallPackageEnable());
    }

    /** The SMS_RECEIVED broadcast of a GSM SMS-DELIVER "hi" from an international number of 13 digits. */
    private static Intent smsReceived(String from) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Only the third header byte depends on the sender: its digit count.
        pdu.writeBytes(new byte[] {0x00, 0x04, (byte) from.length(), (byte) 0x91});
        String digits = from + "F";
        // Packs the digits two per byte with the second digit in the high nibble, after padding
        // with F to an even count: 8613800000003 becomes 8613800000003F, and its first byte is
        // 0x68.
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.writeBytes(new byte[] {0x00, 0x00, 0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x23, 0x02, (byte) 0xE8, 0x34});
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        return intent;
    }

    private static String printable(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Printable ASCII is kept as is and every other byte shown as two hex digits, so a
            // carriage return appears as <0D>.
            sb.append(b >= 32 && b < 127 ? String.valueOf((char) b) : String.format("<%02X>", b));
        }
        return sb.toString();
    }

    /** Runs the main looper (virtual time) while the services' threads work, until the condition holds. */
    private static void run(BooleanSupplier condition) throws InterruptedException {
        // The 10 s limit is wall-clock time, while each pass advances the looper by 10 ms of
        // virtual time and sleeps 5 ms for the services' threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(10);
            Thread.sleep(5);
        }
    }

    /**
     * Runs the main looper's tasks due within millis of virtual time; 0 runs only those due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
