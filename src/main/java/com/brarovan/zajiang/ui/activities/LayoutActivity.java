/*
 * Displays the layout_sign_ranking layout through xUtils' ContentView and adds no behaviour.
 */
package com.brarovan.zajiang.ui.activities;

import com.brarovan.zajiang.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_sign_ranking)
public class LayoutActivity extends BaseActivity {

}
