// Stand-in for the driver of the Mindeo serial scan engine (the one that answers the SSI revision
// request with "uE966"). The engine reports type 1003. Scanning, key modes and results are the
// base ScanEngine's: decoded data that arrives on the serial port (SerialPortManager.receive) is
// passed on as a scan result.
package com.ixnevik.scanner.scan.mindeo;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

public class MindeoScanEngine extends ScanEngine {

    public MindeoScanEngine(ScannerService context) {
        super(context);
    }

    @Override
    public int initializeEngine(String boardVersion, int defaultScanMode) {
        int result = super.initializeEngine(boardVersion, defaultScanMode);
        setScanEngineType(1003);
        return result;
    }
}
