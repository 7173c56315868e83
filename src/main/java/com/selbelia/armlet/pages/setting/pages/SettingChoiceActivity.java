package com.selbelia.armlet.pages.setting.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * One setting's page: its choices in a list, the current one checked. Tapping a choice saves its
 * code (the row index) and goes back; the opener shows the new value in onResume.
 */
@ContentView(R.layout.a_setting_choice)
public abstract class SettingChoiceActivity extends BaseActivity {

    @InjectView(R.id.back) private View mBack;
    @InjectView(R.id.listview) private ListView mListView;

    /**
     * @return the labels of the choices, by code
     */
    protected abstract int[] getChoices();

    protected abstract int getCurrent();

    protected abstract void save(int code);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int[] choices = getChoices();
        String[] labels = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            labels[i] = getString(choices[i]);
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, labels));
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setItemChecked(getCurrent(), true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                save(position);
                finish();
            }
        });
    }
}
