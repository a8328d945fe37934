/*
 * Lets the user pick medic or ranger help, or cancel. The choice goes to the host activity through
 * EmergencyListener as 1 for medic and 0 for ranger, the same codes ConfirmationFragment reads.
 * Cancel finishes the host when it is an activity.
 */
package com.lorrorio.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorrorio.R;

public class EmergencyFragment extends Fragment {

    private String tag = "EmergencyFragment";

    /**
     * Assigned in onAttach; stays null if the host does not implement EmergencyListener.
     */
    EmergencyListener listener;

    public EmergencyFragment() { }

    public static EmergencyFragment newInstance() {
        EmergencyFragment fragment = new EmergencyFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =
                inflater.inflate(R.layout.fragment_emergency, container, false);

        Button medicButton =
                (Button) rootView.findViewById(R.id.fragment_emergency_medic_button);

        Button rangerButton =
                (Button) rootView.findViewById(R.id.fragment_emergency_ranger_button);

        Button cancelButton =
                (Button) rootView.findViewById(R.id.fragment_emergency_cancel_button);


        medicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 is the medic code.
                listener.onEmergencyTypeSelected(1);
            }
        });

        rangerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 is the ranger code, which is also what ConfirmationFragment falls back to.
                listener.onEmergencyTypeSelected(0);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the host works only when the listener is an Activity instance.
                if (listener instanceof Activity) {
                    ((Activity) listener).finish();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A failed cast is logged rather than rethrown, so attaching succeeds without a
            // listener.
            listener = (EmergencyListener) context;
        } catch (ClassCastException e) {
            Log.e(tag, e.getMessage());
        }
    }

    public interface EmergencyListener {
        void onEmergencyTypeSelected(int emergencyType);
    }
}
