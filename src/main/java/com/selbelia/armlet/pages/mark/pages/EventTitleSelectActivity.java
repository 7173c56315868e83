/*
 * Lets the user pick or type a title for an event. The list shows saved input history from
 * LHLocalStorageBase followed by the titles from the record_event_title array. Tapping a row
 * copies it into the text field, and only the text field decides the result. On back, the keyboard
 * is hidden, new non-empty text is stored as history for later visits, and the text, or the
 * passed-in default when the field is empty, is returned as the "data" extra.
 */
package com.selbelia.armlet.pages.mark.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.core.InputHistory;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.ui.CommonTitleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_event_title_select)
public class EventTitleSelectActivity extends BaseActivity {

  @InjectView(R.id.ed_input) private EditText mInput;
  @InjectView(R.id.history_list) private ListView mTitleList;
  @InjectView(R.id.common_title) private CommonTitleView mTitleView;
  /**
   * Optional, so it may be null; it is both the field's starting text and the result when the
   * field is left empty.
   */
  @InjectExtra(value = "data", optional = true) private String mDefTitle;

  @InjectResource(R.array.record_event_title) private String[] mDefaultTitles;
  private List<String> defaultDatSet = new ArrayList<String>();

  private final List<String> mTitles = new ArrayList<String>();

  @Inject
  private LHLocalStorageBase mLHLocalStorage;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must run before initDataSet, which reads defaultDatSet.
    defaultDatSet = Lists.newArrayList(mDefaultTitles);

    TextView title = mTitleView.getTitle();
    Button leftBtn = mTitleView.getLeftBtn();
    mTitleView.getRightBtn().setVisibility(View.GONE);
    leftBtn.setText(R.string.common_back);
    title.setText(R.string.select_title);
    // This replaces the back label set above, so the left button shows no text.
    leftBtn.setText("");

    initDataSet();

    // The adapter wraps mTitles itself, so the list must already be complete here; that is why
    // initDataSet runs first.
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
        R.layout.w_checked_text_view, mTitles);
    mTitleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    mTitleList.setAdapter(adapter);
    mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String s = mTitles.get(position);
        mInput.setText(s);
      }
    });
    mInput.setText(mDefTitle);

    leftBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  // Saved input history first, then the built-in default titles
  private void initDataSet() {
    List<InputHistory> inputs = mLHLocalStorage.getAllInputHistories();
    InputHistory history;
    for ( Iterator<InputHistory> iterator = inputs.iterator(); iterator.hasNext(); ) {
      history = iterator.next();
      mTitles.add(history.getInput());
    }
    String s;
    for (Iterator<String> iterator = defaultDatSet.iterator(); iterator.hasNext(); ) {
      s = iterator.next();
      mTitles.add(s);
    }
  }

  @Override public void onBackPressed() {
    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    mgr.hideSoftInputFromWindow(mInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    String value = mInput.getText().toString();
    // The raw input is checked before the empty fallback below. Any non-empty text not already
    // listed is stored as new history.
    if ( !StringUtils.isEmpty(value) && !mTitles.contains(value) ) {
      InputHistory inputHistory = new InputHistory(value, new Date());
      mLHLocalStorage.insertInputHistory(inputHistory);
    }
    if ( StringUtils.isEmpty(value) ) {
      value = mDefTitle;
    }
    getIntent().putExtra("data", value);
    setResult(RESULT_OK, getIntent());
    // Calls finish directly instead of the superclass onBackPressed, once the result is set.
    finish();
  }
}
