/*
 * Offers three sign-in routes (Facebook, Google and a plain login button) and reports each outcome
 * to the hosting activity through ItemCallback.onItemFoundAt(). The second argument tells the
 * routes apart: 0 for a Facebook profile, 1 for a Google profile, 2 for the plain button with a
 * null profile. onCreateView() wires the buttons and registers the Facebook result handler.
 * onActivityResult() sends request code 9001 to the Google path and every other code to the
 * Facebook callback manager. The Google profile is fetched off the main thread by
 * ProfileFetchTask, and onDestroy() attempts sign-out from both services.
 */
package com.lorrorio.fragments;

import android.accounts.Account;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.w;
import com.google.a.a.b.v;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrorio.R;
import com.lorrorio.callback.ItemCallback;
import com.lorrorio.model.UserProfile;

/**
 * The View.OnClickListener here serves only the Google and plain login buttons; the Facebook
 * button gets its own anonymous listener in onCreateView().
 */
public class LoginFragment extends Fragment implements View.OnClickListener,
        com.google.android.gms.common.api.e.c {
    private Button loginButton;
    private ItemCallback listener;

    private com.facebook.e callbackManager;
    private Button facebookLoginButton;

    /**
     * Built in onCreateView() against the activity; startGoogleSignIn() needs it for the sign-in
     * intent, and onDestroy() checks it before signing out.
     */
    private com.google.android.gms.common.api.e googleApiClient;
    private Button googleSignInButton;

    public static LoginFragment newInstance(boolean is911) {
        final Bundle args = new Bundle();
        args.putBoolean("is911", is911);

        final LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_login, container, false);
        final android.support.v4.app.FragmentActivity activity = getActivity();

        facebookLoginButton = (Button) v.findViewById(R.id.fb_custom_login_button);
        // The callback manager must exist before the login result is registered below and before
        // onActivityResult() forwards activity results to it.
        callbackManager = com.facebook.e.a_2.a();
        googleSignInButton = (Button) v.findViewById(R.id.google_signin_button);
        googleSignInButton.setOnClickListener(this);
        loginButton = (Button) v.findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);

        // The options are built first because the client below takes them when it is created.
        final GoogleSignInOptions gso = new GoogleSignInOptions.a_2(GoogleSignInOptions.d_3)
                .b()
                .d();
        googleApiClient = new com.google.android.gms.common.api.e.a_2(activity)
                .a(getActivity(), this)
                .a(com.google.android.gms.auth.api.a_2.e_3, gso)
                .b();

        // This handler only fires after onActivityResult() forwards a non-9001 result to
        // callbackManager. The no-argument a() logs a cancel, the error overload logs the error,
        // and the result overload starts a profile request.
        com.facebook.login.m.a().a(callbackManager, new com.facebook.g<com.facebook.login.o>() {
            @Override
            public void a() {
                Log.d("LOGINFRAG", "onCancel");
            }

            @Override
            public void a(com.facebook.i error) {
                Log.d("LOGINFRAG", "onError: " + error.toString());
            }

            @Override
            public void a(com.facebook.login.o result) {
                Log.d("LOGINFRAG", "onSuccess");
                // A second request is built from the login result; its completion handler turns
                // the returned JSON into a UserProfile.
                com.facebook.p request = com.facebook.p.a(result.a(), new com.facebook.p.c() {
                    @Override
                    public void a(JSONObject object, com.facebook.s response) {
                        Log.d("LOGINFRAG", "onCompleted");
                        // A non-null response.a() is logged as an error and the listener is not
                        // called, so the host receives nothing for this attempt.
                        if(response.a() != null) {
                            Log.d("ERROR:", response.a().e());
                        } else {
                            try {
                                // Each field is copied only when its key is present, so absent
                                // keys leave the new UserProfile's defaults in place.
                                final UserProfile user = new UserProfile();
                                if(object.has("id")) {
                                    user.setId(object.getString("id"));
                                }
                                if(object.has("age_range")) {
                                    JSONObject ageRange = object.getJSONObject("age_range");
                                    if(ageRange.has("min")) {
                                        // Only the lower bound of age_range is kept, as text; for
                                        // example {"min":18} stores "18", because
                                        // JSONObject.getString converts numbers.
                                        user.setAge(ageRange.getString("min"));
                                    }
                                }
                                if(object.has("gender")) {
                                    // The comparison ignores case, so "Male" gives 1, while any
                                    // other value, such as "female", gives 0.
                                    user.setGender(object.getString("gender").equalsIgnoreCase("male") ? 1 : 0);
                                }
                                if(object.has("hometown")) {
                                    user.setCity(object.getString("hometown"));
                                }
                                if(object.has("name")) {
                                    user.setName(object.getString("name"));
                                }

                                // Position 0 tells the host that this profile came from Facebook.
                                listener.onItemFoundAt(user, 0);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                Bundle params = new Bundle();
                // Only these three fields are requested; the handler above copies whichever of the
                // keys it checks are present in the reply.
                params.putString("fields", "age_range,gender,name");
                request.a(params);
                request.j();
            }
        });

        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the public_profile and email permissions; the outcome returns through
                // onActivityResult() and then the handler registered above.
                com.facebook.login.m.a().a(getActivity(), Arrays.asList("public_profile","email"));
            }
        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // 9001 is the request code used in startGoogleSignIn(), so only Google sign-in results
        // take this branch.
        if(requestCode == 9001) {
            com.google.android.gms.auth.api.signin.b_2 googleResult = com.google.android.gms.auth.api.a_2.h.a(data);
            handleSignInResult(googleResult);
        } else {
            callbackManager.a(requestCode, responseCode, data);
        }
    }

    /**
     * When result.c() is false nothing happens, and the host is not called back for this attempt.
     */
    private void handleSignInResult(com.google.android.gms.auth.api.signin.b_2 result) {
        if(result.c()) {
            GoogleSignInAccount acct = result.a();

            // The argument order must match doInBackground(): account name, user id, display name.
            new ProfileFetchTask().execute(acct.c(), acct.a(), acct.d());
        }
    }

    @Override
    public void a(com.google.android.gms.common.a_2 result) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate() runs before onCreateView(), so listener is set before any button or login
        // callback can use it. A host that does not implement ItemCallback throws
        // ClassCastException here.
        listener = (ItemCallback) getActivity();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.google_signin_button) {
            startGoogleSignIn();
        } else if (view.getId() == R.id.login_button) {
            // The plain button sends no profile, only position 2, and leaves the next step to the
            // host.
            listener.onItemFoundAt(null, 2);
        }
    }

    private void startGoogleSignIn() {
        final Intent signInIntent = com.google.android.gms.auth.api.a_2.h.a(googleApiClient);
        // The request code must stay equal to the 9001 checked in onActivityResult(), or the
        // result would be handed to the Facebook callback manager instead.
        startActivityForResult(signInIntent, 9001);
    }

    private void signOutOfGoogle() {
        com.google.android.gms.auth.api.a_2.h.b(googleApiClient).a(new com.google.android.gms.common.api.j<Status>() {
            @Override
            public void a(Status status) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // sign out of Google
        if(googleApiClient != null && googleApiClient.i()) {
            signOutOfGoogle();
        }
        // sign out of FB
        if(w.a() != null && com.facebook.a_2.a() != null) {
            com.facebook.login.m.a().b();
        }

        super.onDestroy();
    }

    /**
     * doInBackground() does the network lookup off the main thread. onPostExecute() then delivers
     * the result to the host on the main thread, even when the lookup failed.
     */
    private class ProfileFetchTask extends AsyncTask<String, Void, Void> {
        v httpTransport = new com.google.a.a.b.a.e();
        com.google.a.a.c.a.a_2 jsonFactory = new com.google.a.a.c.a.a_2();
        String accountName, userId, displayName;
        UserProfile profile;

        @Override
        protected Void doInBackground(String... strings) {
            // The indexes follow the execute() call in handleSignInResult(), so reordering there
            // silently swaps these fields.
            accountName = strings[0];
            userId = strings[1];
            displayName = strings[2];

            final List<String> scopes = new ArrayList<>(Collections.singletonList("profile"));

            final com.google.a.a.a.a.a.b.a.a_2 credential = com.google.a.a.a.a.a.b.a.a_2.a(getActivity(), scopes);
            // The credential is tied to the signed-in account, using the "com.google" account type
            // and only the "profile" scope.
            credential.a(new Account(accountName, "com.google"));

            com.google.a.b.a.a.a_2 peopleSrv = new com.google.a.b.a.a.a_2.a_3(httpTransport, jsonFactory, credential)
                    .i(getString(R.string.app_name)).a();

            com.google.a.b.a.a.a.q profile = null;

            try {
                // Requests the signed-in user's own record, "people/me", with the listed person
                // fields.
                profile = peopleSrv.i().a("people/me").a("ageRanges,genders,phoneNumbers,residences").e();
            } catch (IOException e) {
                // On IOException profile stays null, so no UserProfile is built and
                // onPostExecute() reports null at position 1.
                Log.e("LoginFragment", e.getMessage(), e);
            }

            if (profile != null) {
                int gender;

                if (profile.f() != null && !profile.f().isEmpty()) {
                    // Only the first gender entry counts: "male" gives 1 and any other value gives
                    // 0. The -1 below is what RegistrationFieldsFragment treats as "check no radio
                    // button".
                    gender = profile.f().get(0).a().equals("male") ? 1 : 0;
                } else {
                    gender = -1; // none selected
                }

                String city = (profile.j() != null && !profile.j().isEmpty()) ?
                        profile.j().get(0).a() : null; // first residence if exists

                String phone = (profile.i() != null && !profile.i().isEmpty()) ?
                        profile.i().get(0).a() : null; // first phone number if exists

                // The account's user id, display name and account name come from the sign-in
                // result, while gender, city and phone come from the fetched record.
                this.profile = new UserProfile(userId, profile.a(), gender, city, displayName, phone, accountName);

                Log.d("USER:", "Gender: " + profile.f() +
                        " Age: " + profile.e() +
                        " Residences: " + profile.j() +
                        " Phones: " + profile.i() +
                        " Names: " + profile.h());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // profile is still null if the fetch failed or returned nothing, so the host gets null
            // at position 1 in that case.
            listener.onItemFoundAt(profile, 1);
        }
    }
}
