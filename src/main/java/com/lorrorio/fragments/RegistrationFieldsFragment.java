/*
 * Collects the registration form (name, age, phone, email, city and gender) plus acceptance of the
 * terms, prefilled from an optional UserProfile argument. onCreate() reads the arguments and the
 * host callback. onCreateView() fills the fields and wires the buttons. The next button validates
 * the input, copies every field back into the profile and hands it to the host through
 * onItemFound(), while the terms text opens TermsActivity.
 */
package com.lorrorio.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrorio.R;
import com.lorrorio.activities.TermsActivity;
import com.lorrorio.callback.ItemCallback;
import com.lorrorio.model.UserProfile;

public class RegistrationFieldsFragment extends Fragment {
    private Context context;
    private UserProfile user;
    private boolean is911;
    private ItemCallback listener;

    private EditText nameField;
    private EditText ageField;
    private EditText phoneField;
    private EditText emailField;
    private EditText cityField;
    private RadioGroup genderRadioGroup;
    private Button nextButton;
    private CheckBox termsCheckBox;
    private TextView termsTextView;

    public static RegistrationFieldsFragment newInstance(UserProfile user, boolean is911) {
        final Bundle args = new Bundle();
        args.putParcelable("model", user);
        args.putBoolean("is911", is911);

        final RegistrationFieldsFragment fragment = new RegistrationFieldsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Valida que el input sea válido y que se haya aceptado los términos y condiciones
     */
    private boolean validateInput() {
        // The phone check runs first and must match digits with an optional decimal part:
        // "5512345678" and "12.5" pass, while "55 1234" and "+52" fail. Only one toast shows per
        // tap.
        if(phoneField.getText().length() == 0 || !phoneField.getText().toString().matches("\\d+(?:\\.\\d+)?")) {
            Toast.makeText(context, "Teléfono no válido. Por favor modificar el valor", Toast.LENGTH_SHORT).show();
        } else if (!termsCheckBox.isChecked()) {
            // The terms check is reached only once the phone is valid, so both problems are never
            // reported together.
            Toast.makeText(context, R.string.phone_reg_toast_unchecked, Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_fields, container, false);

        nameField = (EditText) view.findViewById(R.id.reg_field_name);
        ageField = (EditText) view.findViewById(R.id.reg_field_age);
        phoneField = (EditText) view.findViewById(R.id.reg_field_phone);
        emailField = (EditText) view.findViewById(R.id.reg_field_email);
        cityField = (EditText) view.findViewById(R.id.reg_field_city);
        genderRadioGroup = (RadioGroup) view.findViewById(R.id.reg_field_radiogroup);
        nextButton = (Button) view.findViewById(R.id.reg_field_next_button);
        termsCheckBox = (CheckBox) view.findViewById(R.id.reg_field_checkbox);
        termsTextView = (TextView) view.findViewById(R.id.fragment_registration_phone_terms_textview);

        if(user != null) {
            // Null profile values are shown as empty text.
            nameField.setText(user.getName()!=null ? user.getName() : "");
            ageField.setText(user.getAge()!=null ? user.getAge() : "");
            phoneField.setText(user.getPhone()!=null ? user.getPhone() : "");
            emailField.setText(user.getEmail()!=null ? user.getEmail() : "");
            cityField.setText(user.getCity()!=null ? user.getCity() : "");
            // -1, which LoginFragment uses when Google returned no gender, leaves the group
            // unchecked. 1 checks male, and any other non-negative value checks female.
            if(user.getGender() >= 0) {
                genderRadioGroup.check(user.getGender() == 1 ? R.id.reg_field_male_radiobtn : R.id.reg_field_female_radiobtn);
            }
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateInput()) {
                    if(user == null) {
                        // A new profile is made only when none was passed. An existing one is
                        // changed in place and keeps fields the form does not show, such as its
                        // id.
                        user = new UserProfile(); //Usuario manual
                    }
                    // Every field overwrites the profile, empty ones included; for example,
                    // clearing the email field stores "".
                    user.setName(nameField.getText().toString());
                    user.setPhone(phoneField.getText().toString());
                    user.setEmail(emailField.getText().toString());
                    user.setAge(ageField.getText().toString());
                    // With no button checked, getCheckedRadioButtonId() returns -1, so gender is
                    // stored as 0, the same as female.
                    user.setGender(genderRadioGroup.getCheckedRadioButtonId() == R.id.reg_field_male_radiobtn ? 1 : 0);
                    user.setCity(cityField.getText().toString());

                    listener.onItemFound(user);
                }
            }
        });

        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, TermsActivity.class);
                startActivity(i);
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle arguments = getArguments();
        // Without arguments there is nothing to prefill, and the profile is created on the first
        // valid tap of next.
        user = arguments != null ? (UserProfile) arguments.getParcelable("model") : null;
        is911 = arguments != null ? arguments.getBoolean("is911") : false;
        // The host must implement ItemCallback, or this cast throws ClassCastException.
        listener = (ItemCallback) getActivity();
    }
}
