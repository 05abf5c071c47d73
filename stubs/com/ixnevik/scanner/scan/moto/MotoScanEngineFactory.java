// Stand-in for the Motorola/Symbol scan engine driver's factory: creates a MotoScanEngine bound to
// the scanner service.
package com.ixnevik.scanner.scan.moto;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

public class MotoScanEngineFactory {

    public ScanEngine createScanEngine(ScannerService service) {
        return new MotoScanEngine(service);
    }
}
