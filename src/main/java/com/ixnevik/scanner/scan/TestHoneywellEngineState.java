/*
 * Probes for the engine of type 1002 by sending PREFIX + "REVINF!" up to three times. A reply
 * containing "N4300" creates that engine; any other reply, or none, moves on to the Moto probe.
 */
package com.ixnevik.scanner.scan;

import android.util.Log;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.honeywell.HoneywellScanEngine;

public class TestHoneywellEngineState extends TestEngineState {
    public TestHoneywellEngineState(ScannerService service) {
        super(service);
    }

    @Override
    public boolean requestRev() {
        // The request goes out only while retries remain. The method returns true in both cases.
        if (!super.requestRev()) {
            Log.i(TestEngineState.TAG, "request Honey");
            StringBuffer sb = new StringBuffer();
            sb.append(new String(HoneywellScanEngine.PREFIX));
            sb.append("REVINF");
            sb.append("!");
            mService.sendCommand(sb.toString().getBytes(), true, 20);
        }
        return true;
    }

    @Override
    public void replyRev(String response) {
        Log.i(TestEngineState.TAG, "reply Honey");
        if (response != null) {
            if (response.indexOf("N4300") >= 0) {
                // The probe state is cleared before createEngine, so no probe state is still set
                // while the engine is built.
                exitTestState();
                mService.createEngine(1002, response);
            } else {
                nextTestState();
            }
        } else {
            nextTestState();
        }
    }

    @Override
    public void nextTestState() {
        mService.setState(new TestMotoEngineState(mService));
    }
}
