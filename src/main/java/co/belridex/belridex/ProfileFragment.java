/*
 * Builds the profile view from the preferences EmailActivity writes: first and last name joined by
 * one space, and the email below. The values are read once per onCreateView, so later changes
 * appear only when the view is created again.
 */
package co.belridex.belridex;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * MainActivity's Profile tab: the signed-in user's name and email, as EmailActivity stored them.
 */
public class ProfileFragment extends Fragment {

    private static final String PREFS_FILE = "co.belridex.belridex";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        SharedPreferences preferences = getActivity().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        TextView nameView = view.findViewById(R.id.profile_name);
        TextView emailView = view.findViewById(R.id.profile_email);
        // A missing key yields an empty string, so with no stored user the name view holds a
        // single space.
        nameView.setText(preferences.getString("FIRST_NAME", "") + " " + preferences.getString("LAST_NAME", ""));
        emailView.setText(preferences.getString("EMAIL", ""));
        return view;
    }
}
