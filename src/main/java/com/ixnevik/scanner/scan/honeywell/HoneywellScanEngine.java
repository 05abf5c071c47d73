/*
 * Honeywell engine: it initializes exactly like the base ScanEngine, then sets its type to 1002
 * and returns the base result unchanged.
 */
package com.ixnevik.scanner.scan.honeywell;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

/**
 * Honeywell（N4300）串口扫描头，类型 1002。PREFIX 是 Honeywell 串口菜单命令的前缀
 * （SYN M CR），探测时发送 PREFIX + "REVINF!"。扫描、按键模式和结果沿用 ScanEngine。
 */
public class HoneywellScanEngine extends ScanEngine {

    public static final byte[] PREFIX = { 0x16, 0x4D, 0x0D };

    public HoneywellScanEngine(ScannerService service) {
        super(service);
    }

    @Override
    public int initializeEngine(String boardVersion, int defaultScanMode) {
        // Base initialization runs first, so the type set afterwards overrides any type the base
        // may have assigned.
        int result = super.initializeEngine(boardVersion, defaultScanMode);
        setScanEngineType(1002);
        return result;
    }
}
