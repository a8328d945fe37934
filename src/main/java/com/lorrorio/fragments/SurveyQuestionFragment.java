/*
 * Shows one survey question built from a Category argument: its description as the prompt, its
 * items as a list of selectable options, and a free-text field. The send button reports the
 * category name, a value and the typed text to the host through onThreeValues(), and refuses to
 * send only when neither an option nor text was given.
 */
package com.lorrorio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrorio.R;
import com.lorrorio.adapter.OptionAdapter;
import com.lorrorio.callback.ThreeValueCallback;
import com.lorrorio.model.Category;

/**
 * Shows one survey question with its options; the hosting activity must implement
 * ThreeValueCallback or the cast in onCreate() throws.
 */
public class SurveyQuestionFragment extends Fragment {
    private ThreeValueCallback listener;
    private Category surveyModel;

    public static SurveyQuestionFragment newInstance(Category category) {
        final Bundle args = new Bundle();
        args.putParcelable("model", category);

        final SurveyQuestionFragment fragment = new SurveyQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_question, container, false);
        TextView questionView = (TextView) v.findViewById(R.id.survey_question);
        questionView.setText(surveyModel.getDescription());

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.survey_recyclerview);
        // The list's size does not depend on its contents, so RecyclerView can skip re-measuring
        // when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter keeps track of the chosen option; getSelectedValue() returns null while
        // nothing is selected.
        final OptionAdapter adapter = new OptionAdapter(surveyModel.getItems());
        recyclerView.setAdapter(adapter);

        final EditText editText = (EditText) v.findViewById(R.id.survey_edittext);
        Button sendButton = (Button) v.findViewById(R.id.button_send_survey);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are three cases. With an option chosen, its value and the text (even "")
                // are sent. With no option but some text, "0" is sent as the value. With neither,
                // a toast is shown and nothing is sent.
                if(adapter.getSelectedValue() == null) {
                    if(editText.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Es necesario elegir al menos una opción o llenar el campo de texto", Toast.LENGTH_LONG).show();
                    } else {
                        listener.onThreeValues(surveyModel.getName(), "0", editText.getText().toString());
                    }
                } else {
                    listener.onThreeValues(surveyModel.getName(), adapter.getSelectedValue(), editText.getText().toString());
                }
            }
        });

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // surveyModel is read here so it is ready before onCreateView() inflates the view and reads its
        // description.
        surveyModel = getArguments().getParcelable("model");
        listener = (ThreeValueCallback) getActivity();
    }
}
