/*
 * Mindeo engine: it runs the base ScanEngine initialization, then sets its type to 1003 and
 * returns the base result unchanged.
 */
package com.ixnevik.scanner.scan.mindeo;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

/**
 * Mindeo 串口扫描头（对 SSI 版本请求应答 "uE966"），类型 1003。扫描、按键模式和结果沿用
 * ScanEngine。
 */
public class MindeoScanEngine extends ScanEngine {

    public MindeoScanEngine(ScannerService service) {
        super(service);
    }

    @Override
    public int initializeEngine(String boardVersion, int defaultScanMode) {
        // The type is set after the base call so that it is the last value written.
        int result = super.initializeEngine(boardVersion, defaultScanMode);
        setScanEngineType(1003);
        return result;
    }
}
