// Stand-in for the scan engine's trigger line, the signal the driver pulls to start and stop a
// read. openTrigger()/closeTrigger() make it usable or not; triggerLevel(level) sets the line
// (0 = reading, 1 = idle) while it is open and returns 257, or 260 while it is closed. getLevel()
// and getPulls() (how often the line went to 0) tell a start class or test what the engine was
// told to do.
package com.ixnevik.scanner.scan;

public class ScanEngineTrigger {

    private static ScanEngineTrigger sInstance;

    private boolean mOpen;
    private int mLevel = 1;
    private int mPulls;

    private ScanEngineTrigger() {
    }

    public static synchronized ScanEngineTrigger getInstance() {
        if (sInstance == null) {
            sInstance = new ScanEngineTrigger();
        }
        return sInstance;
    }

    public synchronized void openTrigger() {
        mOpen = true;
        mLevel = 1;
    }

    public synchronized void closeTrigger() {
        mOpen = false;
        mLevel = 1;
    }

    public synchronized int triggerLevel(int level) {
        if (!mOpen) {
            return 260;
        }
        if (level == 0 && mLevel != 0) {
            mPulls++;
        }
        mLevel = level;
        return 257;
    }

    public synchronized int getLevel() {
        return mLevel;
    }

    public synchronized int getPulls() {
        return mPulls;
    }
}
