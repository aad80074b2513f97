package com.brarovan.zajiang.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

public class MasterCardActivity extends BaseActivity{
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
