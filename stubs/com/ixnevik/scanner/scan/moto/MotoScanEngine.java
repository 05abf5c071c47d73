// Stand-in for the driver of the Motorola/Symbol serial scan engine (SSI protocol).
// REQUEST_REVISION is the SSI "request revision" packet (length 4, opcode 0xA3, from the host,
// status 0, two-byte checksum); the engine probe sends it. The engine reports type 1001.
// Scanning, key modes and results are the base ScanEngine's: decoded data that arrives on the
// serial port (SerialPortManager.receive) is passed on as a scan result.
package com.ixnevik.scanner.scan.moto;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

public class MotoScanEngine extends ScanEngine {

    public static final byte[] REQUEST_REVISION = { 0x04, (byte) 0xA3, 0x04, 0x00, (byte) 0xFF, 0x55 };

    public MotoScanEngine(ScannerService context) {
        super(context);
    }

    @Override
    public int initializeEngine(String boardVersion, int defaultScanMode) {
        int result = super.initializeEngine(boardVersion, defaultScanMode);
        setScanEngineType(1001);
        return result;
    }
}
