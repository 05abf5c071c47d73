/*
 * Receives speech events; only onResult must be implemented, and the other hooks default to doing
 * nothing.
 */
package com.talnelin.walkermanager.util.speech;

public abstract class SpeechCallback {
    public void onVolume(float volume){}    //音量

    public abstract void onResult(Object object);

    public void onPartialResult(Object object){}

    public void onFailure(Object object){}
}
