/*
 * Provides a main-section fragment whose view is inflated from the team audit layout through the
 * xUtils ContentView annotation.
 */
package com.brarovan.zajiang.ui.fragments;

import com.brarovan.zajiang.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_team_audit)
public class TeamFragment extends MainBaseFragment {

    public static TeamFragment newInstance() {
        return new TeamFragment();
    }
}
