/*
 * Factory whose single method builds a new Honeywell engine bound to the given service on each
 * call.
 */
package com.ixnevik.scanner.scan.honeywell;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

/**
 * 为扫描服务创建 HoneywellScanEngine。
 */
public class HoneywellScanEngineFactory {

    public ScanEngine createScanEngine(ScannerService service) {
        return new HoneywellScanEngine(service);
    }
}
