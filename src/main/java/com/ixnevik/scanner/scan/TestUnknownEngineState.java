/*
 * Last probe state. requestRev sends nothing and goes straight to nextTestState, which leaves
 * probing and creates engine type 1000 with no response. If a reply still arrives, replyRev
 * instead leaves probing and creates that type with the reply text.
 */
package com.ixnevik.scanner.scan;

import android.util.Log;

import com.ixnevik.industry.services.ScannerService;

/**
 * Honeywell 和 Moto 的版本请求都没有应答：结束探测，按默认类型创建引擎
 * （ScannerService.createEngine 的 default 分支）。
 */
public class TestUnknownEngineState extends TestEngineState {
    public TestUnknownEngineState(ScannerService service) {
        super(service);
    }

    @Override
    public boolean requestRev() {
        Log.i(TestEngineState.TAG, "request unknown");
        nextTestState();
        return true;
    }

    @Override
    public void replyRev(String response) {
        Log.i(TestEngineState.TAG, "reply unknown");
        exitTestState();
        mService.createEngine(1000, response);
    }

    @Override
    public void nextTestState() {
        exitTestState();
        mService.createEngine(1000, null);
    }
}
