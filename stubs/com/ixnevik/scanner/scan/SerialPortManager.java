// Stand-in for the terminal's serial-port driver to the built-in barcode scan engine. There is no
// serial device here: openSerialPort()/closeSerialPort() only mark the port open or closed;
// sendCommand(byte[]) records the bytes written (getSentCommands() lists them) and returns their
// count, or -1 while the port is closed. What the engine would send back (revision replies,
// decoded barcodes) is fed in by a start class or test with receive(String), which hands it to
// every registered SerialPortDataListener while the port is open.
package com.ixnevik.scanner.scan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SerialPortManager {

    private static SerialPortManager sInstance;

    private final List<SerialPortDataListener> mListeners = new CopyOnWriteArrayList<SerialPortDataListener>();
    private final List<byte[]> mSentCommands = new ArrayList<byte[]>();
    private boolean mOpen;

    private SerialPortManager() {
    }

    public static synchronized SerialPortManager getInstance() {
        if (sInstance == null) {
            sInstance = new SerialPortManager();
        }
        return sInstance;
    }

    public synchronized void openSerialPort() {
        mOpen = true;
    }

    public synchronized void closeSerialPort() {
        mOpen = false;
    }

    public synchronized boolean isOpen() {
        return mOpen;
    }

    public void addDataListener(SerialPortDataListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeDataListener(SerialPortDataListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Writes a command to the engine.
     *
     * @return the number of bytes written, or -1 when the port is closed or there is nothing to write
     */
    public synchronized int sendCommand(byte[] command) {
        if (!mOpen || command == null) {
            return -1;
        }
        mSentCommands.add(command.clone());
        return command.length;
    }

    /**
     * The commands written so far, oldest first.
     */
    public synchronized List<byte[]> getSentCommands() {
        return new ArrayList<byte[]>(mSentCommands);
    }

    /**
     * Data arriving from the engine: passed to every listener if the port is open.
     *
     * @return false when the port is closed and the data was dropped
     */
    public boolean receive(String data) {
        synchronized (this) {
            if (!mOpen) {
                return false;
            }
        }
        for (SerialPortDataListener listener : mListeners) {
            listener.onSerialPortData(data);
        }
        return true;
    }
}
