package com.brarovan.zajiang.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Base of every fragment. A subclass annotated with @ContentView gets its layout inflated and its
 * @ViewInject fields and @Event methods bound here. A subclass that inflates its own view in
 * onCreateView still gets its annotated fields bound in onViewCreated, as long as it calls
 * super.onViewCreated.
 */
public class BaseFragment extends Fragment {

    /**
     * True when this class's onCreateView ran and already bound the view.
     */
    private boolean injected = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            x.view().inject(this, view);
        }
    }
}
