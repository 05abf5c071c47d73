/*
 * Factory whose single method builds a new Moto engine bound to the given service on each call.
 */
package com.ixnevik.scanner.scan.moto;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

/**
 * 为扫描服务创建 MotoScanEngine（探测无应答时的默认扫描头）。
 */
public class MotoScanEngineFactory {

    public ScanEngine createScanEngine(ScannerService service) {
        return new MotoScanEngine(service);
    }
}
