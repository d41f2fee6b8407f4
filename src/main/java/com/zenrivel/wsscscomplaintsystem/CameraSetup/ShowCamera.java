package com.zenrivel.wsscscomplaintsystem.CameraSetup;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

// Shows the camera's preview in the camera dialog
public class ShowCamera extends SurfaceView implements SurfaceHolder.Callback {

    Camera camera;
    SurfaceHolder holder;

    public ShowCamera(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * The preview starts only once the surface exists. On an IOException it is only logged and the
     * preview stays blank.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Size changes do not restart the preview.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview but keeps the camera open.
        camera.stopPreview();
    }

    // The camera is given back when the dialog closes; the surface alone comes back with the app
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        camera.release();
    }
}
