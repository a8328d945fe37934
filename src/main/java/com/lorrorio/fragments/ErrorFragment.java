/*
 * Shows one error message in a text view. newInstance stores the text under "ef_key" in the
 * arguments, and onCreateView reads it back each time the view is built, so the message survives
 * re-creation of the fragment.
 */
package com.lorrorio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorio.R;

public class ErrorFragment extends Fragment {

    private TextView messageView;

    public static ErrorFragment newInstance(String error) {

        ErrorFragment fragment = new ErrorFragment();

        Bundle args = new Bundle();
        args.putString("ef_key", error);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =
                inflater.inflate(R.layout.fragment_error, container, false);

        messageView = (TextView) rootView.findViewById(R.id.fragment_error_textview);

        String message = getArguments().getString("ef_key");

        messageView.setText(message);

        return rootView;
    }
}
