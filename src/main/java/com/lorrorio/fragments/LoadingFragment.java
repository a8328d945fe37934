/*
 * Holds no arguments or state; it only inflates fragment_loading_content, so a host can show a
 * loading screen by adding or replacing this fragment.
 */
package com.lorrorio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrorio.R;

public class LoadingFragment extends Fragment {

    public LoadingFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_loading_content, container, false);

        return rootView;
    }
}
