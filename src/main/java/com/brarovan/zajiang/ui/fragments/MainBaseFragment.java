package com.brarovan.zajiang.ui.fragments;

import com.brarovan.zajiang.ui.activities.MainActivity;

/**
 * Base of the tab fragments shown by MainActivity. A tab that needs nothing more than its
 * @ContentView layout can extend this directly.
 */
public class MainBaseFragment extends BaseFragment {

    /**
     * The hosting main screen; the tab fragments assign it in onAttach.
     */
    protected MainActivity mActivity;
}
