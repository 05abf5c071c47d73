/*
 * Motorola/Symbol engine: it runs the base ScanEngine initialization, then sets type 1001 and
 * returns the base result unchanged. Apart from that, only the public probe packet is added.
 */
package com.ixnevik.scanner.scan.moto;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

/**
 * Motorola/Symbol 串口扫描头（SSI 协议），类型 1001。REQUEST_REVISION 是 SSI 的版本请求包
 * （长度 4，操作码 0xA3，来自主机，状态 0，两字节校验和），探测时发送。扫描、按键模式和结果沿用
 * ScanEngine。
 */
public class MotoScanEngine extends ScanEngine {

    public static final byte[] REQUEST_REVISION = { 0x04, (byte) 0xA3, 0x04, 0x00, (byte) 0xFF, 0x55 };

    public MotoScanEngine(ScannerService service) {
        super(service);
    }

    @Override
    public int initializeEngine(String boardVersion, int defaultScanMode) {
        // The base call comes first, so setting the type afterwards overrides anything the base
        // set.
        int result = super.initializeEngine(boardVersion, defaultScanMode);
        setScanEngineType(1001);
        return result;
    }
}
