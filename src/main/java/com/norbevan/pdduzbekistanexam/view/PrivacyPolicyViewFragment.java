/*
 * Shows the privacy policy layout as one of MainActivity's screens.
 */
package com.norbevan.pdduzbekistanexam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.pdduzbekistanexam.R;
import com.norbevan.pdduzbekistanexam.view.base.BaseFragment;

/**
 * The app's privacy policy text.
 */
public class PrivacyPolicyViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.privacy_policy_layout, null);
    }
}
