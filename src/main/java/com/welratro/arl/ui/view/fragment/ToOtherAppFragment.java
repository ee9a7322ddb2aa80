/*
 * Inflates the fragment_to_other_app layout and returns it as the fragment's view, with no
 * binding, listeners or other state.
 */
package com.welratro.arl.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.welratro.arl.R;

public class ToOtherAppFragment extends BaseFragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false for attachment leaves adding the view to the container to the fragment
        // machinery, which does it after onCreateView returns.
        rootView = inflater.inflate(R.layout.fragment_to_other_app, container, false);
        return rootView;
    }
}
