/*
 * Shows the bank names from the bank_names string array and returns the tapped one to the caller
 * as a KEY_NAME extra with RESULT_OK, then closes. The names field keeps the same list that the
 * adapter shows, so a position from onItemClick indexes the right name.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.zajiang.R;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bank_names)
public class BankNameListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.list_view)
    private ListView mListView;

    private List<String> names;

    /**
     * Extra key under which the chosen name is put in the result intent.
     */
    public static final String KEY_NAME = "_bank_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.bank_list);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankNameListActivity.this.finish();
            }
        });
        // names is assigned inside the adapter call, so it holds exactly the list the rows are
        // built from.
        mListView.setAdapter(new ArrayAdapter<String>(BankNameListActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, names = Arrays.asList(getResources().getStringArray(R.array.bank_names))));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra(KEY_NAME, names.get(position));
        setResult(RESULT_OK, data);
        finish();
    }
}
