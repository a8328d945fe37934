// Stand-in for Play services vision's BarcodeDetector: decodes QR codes in camera frames with ZXing.
package com.google.android.gms.e.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.Map;

public class b_2 extends com.google.android.gms.e.b_2<com.google.android.gms.e.a.a_2> {
    // Barcode.QR_CODE
    private static final int QR_CODE = 256;
    private static final Map<DecodeHintType, Object> HINTS = Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    private final int formats;

    b_2(int formats) {
        this.formats = formats;
    }

    @Override
    protected SparseArray<com.google.android.gms.e.a.a_2> detect(Bitmap frame) {
        SparseArray<com.google.android.gms.e.a.a_2> found = new SparseArray<>();
        // Formats 0 finds nothing here, while in Play services 0 means all formats; only QR codes
        // are read, at most one per frame, under key 0.
        if (frame == null || (formats & QR_CODE) == 0) {
            return found;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), HINTS);
            found.put(0, new com.google.android.gms.e.a.a_2(result.getText()));
        } catch (ReaderException e) {
            // No readable QR code in this frame.
        }
        return found;
    }

    // Builder
    public static class a_2 {
        private int formats;

        public a_2(Context context) {
        }

        // setBarcodeFormats
        public a_2 a(int formats) {
            this.formats = formats;
            return this;
        }

        // build
        public b_2 a() {
            return new b_2(formats);
        }
    }
}
