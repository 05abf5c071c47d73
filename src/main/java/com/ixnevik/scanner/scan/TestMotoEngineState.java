/*
 * Probes for engines of types 1001 and 1003 with REQUEST_REVISION. Any reply, including null, ends
 * probing with an engine. Only running out of requests through requestRev reaches
 * TestUnknownEngineState.
 */
package com.ixnevik.scanner.scan;

import android.util.Log;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.moto.MotoScanEngine;

public class TestMotoEngineState extends TestEngineState {
    public TestMotoEngineState(ScannerService service) {
        super(service);
    }

    @Override
    public boolean requestRev() {
        if (!super.requestRev()) {
            Log.i(TestEngineState.TAG, "request moto");
            mService.sendCommand(MotoScanEngine.REQUEST_REVISION, true, 20);
        }
        return true;
    }

    @Override
    public void replyRev(String response) {
        Log.i(TestEngineState.TAG, "reply moto");
        if (response != null) {
            // Both "NBRSYPAI" and "NBRSYPAN" map to type 1001. Only "uE966" selects type 1003.
            if(response.indexOf("NBRSYPAI") >= 0 ||
               response.indexOf("NBRSYPAN") >= 0){
                exitTestState();
                mService.createEngine(1001, response);
            } else if(response.indexOf("uE966") >= 0){
                exitTestState();
                mService.createEngine(1003, response);
            } else {
                // An unmatched reply still falls back to type 1001 instead of moving to the
                // unknown-engine state.
                exitTestState();
                mService.createEngine(1001, response);
            }
        } else {
            exitTestState();
            mService.createEngine(1001, response);
        }
    }

    @Override
    public void nextTestState() {
        mService.setState(new TestUnknownEngineState(mService));
    }
}
