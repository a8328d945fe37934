/*
 * Shows a confirmation screen after an emergency report, choosing its message and picture from an
 * integer type passed in the fragment arguments. newInstance() stores the type, onCreate() reads
 * it back so it survives recreation, and onCreateView() builds the view from it; the single button
 * closes the hosting activity.
 */
package com.lorrorio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorio.R;

public class EmergencyReportedFragment extends Fragment {
    private int type;

    public static EmergencyReportedFragment newInstance(int type) {
        final EmergencyReportedFragment fragment = new EmergencyReportedFragment();
        final Bundle args = new Bundle();
        args.putInt("ef_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields 0, which, like every value other than 1, selects the ranger text
        // and image below.
        this.type = getArguments().getInt("ef_type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_emergency_reported, container, false);

        // Only type 1 picks the medic variant; for example 0 or 2 both fall through to the ranger
        // message, and the image choice below follows the same rule.
        final String message = type == 1 ? getString(R.string.fragment_reported_medic) : getString(R.string.fragment_reported_ranger);
        final TextView messageTextView = (TextView) view.findViewById(R.id.fragment_emergency_reported_main_textview);
        messageTextView.setText(message);

        final ImageView imageView = (ImageView) view.findViewById(R.id.fragment_emergency_reported_image);
        final int image = type == 1 ? R.drawable.paramedico_half : R.drawable.guardabosques_half;
        imageView.setImageResource(image);

        final Button supportButton = (Button) view.findViewById(R.id.fragment_emergency_reported_button);
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole hosting activity, not just this fragment, so there is no back
                // step to the report screen.
                getActivity().finish();
            }
        });

        return view;
    }
}
