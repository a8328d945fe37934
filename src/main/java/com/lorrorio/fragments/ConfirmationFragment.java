/*
 * Asks the user to confirm an emergency request of the type chosen earlier. It shows a medic
 * message for type 1 and a ranger message otherwise. The host activity is expected to implement
 * ConfirmationListener. onAttach casts the host to it, accept reports the type through
 * onConfirmed, and cancel finishes the host.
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
import android.widget.TextView;

import com.lorrorio.R;

public class ConfirmationFragment extends Fragment {

    private final String tag = "ConfirmationFragment";

    private Context context;
    private int type;

    /**
     * Set in onAttach from the host context; it stays unset when the cast fails, because the
     * exception is only logged.
     */
    ConfirmationListener listener;

    public interface ConfirmationListener {
        void onConfirmed(int emergencyType);
    }

    public ConfirmationFragment() {}

    public static ConfirmationFragment newInstance(int type) {
        ConfirmationFragment fragment = new ConfirmationFragment();

        Bundle args = new Bundle();
        args.putInt("ef_type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =
                inflater.inflate(R.layout.fragment_confirm_emergency, container, false);

        // Only 1 selects the medic text; 0, the default, and any other value give the ranger text,
        // matching the 1 and 0 codes that EmergencyFragment sends.
        String message = type == 1 ?
                getString(R.string.fragment_confirm_emergency_medic) :
                getString(R.string.fragment_confirm_emergency_ranger);

        TextView tv = (TextView) rootView.findViewById(R.id.fragment_confirm_emergency_main_textview);
        tv.setText(message);

        Button cancel = (Button) rootView.findViewById(R.id.fragment_confirm_emergency_cancel_button);
        Button accept = (Button) rootView.findViewById(R.id.fragment_confirm_emergency_accept_button);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel finishes the host only when the listener is an Activity; otherwise the
                // tap does nothing.
                if (listener instanceof Activity) {
                    ((Activity) listener).finish();
                }
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirmed(type);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ConfirmationListener) context;
        } catch (ClassCastException e) {
            Log.e(tag, e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity().getApplicationContext();

        // A missing "ef_type" reads as 0, which shows the ranger message.
        type = getArguments().getInt("ef_type", 0);
    }

}
