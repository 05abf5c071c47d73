// Stand-in for the driver of the Honeywell (N4300) serial scan engine. PREFIX starts a Honeywell
// serial menu command (SYN 'M' CR); the engine probe sends PREFIX + "REVINF!". The engine reports
// type 1002. Scanning, key modes and results are the base ScanEngine's: decoded data that arrives
// on the serial port (SerialPortManager.receive) is passed on as a scan result.
package com.ixnevik.scanner.scan.honeywell;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

public class HoneywellScanEngine extends ScanEngine {

    public static final byte[] PREFIX = { 0x16, 0x4D, 0x0D };

    public HoneywellScanEngine(ScannerService context) {
        super(context);
    }

    @Override
    public int initializeEngine(String boardVersion, int defaultScanMode) {
        int result = super.initializeEngine(boardVersion, defaultScanMode);
        setScanEngineType(1002);
        return result;
    }
}
