// Stand-in for the Mindeo scan engine driver's factory: creates a MindeoScanEngine bound to the
// scanner service.
package com.ixnevik.scanner.scan.mindeo;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

public class MindeoScanEngineFactory {

    public ScanEngine createScanEngine(ScannerService service) {
        return new MindeoScanEngine(service);
    }
}
