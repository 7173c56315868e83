/*
 * Settings screen that shows the current temperature, language, weight and height units read from
 * ConfigUtil and routes taps on each row to a sub-screen, an image picker, or a dialog that clears
 * stored data. The labels are rebound in onResume, so a change made in a sub-screen shows on
 * return. One shared click listener tells the rows apart by comparing the tapped view with the
 * injected fields. A switch mirrors and sets the application's simulation flag.
 */
package com.selbelia.armlet.pages.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.setting.pages.GuideHelpActivity;
import com.selbelia.armlet.pages.setting.pages.SettingAboutHelpActivity;
import com.selbelia.armlet.pages.setting.pages.SettingHeightUnitActivity;
import com.selbelia.armlet.pages.setting.pages.SettingLanguageActivity;
import com.selbelia.armlet.pages.setting.pages.SettingTempUnitActivity;
import com.selbelia.armlet.pages.setting.pages.SettingWeightUnitActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import roboguice.inject.ContentView;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_setting2)
public class SettingActivity2 extends BaseActivity {

    HealthApplication mApplication;
    private String TAG = "SettingActivity2";
    /**
     * Used as the context for the Intents built in the shared click listener.
     */
    private Activity mAct = this;
    @InjectView(R.id.layout_temperature)
    private View mLayoutTemperature;

    @InjectView(R.id.tv_setting_temperature_unit)
    private TextView mTemperatureUnit;

    /**
     * Indexed by ConfigUtil.getCurrentLanguage() in onResume, so the array order must match the
     * stored language indexes.
     */
    @InjectResource(R.array.languages)
    private String[] mLanguageChoices;

    @InjectView(R.id.tv_setting_weight)
    private TextView mWeight;

    @InjectView(R.id.tv_setting_height)
    private TextView mHeight;

    @InjectView(R.id.tv_setting_language)
    private TextView mLanguage;


    @InjectView(R.id.layout_cache)
    private View mLayoutCache;

    @InjectView(R.id.layout_language)
    private View mLayoutLanguage;

    @InjectView(R.id.layout_height)
    private View mLayoutHeight;

    @InjectView(R.id.layout_weight)
    private View mLayoutWeight;

    @InjectView(R.id.llyt_user_guide)
    private View mLayoutUserGuide;

    @InjectView(R.id.llyt_setting_about)
    private View mLayoutAbout;

    @InjectView(R.id.label_sys_background)
    private View mLayoutSysBackground;

    @InjectView(R.id.back)
    private View mBackView;

    @InjectView(R.id.switch_simulation)
    private Switch mSwitchSimulation;

    @InjectView(R.id.llyt_setting_waring)
    private View mWaringSetting;

    /**
     * Request code sent with the gallery pick so its result can be matched to this request.
     */
    private static final int PICK_PHOTO = 1814;
    @Inject
    private LHLocalStorageBase mLHLocalStorage;


    @Override
    protected void onResume() {
        super.onResume();
        // to bind unit data
        int currentTemperatureConfig = ConfigUtil.getCurrentTemperatureConfig();
        int unitResId = R.string.unit_c;
        // Config value 0 maps to Celsius and 1 to Fahrenheit; any other value keeps the Celsius
        // default set just above.
        if (currentTemperatureConfig == 0) {
            unitResId = R.string.unit_c;
        } else if (currentTemperatureConfig == 1) {
            unitResId = R.string.unit_f;
        }
        mTemperatureUnit.setText(unitResId);

        int currentLanguage = ConfigUtil.getCurrentLanguage();
        // A stored index outside the array's range would throw ArrayIndexOutOfBoundsException
        // here.
        mLanguage.setText(mLanguageChoices[currentLanguage]);

        // Only 0 selects kilograms; every other value shows the other weight label, and the height
        // check below works the same way with centimetres.
        if (ConfigUtil.getCurrentWeight() == 0) {
            mWeight.setText(R.string.weight_kg);
        } else {
            mWeight.setText(R.string.weight_b);
        }
        if (ConfigUtil.getCurrentHeight() == 0) {
            mHeight.setText(R.string.height_cm);
        } else {
            mHeight.setText(R.string.height_Inch);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected views are used right after super.onCreate, so injection must be complete by
        // then.
        mLayoutTemperature.setOnClickListener(mGo2PageListener);
        mLayoutSysBackground.setOnClickListener(mGo2PageListener);

        mLayoutWeight.setOnClickListener(mGo2PageListener);
        mLayoutHeight.setOnClickListener(mGo2PageListener);
        mLayoutCache.setOnClickListener(mGo2PageListener);
        mLayoutLanguage.setOnClickListener(mGo2PageListener);
        mLayoutUserGuide.setOnClickListener(mGo2PageListener);
        mWaringSetting.setOnClickListener(mGo2PageListener);
        mLayoutAbout.setOnClickListener(mGo2PageListener);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity2.this.onBackPressed();

            }
        });
        mApplication = (HealthApplication) getApplication();
        // The checked state is set before the listener is attached, so the initial value does not
        // call setSimulation or startSimulation.
        mSwitchSimulation.setChecked(mApplication.isSimulation());
        mSwitchSimulation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle writes the new checked state to the application-wide simulation
                // flag; on starts the made-up readings, off stops them.
                mApplication.setSimulation(isChecked);
                mApplication.startSimulation();
            }
        });


    }

    private final View.OnClickListener mGo2PageListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Stays null for the picker and the clear dialog, which act on their own, and for any
            // unmatched view, so nothing is started for them below.
            Intent intent = null;
            if (view == mLayoutSysBackground) {

                // ACTION_PICK on the external images URI with an image type lets the user choose a
                // picture, returned with the PICK_PHOTO request code.
                Intent background = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                background.setType("image/*");
                startActivityForResult(background, PICK_PHOTO);

            } else if (mLayoutTemperature == view) {
                intent = new Intent(mAct, SettingTempUnitActivity.class);
            } else if (view == mLayoutCache) {
                new AlertDialog.Builder(SettingActivity2.this)
                        .setTitle("")
                        .setMessage(getResources().getString(R.string.sure_to_clear))
                        .setPositiveButton(
                                R.string.sure,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        // Runs only after the user confirms, on the main thread
                                        // inside the dialog callback, and the toast follows once
                                        // clearing returns.
                                        mLHLocalStorage.clearAllData();
                                        ToastUtil.showMessage(SettingActivity2.this,getResources().getString(R.string.cache_clear));
                                    }
                                })
                        .setNegativeButton(R.string.cancle,
                                new DialogInterface.OnClickListener() {
                                    // Cancel does nothing beyond the dialog's own dismissal.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
            } else if (view == mLayoutLanguage) {
                intent = new Intent(mAct, SettingLanguageActivity.class);
            } else if (view == mLayoutWeight) {
                intent = new Intent(mAct, SettingWeightUnitActivity.class);
            } else if (view == mLayoutHeight) {
                intent = new Intent(mAct, SettingHeightUnitActivity.class);
            } else if (view == mLayoutUserGuide) {
                intent = new Intent(mAct, GuideHelpActivity.class);
            } else if (mLayoutAbout == view) {
                intent = new Intent(mAct, SettingAboutHelpActivity.class);
            } else if (mWaringSetting == view) {
                intent = new Intent(mAct, AlarmListActivity.class);
            }

            if (intent != null) {
                mAct.startActivity(intent);
                // Language and user guide close this screen after starting their page, so back
                // does not return here; the other pages leave it on the stack.
                if (view == mLayoutLanguage
                        || view == mLayoutUserGuide) {
                    finish();
                }
            }
        }
    };

    /**
     * Clears the ImageLoader disk and memory caches on a background thread, with a progress dialog
     * shown from onPreExecute until onPostExecute dismisses it.
     */
    private class ClearCacheDataTask extends AsyncTask<Object, Object, Object> {

        ProgressDialog show;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            show = ProgressDialog.show(SettingActivity2.this, "", "");
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            show.dismiss();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            ImageLoader.getInstance().clearDiscCache();
            ImageLoader.getInstance().clearMemoryCache();
            return null;
        }
    }

    /**
     * Queries the content URI for its DATA column and returns the value from the first row;
     * loadInBackground runs the query synchronously on the calling thread.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Expects at least one row, since the result of moveToFirst is not checked before reading
        // the column.
        cursor.moveToFirst();
        String s = cursor.getString(column_index);
        cursor.close();
        return s;
    }
}
