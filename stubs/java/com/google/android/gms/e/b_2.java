// Stand-in for Play services vision's Detector: hands what it finds in each frame to the processor set on it.
package com.google.android.gms.e;

import android.graphics.Bitmap;
import android.util.SparseArray;

public abstract class b_2<T> {
    private b_3<T> processor;

    // Finds the items in one camera frame.
    protected abstract SparseArray<T> detect(Bitmap frame);

    // Called by the camera source for each frame.
    public void receiveFrame(Bitmap frame) {
        if (processor != null) {
            processor.a(new a_2<>(detect(frame)));
        }
    }

    // setProcessor
    public void a(b_3<T> processor) {
        this.processor = processor;
    }

    // release: the processor is released and gets no more frames.
    public void a() {
        if (processor != null) {
            b_3<T> released = processor;
            processor = null;
            released.a();
        }
    }

    // Detections
    public static class a_2<T> {
        private final SparseArray<T> items;

        public a_2(SparseArray<T> items) {
            this.items = items;
        }

        // getDetectedItems
        public SparseArray<T> a() {
            return items;
        }
    }

    // Processor
    public interface b_3<T> {
        // release
        void a();

        // receiveDetections
        void a(a_2<T> detections);
    }
}
