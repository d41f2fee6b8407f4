/*
 * Supplies the administration screen as a support-library Fragment that does nothing beyond
 * inflating the fragment_administration layout.
 */
package com.zenrivel.wsscscomplaintsystem.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrivel.wsscscomplaintsystem.R;

public class AdministrationFragment extends Fragment {

    /**
     * Kept public and argument-free because Android recreates fragments through this constructor
     * after a configuration change or process restart.
     */
    public AdministrationFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_administration,container,false);
        return view;
    }
}
