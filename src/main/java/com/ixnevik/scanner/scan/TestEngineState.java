/*
 * Base for the states that probe which engine is fitted: each subclass sends a revision request,
 * reads the reply, and hands the service either an engine or the next state.
 */
package com.ixnevik.scanner.scan;

import com.ixnevik.industry.services.ScannerService;

public abstract class TestEngineState {
    public static final String TAG = "scanner";
    protected ScannerService mService;

    protected int mCount;
    
    public static final int MAX_COUNT = 3;

    public TestEngineState(ScannerService service) {
        mService = service;
        mCount = 0;
    }

    /**
     * The first three calls (mCount 0, 1, 2) count up and return false so the subclass sends a
     * request. A fourth call moves to the next state and returns true.
     */
    public boolean requestRev() {
        boolean hasNext;
        if (mCount >= MAX_COUNT) {
            nextTestState();
            hasNext = true;
        } else {
            hasNext = false;
            mCount++;
        }
        return hasNext;
    }
    
    public abstract void replyRev(String response);

    public abstract void nextTestState();

    public void exitTestState() {
        mService.setState(null);
    }

}
