/*
 * Shows a dialog with a tappable banner image and a close button. newInstance packs the bitmap as
 * PNG bytes and the link string into the fragment arguments, and onCreateView decodes them back,
 * so both survive re-creation of the fragment without any fields.
 */
package com.lorrorio.dialogs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrorio.R;

import java.io.ByteArrayOutputStream;

public class BannerDialogFragment extends DialogFragment {

    public BannerDialogFragment() {}

    public static BannerDialogFragment newInstance(Bitmap bmp, String link) {
        Bundle args = new Bundle();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; the resulting bytes, not the
        // Bitmap, are what the arguments hold.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        args.putByteArray("bmp", stream.toByteArray());
        args.putString("link", link);
        BannerDialogFragment fragment = new BannerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.dialog_banner, container, false);

        ImageView banner = (ImageView) rootView.findViewById(R.id.dialog_banner_image);
        ImageView close  = (ImageView) rootView.findViewById(R.id.dialog_banner_close);

        byte[] bmpBytes = getArguments().getByteArray("bmp");
        // decodeByteArray reads the whole array and returns null if the bytes cannot be decoded.
        Bitmap bmp = BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length);
        final String link = getArguments().getString("link");


        banner.setImageBitmap(bmp);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW lets the system choose an app that handles the link's scheme; if
                // none can, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
