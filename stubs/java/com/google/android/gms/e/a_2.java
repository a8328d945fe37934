// Stand-in for Play services vision's CameraSource: its frames come from the picture the "camera.picture" system property names (what is held up to the camera).
package com.google.android.gms.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class a_2 {
    public static final String PICTURE_PROPERTY = "camera.picture";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final b_2<?> detector;
    private final long frameMillis;
    private Bitmap picture;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            detector.receiveFrame(picture);
            mainHandler.postDelayed(this, frameMillis);
        }
    };

    a_2(b_2<?> detector, float fps) {
        this.detector = detector;
        this.frameMillis = (long) (1000 / fps);
    }

    // start: frames go to the detector on the main looper until stopped; no picture set means nothing is seen.
    public a_2 a(SurfaceHolder holder) throws IOException {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path == null) {
            return this;
        }
        // Read as bytes: decodeFile needs java.io opened to Robolectric's native graphics.
        byte[] bytes = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
        picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (picture == null) {
            throw new IOException("Camera picture can't be read: " + path);
        }
        mainHandler.removeCallbacks(frame);
        mainHandler.post(frame);
        return this;
    }

    // stop
    public void a() {
        mainHandler.removeCallbacks(frame);
    }

    // Builder
    public static class a_3 {
        private final b_2<?> detector;
        private float fps = 30.0f;

        public a_3(Context context, b_2<?> detector) {
            this.detector = detector;
        }

        // setRequestedPreviewSize: frames keep the picture's own size.
        public a_3 a(int width, int height) {
            return this;
        }

        // setRequestedFps
        public a_3 a(float fps) {
            this.fps = fps;
            return this;
        }

        // setAutoFocusEnabled
        public a_3 a(boolean enabled) {
            return this;
        }

        // build
        public a_2 a() {
            return new a_2(detector, fps);
        }
    }
}
