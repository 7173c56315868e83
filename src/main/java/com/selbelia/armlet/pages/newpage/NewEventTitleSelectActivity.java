/*
 * Lets the user pick or type an event title and returns it as the "data" extra. The list shows
 * stored input histories first, then the default titles from resources, and tapping a row copies
 * it into the input. Leaving by the system back key or the back icon saves a new non-empty title
 * to history and returns RESULT_OK with the value.
 */
package com.selbelia.armlet.pages.newpage;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.core.InputHistory;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

@ContentView(R.layout.new_event_title_select)
public class NewEventTitleSelectActivity extends BaseActivity {
	@InjectView(R.id.ed_input)
	private EditText mInput;
	@InjectView(R.id.back)
	private ImageView back;
	@InjectView(R.id.history_list)
	private ListView mTitleList;
	@InjectResource(R.array.record_event_title)
	private String[] mDefaultTitles;
	private List<String> defaultDatSet = new ArrayList<String>();
	/**
	 * Optional incoming title, so it may be null; it prefills the input and is returned when the
	 * input is left empty.
	 */
	@InjectExtra(value = "data",optional = true)
	private String mDefTitle;
	@Inject
	private LHLocalStorageBase mLHLocalStorage;
	
    private final List<String> mTitles = new ArrayList<String>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Must run before initDataSet, which appends defaultDatSet after the histories.
		defaultDatSet = Lists.newArrayList(mDefaultTitles);		
		initDataSet();
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.w_checked_text_view, mTitles);
		mTitleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mTitleList.setAdapter(adapter);
		mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String s = mTitles.get(position);
				mInput.setText(s);
			}
		});
		mInput.setText(mDefTitle);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void initDataSet(){
		List<InputHistory> inputs = mLHLocalStorage.getAllInputHistories();
		for(InputHistory history:inputs){
			// Empty stored inputs are skipped, and a title found in both history and defaults
			// appears twice.
			if(!history.getInput().equals("")){
				mTitles.add(history.getInput());
			}
		}		
		for(String s:defaultDatSet){
			mTitles.add(s);
		}
	}

	@Override
	public void onBackPressed() {
		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		String value = mInput.getText().toString();
		// The check runs against the shown list, so choosing or retyping an existing title never
		// adds a history row.
		if(!mTitles.contains(value)&&!value.equals("")){
			InputHistory inputHistory = new InputHistory(value,new Date());
			mLHLocalStorage.insertInputHistory(inputHistory);
		}
		if(StringUtils.isEmpty(value)){
			value = mDefTitle;
		}
		// Reuses the launching intent, so its other extras are returned as well.
		getIntent().putExtra("data",value);
		setResult(RESULT_OK,getIntent());
		finish();
	}

}
