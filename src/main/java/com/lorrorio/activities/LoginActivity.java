package com.lorrorio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.lorrorio.MainActivity;
import com.lorrorio.R;
import com.lorrorio.callback.ItemCallback;
import com.lorrorio.fragments.LoginFragment;
import com.lorrorio.fragments.RegistrationFieldsFragment;
import com.lorrorio.fragments.RegistrationSurveyFragment;
import com.lorrorio.model.UserProfile;

public class LoginActivity extends AppCompatActivity implements ItemCallback {

    private boolean emergencyMode = false;

    private void showFragment(UserProfile userProfile, int status) {
        Fragment fragment = null;
        if(status == 3) {
            fragment = RegistrationFieldsFragment.newInstance(userProfile, emergencyMode);
        } else if(status == 4) {
            fragment = RegistrationSurveyFragment.newInstance(userProfile, emergencyMode);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    private void startMainActivity() {
        Log.d("LoginActivity", "startMainActivity");
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemFound(UserProfile userProfile) {
        showFragment(userProfile, 4);
    }

    @Override
    public void onItemFoundAt(UserProfile userProfile, int status) {

        switch(status) {
            case 0:

                // Warn when no user data came back
                if (userProfile == null) {
                    Toast.makeText(LoginActivity.this,
                            "Ha ocurrido un error. No se obtuvieron los datos necesarios para el registro automático.",
                            Toast.LENGTH_LONG).show();
                }
                showFragment(userProfile, 3);
                break;
            case 1:

                // Warn when no user data came back
                if (userProfile == null) {
                    Toast.makeText(LoginActivity.this,
                            "Ha ocurrido un error. No se obtuvieron los datos necesarios para el registro automático.",
                            Toast.LENGTH_LONG).show();
                }
                showFragment(userProfile, 3);
                break;
            case 2:

                // No user data, show the empty registration form
                showFragment(null, 3);
                break;
        }
    }

    @Override
    public void onClose() {
        if(emergencyMode) {
            finish();
        } else {
            startMainActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emergencyMode = getIntent().getBooleanExtra("is911", false);
        if(findViewById(R.id.fragment_container) != null) {
            if(savedInstanceState != null) {
                return;
            }
            LoginFragment loginFragment = LoginFragment.newInstance(emergencyMode);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, loginFragment)
                    .commit();
        }
    }
}
