// Stand-in for the serial-port driver's data callback (see SerialPortManager): called with each
// piece of text that arrives from the scan engine.
package com.ixnevik.scanner.scan;

public interface SerialPortDataListener {

    void onSerialPortData(String data);
}
