/*
 * Shows a spinner of body temperatures in the unit chosen by
 * ConfigUtil.getCurrentTemperatureConfig and preselects the value passed in the "data" extra. When
 * the user leaves, it hands the chosen value back as the "data" extra of the result. onCreate
 * fills mBodyTempData once, and that same list backs both the adapter and the lookup in
 * onBackPressed, so spinner positions match list indexes.
 */
package com.selbelia.armlet.pages.mark.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.selbelia.armlet.R;
import com.selbelia.armlet.ui.CommonTitleView;
import com.selbelia.armlet.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_body_temperature_select)
public class BodyTemperatureSelectActivity extends RoboActivity {

  /**
   * Starting value as text; it must match an entry exactly, such as "36.5", to be preselected.
   */
  @InjectExtra("data")
  private String defTemp;
  @InjectView(R.id.common_title) CommonTitleView mTitle;
  @InjectView(R.id.sp_body_temperature_data) Spinner mSPTemperature;
  private final List<String> mBodyTempData = new ArrayList<>();

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int defIndex = 0;
    switch ( ConfigUtil.getCurrentTemperatureConfig() ) {
      case 0:
        // 35.0 .. 41.9 in steps of 0.1
        for (int i=350;i<420;i++) {
          // Dividing by 10.0 and narrowing to float makes String.valueOf yield one-decimal text,
          // e.g. i=365 gives "36.5".
          mBodyTempData.add(String.valueOf((float) (i/10.0)).intern());
        }
        if ( StringUtils.isEmpty(defTemp) ) defTemp = "36.5";
        // Fallback position: 350 + 15 = 365, which is the "36.5" entry.
        defIndex = 15;
        break;
      case 1:
        // 95.0 .. 106.9 in steps of 0.1
        for (int i=950;i<1070;i++) {
          mBodyTempData.add(String.valueOf((float) (i/10.0)).intern());
        }
        if ( StringUtils.isEmpty(defTemp) ) defTemp = "97.7";
        // Fallback position: 950 + 27 = 977, which is the "97.7" entry.
        defIndex = 27;
        break;
    }
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_temperature, mBodyTempData);
    mSPTemperature.setAdapter(adapter);
    int i = mBodyTempData.indexOf(defTemp);
    // indexOf returns -1 when defTemp is not in the list, so the unit's default entry is selected
    // instead.
    if ( i<0 ) i = defIndex;
    mSPTemperature.setSelection(i);

    initTitle();
  }

  private void initTitle() {
    mTitle.getRightBtn().setVisibility(View.GONE);
    mTitle.getTitle().setText(getString(R.string.title_select_body_temperature));
    Button leftBtn = mTitle.getLeftBtn();
    leftBtn.setText(R.string.common_back);
    leftBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override
  public void onBackPressed() {
    int selectedItemPosition = mSPTemperature.getSelectedItemPosition();
    // The caller receives the entry's text, not a number.
    String data = mBodyTempData.get(selectedItemPosition);
    getIntent().putExtra("data", data);
    setResult(RESULT_OK, getIntent());
    super.onBackPressed();
  }

}
