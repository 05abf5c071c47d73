/*
 * Exposes a serial-port barcode scan engine as a binder service, with a private engine and a set
 * of callbacks. systemReady reads the saved settings, opens the serial port and trigger, and
 * starts probing which engine model is fitted: a poller posts revision requests to mHandle every
 * 300 ms, and serial replies come back through onSerialPortData to the current TestEngineState.
 * Once createEngine installs an engine, that engine takes over the serial data. Port writes and
 * result delivery run on a separate looper thread through mCommandHandler, which exists only while
 * the device is open. Most engine calls return 258 until an engine exists.
 */
package com.ixnevik.industry.services;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.ixnevik.scanner.scan.ScanEngine;
import com.ixnevik.scanner.scan.ScanEngineTrigger;
import com.ixnevik.scanner.scan.SerialPortDataListener;
import com.ixnevik.scanner.scan.SerialPortManager;
import com.ixnevik.scanner.scan.TestEngineState;
import com.ixnevik.scanner.scan.TestHoneywellEngineState;
import com.ixnevik.scanner.scan.honeywell.HoneywellScanEngineFactory;
import com.ixnevik.scanner.scan.mindeo.MindeoScanEngineFactory;
import com.ixnevik.scanner.scan.moto.MotoScanEngineFactory;

public class ScannerService extends IScannerService.Stub implements SerialPortDataListener {
	private static final String TAG = "scanner";
	private static ScannerService mInstance;
	private SerialPortManager mSerialPortManager;
	private ScanEngineTrigger mScanEngineTrigger;
	private ScanEngine mCurrentScanEngine;
	private Context mContext;
	/**
	 * Clients notified of every scan result, whatever the transfer type.
	 */
	final RemoteCallbackList<IScannerCallback> mCallbacks = new RemoteCallbackList<IScannerCallback>();
	private Looper mMonitorLooper;
	/**
	 * Null until the command thread has started its looper, and cleared again by closeDevice;
	 * sendCommand and sendScanResult return 258 while it is null.
	 */
	public Handler mCommandHandler;
	/**
	 * Any value besides 1 and 2 delivers through the callbacks alone, because sendResult's switch
	 * has no other case.
	 */
	private int mDataTransferType;// 1--broadcast 2--key events 3--callback only
	/**
	 * The revision poller keeps running while this is non-null, so replacing it through setState
	 * changes the probe step and setting it to null stops the poller.
	 */
	private TestEngineState mCurrentState;
	private boolean mScannerEnable;
	/**
	 * Powers the port and trigger down and up with the screen, but only while the scanner is
	 * enabled.
	 */
	private BroadcastReceiver mScannerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (mScannerEnable)
					closeDevice();
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				if (mScannerEnable)
					openDevice();
			}
		}
	};
	private Thread mRequestRevThread;
	/**
	 * Posts to mHandle rather than calling the state here, so requestRev and replyRev both run on
	 * mHandle's thread.
	 */
	private Runnable mRequestRevision = new Runnable() {

		@Override
		public void run() {
			while (mCurrentState != null) {
				mHandle.sendEmptyMessage(MESSAGE_REQUEST_REVISION);
				try {
					Thread.sleep(300);// 300ms
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.i(TAG, "end test scan engine type.");
		}
	};

	public ScannerService(Context context) {
		mContext = context;
	}

	private void enforceWritePermission() {
		mContext.enforceCallingOrSelfPermission(android.Manifest.permission.WRITE_SECURE_SETTINGS, TAG);
	}

	/**
	 * openDevice must come before requestRev, because requestRev registers on mSerialPortManager.
	 * The port opens even when disabled (setting defaults to 0) so probing can run; createEngine
	 * closes it again afterwards.
	 */
	public void systemReady() {
		mCurrentScanEngine = null;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		mContext.registerReceiver(mScannerReceiver, intentFilter);
		mScannerEnable = Settings.System.getInt(mContext.getContentResolver(), "zltd_scan_enable", 0) != 0;
		mDataTransferType = Settings.System.getInt(mContext.getContentResolver(), "zltd_scan_trans", 3);
		Log.i(TAG, "Scanner systemReady." + mScannerEnable + " " + mDataTransferType);
		openDevice();
		requestRev();
	}

	/**
	 * Every call starts a new SendCommandThread, whose looper replaces mMonitorLooper and whose
	 * handler replaces mCommandHandler.
	 */
	private void openDevice() {
		mSerialPortManager = SerialPortManager.getInstance();
		mSerialPortManager.openSerialPort();
		mScanEngineTrigger = ScanEngineTrigger.getInstance();
		mScanEngineTrigger.openTrigger();
		new SendCommandThread().start();
	}

	/**
	 * Quitting the looper drops any queued commands or results that have not yet run.
	 */
	private void closeDevice() {
		if (mMonitorLooper != null) {
			mMonitorLooper.quit();
			mCommandHandler = null;
		}
		mSerialPortManager.closeSerialPort();
		mScanEngineTrigger.closeTrigger();
	}

	/**
	 * Probing starts from the Honeywell test state, and the poller thread starts 200 ms later
	 * through MESSAGE_START_REQUEST.
	 */
	private void requestRev() {
		mSerialPortManager.addDataListener(this);
		mCurrentState = new TestHoneywellEngineState(this);
		mHandle.sendEmptyMessageDelayed(MESSAGE_START_REQUEST, 200);
	}

	/**
	 * Codes 2, 3, 4 and 7 are handled by mHandle; 5 and 6 are handled by the command thread's
	 * handler.
	 */
	public final static int MESSAGE_WAKE_UP = 1;
	public final static int MESSAGE_START_REQUEST = 2;
	public final static int MESSAGE_REQUEST_REVISION = 3;
	public final static int MESSAGE_REPLY_REVISION = 4;
	public final static int MESSAGE_COMMAND = 5;
	public final static int MESSAGE_SEND_RESULT = 6;
	public final static int MESSAGE_CLOSE_DEVICE = 7;
	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_REQUEST_REVISION:
				if (mCurrentState != null) {
					mCurrentState.requestRev();
				}
				break;
			case MESSAGE_REPLY_REVISION:
				if (mCurrentState != null) {
					mCurrentState.replyRev((String) msg.obj);
				}
				break;
			case MESSAGE_START_REQUEST:
				Log.i(TAG, "start test scan engine type.");
				mRequestRevThread = new Thread(mRequestRevision);
				mRequestRevThread.start();
				break;
			case MESSAGE_CLOSE_DEVICE:
				// Checked again at delivery time, so enabling the scanner within that second keeps
				// the device open.
				if (!mScannerEnable)
					closeDevice();
				break;
			}
		}
	};

	/**
	 * A wake-up is queued at once and the command after delayMillis; e.g. sendCommandToEngine
	 * passes 20, so the wake-up goes out, then the command about 20 ms later on the same thread.
	 */
	public int sendCommand(byte[] command, boolean isWakeUp, int delayMillis) {
		if (mCommandHandler != null) {
			if (isWakeUp) {
				Message wakeUpMsg = mCommandHandler.obtainMessage(MESSAGE_COMMAND, ScanEngine.WAKE_UP);
				mCommandHandler.sendMessage(wakeUpMsg);
			}
			Message commandMsg = mCommandHandler.obtainMessage(MESSAGE_COMMAND, command);
			mCommandHandler.sendMessageDelayed(commandMsg, delayMillis);
		} else {
			return 258;
		}
		return 257;
	}

	public int sendScanResult(String scannerResult) {
		// A null or empty result returns 257 without queueing anything.
		if (scannerResult != null && !scannerResult.equals("")) {
			if (mCommandHandler != null) {
				Message commandMsg = mCommandHandler.obtainMessage(MESSAGE_SEND_RESULT, scannerResult);
				mCommandHandler.sendMessage(commandMsg);
			} else {
				return 258;
			}
		}
		return 257;
	}

	public void createEngine(int engineType, String configFilePath) {
		Log.i(TAG, "create engine: " + engineType);
		// 1001 and any unknown code use the Moto factory, 1002 the Honeywell factory and 1003 the
		// Mindeo factory.
		switch (engineType) {
		case 1001:
			mCurrentScanEngine = new MotoScanEngineFactory().createScanEngine(this);
			break;
		case 1002:
			mCurrentScanEngine = new HoneywellScanEngineFactory().createScanEngine(this);
			break;
		case 1003:
			mCurrentScanEngine = new MindeoScanEngineFactory().createScanEngine(this);
			break;
		default:
			mCurrentScanEngine = new MotoScanEngineFactory().createScanEngine(this);
			break;
		}
		// The saved scan mode, defaulting to 1, is passed to the engine as its trigger setting.
		int scanTrigger = Settings.System.getInt(mContext.getContentResolver(), "zltd_scan_mode", 1);
		mCurrentScanEngine.initializeEngine(configFilePath, scanTrigger);
		mSerialPortManager.addDataListener(mCurrentScanEngine);
		// After this swap, serial data goes to the engine and no longer reaches onSerialPortData
		// or the test state.
		mSerialPortManager.removeDataListener(this);
		if (!mScannerEnable)
			mHandle.sendEmptyMessageDelayed(MESSAGE_CLOSE_DEVICE, 1000);
	}

	public void setState(TestEngineState testState) {
		mCurrentState = testState;
	}

	/**
	 * Runs on the command thread. A RemoteException from one client is ignored so that the other
	 * clients still get the result.
	 */
	private void sendResult(String result) {
		final int N = mCallbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).onScannerResult(result);
			} catch (RemoteException e) {

			}
		}
		mCallbacks.finishBroadcast();

		switch (mDataTransferType) {
		case 1:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.RECEIVE_SCANDATA");
			intent.putExtra("android.intent.extra.SCAN_DATA", result);
			mContext.sendBroadcast(intent);
			break;
		case 2:
			// Each character becomes key events from the virtual keyboard map, and each injection
			// waits for the event to finish before the next.
			KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
			char[] dataChars = result.toCharArray();
			KeyEvent[] events = keyCharacterMap.getEvents(dataChars);
			for (int i = 0; i < events.length; i++) {
				InputManager.getInstance().injectInputEvent(events[i], InputManager.INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH);
			}
			break;
		}
	}

	@Override
	public void onSerialPortData(String data) {
		// The filtered reply is handed to mHandle so that the test state processes it on the
		// thread that sent the request.
		Message replyMsg = mHandle.obtainMessage(MESSAGE_REPLY_REVISION, ScanEngine.StringFilter(data));
		mHandle.sendMessage(replyMsg);
	}

	@Override
	public int getScanEngineType() {
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.getScanEngineType();
	}

	@Override
	public int setScanEngineType(int type) {
		enforceWritePermission();
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.setScanEngineType(type);
	}

	@Override
	public String getScanEngineInfo() {
		return mCurrentScanEngine == null ? null : mCurrentScanEngine.getScanEngineInfo();
	}

	@Override
	public int getLaserTimeout() {
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.getLaserTimeout();
	}

	@Override
	public int setLaserTimeout(int milliseconds) {
		enforceWritePermission();
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.setLaserTimeout(milliseconds);
	}

	@Override
	public int resetFactory() {
		enforceWritePermission();
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.resetFactory();
	}

	@Override
	public int singleScan() {
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.singleScan();
	}

	@Override
	public int startContinuousScan() {
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.startContinuousScan();
	}

	@Override
	public int stopContinuousScan() {
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.stopContinuousScan();
	}

	@Override
	public int startKeyHoldScan() {
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.startKeyHoldScan();
	}

	@Override
	public int stopKeyHoldScan() {
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.stopKeyHoldScan();
	}

	@Override
	public int triggerLevel(int level) {
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.triggerLevel(level);
	}

	@Override
	public int sendCommandToEngine(byte[] command) {
		enforceWritePermission();
		// Checks for an engine but writes through the command thread, which returns 258 if the
		// device is closed.
		return mCurrentScanEngine == null ? 258 : sendCommand(command, true, 20);
	}

	@Override
	public int getScanMode() {
		return mCurrentScanEngine == null ? 258 : mCurrentScanEngine.getScanMode();
	}

	@Override
	public int setScanMode(int mode) {
		enforceWritePermission();
		int ret = 258;
		if (mCurrentScanEngine == null) {
			return ret;
		}
		// The setting is saved and the engine updated only when the mode changes; an unchanged
		// mode still returns 257.
		if (mode != mCurrentScanEngine.getScanMode()) {
			Settings.System.putInt(mContext.getContentResolver(), "zltd_scan_mode", mode);
			mCurrentScanEngine.setScanMode(mode);
		}
		ret = 257;
		return ret;
	}

	@Override
	public int getDataTransferType() {
		return mDataTransferType;
	}

	@Override
	public int setDataTransferType(int type) {
		enforceWritePermission();
		// Any int is accepted; the new type applies from the next sendResult.
		if (mDataTransferType != type) {
			Settings.System.putInt(mContext.getContentResolver(), "zltd_scan_trans", type);
			mDataTransferType = type;
		}
		return 257;
	}

	@Override
	public void dispatchScanKeyEvent(KeyEvent keyEvent) {
		enforceWritePermission();
		if (mCurrentScanEngine != null) {
			mCurrentScanEngine.handleScanKeyEvent(keyEvent);
		}
	}

	@Override
	public void scannerEnable(boolean enable) {
		enforceWritePermission();
		// Acts only on a change of state, so repeated calls neither reopen nor reclose the device.
		if (enable && !mScannerEnable) {
			mScannerEnable = true;
			Settings.System.putInt(mContext.getContentResolver(), "zltd_scan_enable", 1);
			openDevice();
		} else if (!enable && mScannerEnable) {
			mScannerEnable = false;
			Settings.System.putInt(mContext.getContentResolver(), "zltd_scan_enable", 0);
			closeDevice();
		}
	}

	@Override
	public boolean getScannerEnable() {
		return mScannerEnable;
	}

	@Override
	public void registerScannerCallback(IScannerCallback callback) {
		if (callback != null)
			mCallbacks.register(callback);
	}

	@Override
	public void unregisterScannerCallback(IScannerCallback callback) {
		if (callback != null)
			mCallbacks.unregister(callback);
	}

	@SuppressLint("HandlerLeak")
	private class SendCommandThread extends Thread {

		@Override
		public void run() {
			// initialize this thread to be a Looper.
			Looper.prepare();
			// Get a reference to the Looper of this thread and store it.
			mMonitorLooper = Looper.myLooper();
			mCommandHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MESSAGE_COMMAND:
						mSerialPortManager.sendCommand((byte[]) msg.obj);
						break;
					case MESSAGE_SEND_RESULT:
						sendResult((String) msg.obj);
						break;
					}
				}
			};
			// Let Looper start to poll message queue.
			Looper.loop();
		}
	}
}
