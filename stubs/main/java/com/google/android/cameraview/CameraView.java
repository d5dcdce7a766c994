/*
 * Stand-in for the camera device. The CameraView widget is served by no package registry, so this
 * plain view takes its place: it keeps facing, flash and autofocus, opens and closes on request,
 * and while open a picture is a 640x480 landscape JPEG of a frame drawn here, handed to each
 * callback on the main thread as a camera hands its picture. The frame's top half becomes the
 * right of the picture once it is turned upright and its bottom half the left; their colours
 * change with every shot and with the facing.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class CameraView extends View {

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    private final ArrayList<Callback> callbacks = new ArrayList<Callback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int facing;
    private int flash;
    private boolean autoFocus;
    private boolean opened;
    private int shots;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    /**
     * Flash and autofocus are only stored here and the drawn frame ignores them, whereas the
     * library's view passes both to the camera.
     */
    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /** Adds a callback. */
    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /** Opens the camera and starts the preview. */
    public void start() {
        opened = true;
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    /** Stops the preview and closes the camera. */
    public void stop() {
        opened = false;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    /** Takes a picture; a closed camera takes none. */
    public void takePicture() {
        if (!opened) {
            return;
        }
        final byte[] data = takeFrame();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }

    private byte[] takeFrame() {
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint();
        float hue = (shots++ * 100 + facing * 50) % 360;
        paint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        canvas.drawRect(0, 0, FRAME_WIDTH, FRAME_HEIGHT / 2, paint);
        paint.setColor(Color.HSVToColor(new float[]{(hue + 180) % 360, 1f, 0.5f}));
        canvas.drawRect(0, FRAME_HEIGHT / 2, FRAME_WIDTH, FRAME_HEIGHT, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Camera events. */
    public abstract static class Callback {
        /** The camera opened. */
        public void onCameraOpened(CameraView cameraView) {
        }

        /** The camera closed. */
        public void onCameraClosed(CameraView cameraView) {
        }

        /** A picture was taken, as JPEG bytes. */
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
