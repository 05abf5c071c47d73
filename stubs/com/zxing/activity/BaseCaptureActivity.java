// Stand-in for the capture framework's BaseCaptureActivity (com.zxing.activity), the base of a
// camera scanning screen. There is no camera here: the activity sets the layout from
// getLayoutId(), calls initView(), tracks the preview surface, the scanning state and the torch,
// and runs the onCapture* hooks in its lifecycle. No frames are decoded; a decoded Result reaches
// the screen only when something calls handleDecode(Result), which stops scanning until
// restartScan().
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

public abstract class BaseCaptureActivity extends Activity implements SurfaceHolder.Callback {

    private boolean hasSurface;
    private boolean previewing;
    private boolean scanning;
    private boolean torchOn;

    /** 初始化控件，setContentView 之后调用 */
    protected abstract void initView();

    protected abstract BaseCaptureActivity getCaptureActivity();

    protected abstract int getLayoutId();

    /** 相机预览的 SurfaceView */
    protected abstract SurfaceView getSurfaceView();

    /** 解码时发现的可能结果点的回调 */
    public abstract ResultPointCallback getResultPointCallback();

    /** 重绘取景框 */
    public abstract void drawViewfinder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            if (hasSurface) {
                startPreview();
            } else {
                holder.addCallback(this);
            }
        }
        onCaptureResume();
    }

    @Override
    protected void onPause() {
        stopPreview();
        if (!hasSurface && getSurfaceView() != null) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        onCapturePause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        onCaptureDestroy();
        super.onDestroy();
    }

    protected void onCaptureResume() {
    }

    protected void onCapturePause() {
    }

    protected void onCaptureDestroy() {
    }

    private void startPreview() {
        previewing = true;
        scanning = true;
        drawViewfinder();
    }

    private void stopPreview() {
        previewing = false;
        scanning = false;
        torchOn = false;
    }

    /**
     * A code was decoded: scanning stops until restartScan().
     */
    public void handleDecode(Result result) {
        scanning = false;
    }

    public void restartScan() {
        if (previewing) {
            scanning = true;
            drawViewfinder();
        }
    }

    public void openFlashlight() {
        torchOn = previewing;
    }

    public void closeFlashlight() {
        torchOn = false;
    }

    public void setHasSurface(boolean hasSurface) {
        this.hasSurface = hasSurface;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
