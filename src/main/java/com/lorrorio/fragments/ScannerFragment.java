/*
 * Turns results from a camera-fed detector into browser launches for http or https links, and
 * walks the user through granting the CAMERA permission. onCreate builds the detector, the
 * detection listener and the camera source. onCreateView then picks either the preview layout,
 * whose surface callbacks pass the holder to cameraSource while the visible flag is true, or a
 * no-permission layout with a button. onResume attaches the listener to the detector only once a
 * surface holder exists. The button and onRequestPermissionsResult share two flags,
 * cameraPermissionRequested and permissionDeniedPermanently, so that the user is sent to app
 * settings once the system dialog can no longer be shown.
 */
package com.lorrorio.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lorrorio.MainActivity;
import com.lorrorio.R;

import java.io.IOException;

public class ScannerFragment extends Fragment {
    private final String logTag = "FragmentCamera";
    /**
     * Must stay a constant expression because onRequestPermissionsResult uses it as a case label.
     */
    private final int permissionRequestCode = 1;
    /**
     * Set from getActivity() in onCreate, which runs before onCreateView, so hasCameraPermission
     * and the listener's Toast can use it.
     */
    private Context context;
    private SurfaceHolder surfaceHolder;
    private SurfaceView cameraView;
    private com.google.android.gms.e.a.b_2 detector;
    private com.google.android.gms.e.a_2 cameraSource;
    private com.google.android.gms.e.b_2.b_3<com.google.android.gms.e.a.a_2> detectionListener;
    /**
     * Set only when the button sends a request from its no-rationale branch; it lets
     * onRequestPermissionsResult tell a real denial apart from the state before any request, where
     * the rationale check is also false.
     */
    private boolean cameraPermissionRequested;
    /**
     * Once true, a button click opens app settings instead of asking again.
     */
    private boolean permissionDeniedPermanently;
    /**
     * Holds the last value given to setMenuVisibility and is false until then, so surfaceCreated
     * passes nothing to cameraSource before the first call.
     */
    private boolean visible;

    /**
     * Uri.parse accepts any text, so the scheme may be null; equalsIgnoreCase(null) returns false,
     * which makes values such as "hello" or "mailto:x" count as non-web.
     */
    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Before Android M permissions are granted at install time, so the runtime check is skipped
     * there.
     */
    private boolean hasCameraPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)  == PackageManager.PERMISSION_GRANTED;
    }

    // Shows the camera preview when the permission is granted, otherwise a button to ask for it
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view;
        boolean permissionGranted = hasCameraPermission();
        if (permissionGranted) {
            view = inflater.inflate(R.layout.fragment_scanner, container, false);
            cameraView = (SurfaceView) view.findViewById(R.id.fragment_scanner_camera_view);
            surfaceHolder = cameraView.getHolder();
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.d(logTag, "on SurfaceCreated Visible: " + visible);
                    // If the page is not visible when the surface appears, the holder is not
                    // passed here; startCamera2 is the other path that passes it.
                    if (visible) {
                        try {
                            cameraSource.a(surfaceHolder);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.d(logTag, "surfaceDestroyed");
                    // cameraSource is non-null here because onCreate always assigns it before any
                    // view exists.
                    cameraSource.a();
                }
            });
        } else {
            view = inflater.inflate(R.layout.fragment_scanner_no_permission,container, false);
            Button noPermissionButton = (Button) view.findViewById(R.id.fragment_scanner_no_permission_button);
            noPermissionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // True after a plain denial, when the system dialog may still be shown, so the
                    // request is simply sent again.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                        Log.d(logTag,  "shouldShowRequest");
                    } else {
                        // The rationale check is false both before the first request and after a
                        // permanent denial; permissionDeniedPermanently tells these two cases
                        // apart.
                        if (permissionDeniedPermanently) {
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Targets this app's own details page, where the user can grant the
                            // camera by hand.
                            i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivity(i);
                        } else {
                            Log.d(logTag, "ElseShouldShowRequest");
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                            cameraPermissionRequested = true;
                        }
                    }
                }
            });
        }

        return view;
    }

    /**
     * Does nothing unless both the source and the holder exist and CAMERA is granted;
     * surfaceHolder stays null whenever the no-permission layout was inflated. An IOException is
     * printed, not thrown.
     */
    public void startCamera2() {
        Log.d(logTag, "CameraView: " + ((cameraView == null) ? "null": "not null"));
        Log.d(logTag,  "startCamera() Camera Source: " + ((cameraSource == null) ? "null": "not null") + " SurfaceHolder: " + ((surfaceHolder == null) ? "null": "not null"));
        if ( cameraSource != null && surfaceHolder != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraSource.a(surfaceHolder);
                Log.d(logTag, "Camera started");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Result of the camera permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // An empty grantResults, as when the dialog is interrupted, falls through to the
                // denial branch. The layout is chosen only in onCreateView, so the preview appears
                // only when the view is created again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((MainActivity) getActivity()).refreshTabs();
                } else if (cameraPermissionRequested && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    // Example: the first click requests and sets the flag; after a plain denial
                    // the rationale check is true, so nothing happens. The next click requests
                    // again; if the user then blocks further prompts, the rationale check is
                    // false, so settings open here once and later clicks open them from the
                    // button.
                    if (!permissionDeniedPermanently) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(i);
                    }
                    permissionDeniedPermanently = true;
                }
                break;
            }
        }
    }

    /**
     * Calls cameraSource.a() whenever the source exists, even if no holder was ever passed to it.
     */
    public void stopCamera2() {
        Log.d(logTag, "CameraView: " + ((cameraView == null) ? "null": "not null"));
        Log.d(logTag,  "stopCamera() Camera Source: " + ((cameraSource == null) ? "null": "not null") + " SurfaceHolder: " + ((surfaceHolder == null) ? "null": "not null"));
        if (cameraSource != null) {
            cameraSource.a();
            Log.d(logTag, "Camera Stopped");
        }
    }

    // Sets up the barcode detector, its listener and the camera source
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the Context for the later permission checks and the Toast.
        context = getActivity();
        // 256: QR code format
        detector = new com.google.android.gms.e.a.b_2.a_2(context).a(256).a();
        detectionListener = new com.google.android.gms.e.b_2.b_3<com.google.android.gms.e.a.a_2>() {
            @Override
            public void a() {

            }

            @Override
            public void a(com.google.android.gms.e.b_2.a_2<com.google.android.gms.e.a.a_2> detections) {
                // Only the first entry of the SparseArray is used; further detections in the same
                // batch are ignored.
                final SparseArray<com.google.android.gms.e.a.a_2> result = detections.a();
                if(result.size() != 0) {
                    String qrCode = result.valueAt(0).c;
                    try {
                        Log.d(logTag, "Receive Detections: " + qrCode);
                        Uri uri = Uri.parse(qrCode);
                        // Non-web values return early, with no message and without calling
                        // detector.a().
                        if (!isWebUri(uri)) {
                            return;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(uri);
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ScannerFragment.this.startActivity(i);
                        // Runs only after startActivity succeeded; an ActivityNotFoundException
                        // skips it and shows the Toast instead.
                        detector.a();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "Error: Browser not found", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // The display's full size in pixels, passed to the camera source builder height first.
        DisplayMetrics metrics =new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int currentheight = metrics.heightPixels;
        int currentwidth = metrics.widthPixels;
        cameraSource = new com.google.android.gms.e.a_2.a_3(context, detector).a(currentheight, currentwidth).a(15.0f).a(true).a();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(logTag,  "on Start");
    }

    // Tracks whether the fragment is the visible page
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        // Storing the flag lets surfaceCreated decide later, whether this call comes before or
        // after the view exists.
        super.setMenuVisibility(isVisibleToUser);
        Log.d(logTag,  "setMenuVisibility: " + isVisibleToUser);
        visible = isVisibleToUser;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag,  "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        // surfaceHolder is set only by the camera layout, so without permission no listener is
        // attached; each resume passes the same listener again.
        if (cameraSource != null && surfaceHolder != null) {
            detector.a(detectionListener);
        }
        Log.d(logTag,  "on Resume");
    }

    @Override
    public void onPause() {
        // Only logs; the camera side is handled through surfaceDestroyed or stopCamera2.
        super.onPause();
        Log.d(logTag,  "onPause");
    }
}
