// Stand-in for the Honeywell scan engine driver's factory: creates a HoneywellScanEngine bound to
// the scanner service.
package com.ixnevik.scanner.scan.honeywell;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

public class HoneywellScanEngineFactory {

    public ScanEngine createScanEngine(ScannerService service) {
        return new HoneywellScanEngine(service);
    }
}
