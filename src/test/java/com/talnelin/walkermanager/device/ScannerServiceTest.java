/*
 * Robolectric tests of ScannerService, built directly on the application context as a system
 * server would build it. The SerialPortManager and ScanEngineTrigger singletons are reset for each
 * test; the test reads the commands sent through them and feeds replies back. systemReady starts
 * probing the engine type, and a reply to the probe decides it. Scan data then reaches the
 * registered callback, a broadcast, or key events kept by RecordingInputManager, depending on the
 * transfer type. The service works on its own threads, so steps are followed by run, which idles
 * the main looper and sleeps until a condition holds.
 */
package com.talnelin.walkermanager.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.ixnevik.industry.services.IScannerCallback;
import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngineTrigger;
import com.ixnevik.scanner.scan.SerialPortManager;
import com.ixnevik.scanner.scan.TestHoneywellEngineState;
import com.ixnevik.scanner.scan.TestMotoEngineState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The scanner service as a system server runs it, with the serial port and trigger stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerServiceTest.RecordingInputManager.class)
public class ScannerServiceTest {

    /**
     * Action of the broadcast that scanData looks for among the sent intents.
     */
    private static final String SCAN_DATA = "android.intent.action.RECEIVE_SCANDATA";

    /** Keeps the key events the service injects (Robolectric's InputManager drops them). */
    @Implements(InputManager.class)
    public static class RecordingInputManager extends ShadowInputManager {
        /**
         * Static, so the shadow instance that Robolectric creates and the test share one list.
         * Copy-on-write, because service threads may add to it while typed iterates. freshDevice
         * clears it.
         */
        static final List<InputEvent> injected = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected boolean injectInputEvent(InputEvent event, int mode) {
            injected.add(event);
            // Returning true reports the injection as done to the service.
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private SerialPortManager port;
    private ScanEngineTrigger trigger;
    /**
     * Filled by the binder callback, possibly from a service thread. Its toString gives the
     * bracketed form compared in the first test.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void freshDevice() {
        // 串口和扳机是设备单例：每个测试换一台新设备
        ReflectionHelpers.setStaticField(SerialPortManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ScanEngineTrigger.class, "sInstance", null);
        // getInstance builds new objects because sInstance was just set to null, so sent commands,
        // pulls and levels from an earlier test do not carry over.
        port = SerialPortManager.getInstance();
        trigger = ScanEngineTrigger.getInstance();
        // injected is static and outlives each test, so it is emptied here.
        RecordingInputManager.injected.clear();
        // 系统服务进程持有 WRITE_SECURE_SETTINGS
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
    }

    @Test
    public void probeFindsEngineAndScanReachesCallbackAndBroadcast() throws Exception {
        // A fresh service; systemReady starts the engine probe on the service's own threads.
        ScannerService scanner = new ScannerService(app);
        scanner.systemReady();
        // This scan is requested before the probe has had any reply.
        assertEquals(258, scanner.singleScan());
        // Waits until the second command has gone out; it is the query that the reply below
        // answers.
        run(() -> port.getSentCommands().size() >= 2);
        assertEquals("\u0016M\rREVINF!", new String(port.getSentCommands().get(1)));
        // A reply containing N4300 keeps the Honeywell engine, type 1002.
        port.receive("N4300 rev 1.00\r\n");
        run(() -> scanner.getScanEngineType() == 1002);
        // 扫描未打开：1 秒后关串口；scannerEnable(true) 重新打开并记下设置
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One virtual second without scanning enabled leaves the port closed.
        assertFalse(port.isOpen());
        scanner.scannerEnable(true);
        // Enabling stores 1 in the system setting zltd_scan_enable, the same key withEngine writes
        // before creating a service.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "zltd_scan_enable", 0));
        // The command handler exists once the command thread is running, and the commands below go
        // through it.
        run(() -> scanner.mCommandHandler != null);

        scanner.registerScannerCallback(callback());
        // With type 1, the scan result below reaches both the SCAN_DATA broadcast and the
        // callback.
        assertEquals(257, scanner.setDataTransferType(1));
        scanner.dispatchScanKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
        scanner.dispatchScanKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_UNKNOWN));
        // One down and up pair pulls the trigger once.
        assertEquals(1, trigger.getPulls());
        // The trailing carriage return and line feed are dropped: both the extra and the callback
        // get the bare code.
        port.receive("YT1000000001\r\n");
        run(() -> scanData() != null);
        assertEquals("YT1000000001", scanData().getStringExtra("android.intent.extra.SCAN_DATA"));
        assertEquals("[YT1000000001]", results.toString());
    }

    @Test
    public void engineStatesPickTheEngineType() throws Exception {
        // Honeywell 应答不含 N4300：转 Moto 探测；Moto 应答含 uE966：Mindeo
        ScannerService mindeo = probing();
        new TestHoneywellEngineState(mindeo).replyRev("REV 2.0");
        port.receive("uE966");
        run(() -> mindeo.getScanEngineType() == 1003);

        // Honeywell 三次无应答：转 Moto；Moto 的其他应答：Moto 扫描头
        ScannerService moto = probing();
        TestHoneywellEngineState honeywell = new TestHoneywellEngineState(moto);
        for (int i = 0; i < 4; i++) {
            honeywell.requestRev();
        }
        // Advancing the looper 20 ms runs whatever these requests posted with a delay before the
        // test waits for the sixth command.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        run(() -> port.getSentCommands().size() >= 6);
        assertEquals("\u0016M\rREVINF!", new String(port.getSentCommands().get(5)));
        // A Moto reply without uE966 gives a Moto engine, type 1001.
        port.receive("NBRSYPAN");
        run(() -> moto.getScanEngineType() == 1001);

        // Moto 三次也无应答：按默认类型建 Moto 扫描头，不再看应答
        ScannerService unknown = probing();
        TestMotoEngineState motoState = new TestMotoEngineState(unknown);
        for (int i = 0; i < 4; i++) {
            motoState.requestRev();
        }
        port.receive("uE966");
        run(() -> unknown.getScanEngineType() == 1001);
    }

    @Test
    public void transferTypeChoosesHowResultsLeave() throws Exception {
        ScannerService scanner = withEngine();
        scanner.registerScannerCallback(callback());
        // With no transfer type set in this test, the result reaches the callback and no SCAN_DATA
        // broadcast is sent.
        port.receive("A1");
        run(() -> results.size() == 1);
        assertEquals(null, scanData());

        // Type 2 is stored in zltd_scan_trans; the results are then typed as key events.
        scanner.setDataTransferType(2);
        assertEquals(2, Settings.System.getInt(app.getContentResolver(), "zltd_scan_trans", 3));
        port.receive("B2");
        // typed rebuilds the text from the injected key-down events. The callback still gets the
        // result, so results grows to two.
        run(() -> typed().equals("B2"));
        assertEquals(2, results.size());
        assertEquals(null, scanData());
    }

    @Test
    public void keyFollowsScanModeAndDisabledScannerDropsData() throws Exception {
        ScannerService scanner = withEngine();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_UNKNOWN);
        scanner.dispatchScanKeyEvent(down);
        // A repeat of the held key (repeat count 1) pulls nothing more: one pull after down,
        // repeat and up.
        scanner.dispatchScanKeyEvent(KeyEvent.changeTimeRepeat(down, 0, 1));
        scanner.dispatchScanKeyEvent(up);
        assertEquals(1, trigger.getPulls());

        // Mode 3 is also written to zltd_scan_mode.
        assertEquals(257, scanner.setScanMode(3));
        assertEquals(3, Settings.System.getInt(app.getContentResolver(), "zltd_scan_mode", 1));
        scanner.dispatchScanKeyEvent(down);
        // In mode 3 the trigger level follows the key: 0 while it is held, 1 after release.
        assertEquals(0, trigger.getLevel());
        scanner.dispatchScanKeyEvent(up);
        assertEquals(1, trigger.getLevel());

        // 连续扫描：扫描头不支持（262），按键不动扳机
        scanner.setScanMode(2);
        assertEquals(262, scanner.startContinuousScan());
        scanner.dispatchScanKeyEvent(down);
        assertEquals(2, trigger.getPulls());

        scanner.scannerEnable(false);
        assertFalse(scanner.getScannerEnable());
        // With the scanner disabled, receive returns false, so the data is not taken.
        assertFalse(port.receive("C3"));
    }

    @Test
    public void callerWithoutWriteSecureSettingsCannotChangeScanner() throws Exception {
        ScannerService scanner = withEngine();
        // The permission is denied only after withEngine, so its own settings write has already
        // succeeded.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        assertThrows(SecurityException.class, () -> scanner.setScanMode(3));
        assertThrows(SecurityException.class, () -> scanner.sendCommandToEngine(new byte[] {0x16}));
        // The refused call leaves both the service's mode and the stored setting at 1.
        assertEquals(1, scanner.getScanMode());
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "zltd_scan_mode", 1));
    }

    /** A service that has run systemReady() and is probing (its own probe thread not started). */
    private ScannerService probing() throws Exception {
        ScannerService scanner = new ScannerService(app);
        scanner.systemReady();
        // A step of 0 runs the looper without advancing virtual time, so no delayed probe task
        // fires while the test waits for the handler.
        run(() -> scanner.mCommandHandler != null, 0);
        return scanner;
    }

    /** An enabled service with a Honeywell engine and its command thread running. */
    private ScannerService withEngine() throws Exception {
        // Written before the service is created, so the service starts enabled.
        Settings.System.putInt(app.getContentResolver(), "zltd_scan_enable", 1);
        ScannerService scanner = probing();
        new TestHoneywellEngineState(scanner).replyRev("N4300");
        assertEquals(1002, scanner.getScanEngineType());
        return scanner;
    }

    private IScannerCallback callback() {
        // Stub makes it a binder object, as registerScannerCallback's interface needs; each result
        // is appended to results.
        return new IScannerCallback.Stub() {
            @Override
            public void onScannerResult(String result) {
                results.add(result);
            }
        };
    }

    /** The text the injected key events type. */
    private static String typed() {
        StringBuilder typed = new StringBuilder();
        for (InputEvent event : RecordingInputManager.injected) {
            KeyEvent key = (KeyEvent) event;
            // Counting only ACTION_DOWN events with a non-zero unicode char keeps one character
            // per key. Events with no character are skipped.
            if (key.getAction() == KeyEvent.ACTION_DOWN && key.getUnicodeChar(key.getMetaState()) != 0) {
                typed.append((char) key.getUnicodeChar(key.getMetaState()));
            }
        }
        return typed.toString();
    }

    private Intent scanData() {
        // a copy: the service's threads may broadcast while the test reads
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            // The first SCAN_DATA broadcast found is returned; null means none was sent.
            if (SCAN_DATA.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private static void run(BooleanSupplier condition) throws InterruptedException {
        // The default step advances virtual time 10 ms a round.
        run(condition, 10);
    }

    /** Runs the main looper, advancing virtual time by step ms a round, while the service's threads work. */
    private static void run(BooleanSupplier condition, long step) throws InterruptedException {
        // The ten-second limit is in real time, apart from the looper's virtual clock, so a stuck
        // condition fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // The real sleep gives the service's own threads time to run between looper rounds.
            Thread.sleep(5);
        }
    }
}
