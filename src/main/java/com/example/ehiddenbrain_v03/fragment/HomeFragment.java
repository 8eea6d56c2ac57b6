/*
 * Fragment with no UI: it creates no view and only passes its lifecycle calls on to the base
 * class.
 */
package com.example.ehiddenbrain_v03.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment {


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning null gives the fragment no view, so adding it shows nothing.
        return null;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

}
