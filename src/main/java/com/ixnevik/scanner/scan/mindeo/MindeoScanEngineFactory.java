/*
 * Factory whose single method builds a new Mindeo engine bound to the given service on each call.
 */
package com.ixnevik.scanner.scan.mindeo;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

/**
 * 为扫描服务创建 MindeoScanEngine。
 */
public class MindeoScanEngineFactory {

    public ScanEngine createScanEngine(ScannerService service) {
        return new MindeoScanEngine(service);
    }
}
