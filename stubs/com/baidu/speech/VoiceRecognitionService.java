// Stand-in for the Baidu speech SDK's VoiceRecognitionService, the recognition service a
// SpeechRecognizer is bound to. There is no speech engine here, so every request is answered with
// SpeechRecognizer.ERROR_SERVER through the callback the recognizer passes ("not available").
package com.baidu.speech;

import android.content.Intent;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.util.Log;

public class VoiceRecognitionService extends RecognitionService {

    private static final String TAG = "VoiceRecognitionService";

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        Log.d(TAG, "speech recognition is not available");
        try {
            listener.error(SpeechRecognizer.ERROR_SERVER);
        } catch (RemoteException e) {
            Log.w(TAG, e);
        }
    }

    @Override
    protected void onStopListening(Callback listener) {
    }

    @Override
    protected void onCancel(Callback listener) {
    }
}
