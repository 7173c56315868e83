/*
 * Screen for recording a heart-rate entry with a temperature, event title, memo, mood icon, date,
 * time and photos, then saving it as a user mark in local storage. onCreate wires the click
 * handlers, fills the date and time labels from one shared Calendar, and builds the mark,
 * optionally seeded with the time and temperature of a device reading passed in the launching
 * intent. The bottom dialog fragments and the wheel dialogs work on the activity's fields
 * directly, while the title and photo pickers report back through onActivityResult. The finish
 * button checks three text fields in order and hands their text to SaveDataTask, which parses it,
 * fills the mark, inserts or updates it, toasts the outcome and leaves the screen.
 */
package com.selbelia.armlet.pages.heart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACUserMark;
import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceValue;
import com.selbelia.armlet.pages.history.items.ChosenImageAdapter;
import com.selbelia.armlet.pages.main.BaseFragmentActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.mark.pages.EventTitleSelectActivity;
import com.selbelia.armlet.pages.mark.pages.MultiPhotoSelectActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.ui.ExpandableHeightGridView;
import com.selbelia.armlet.ui.pager.ExtendedWheelDialog;
import com.selbelia.armlet.utils.DebugUtil;
import com.selbelia.armlet.utils.ToastUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_record_edit_heart)
public class HeartRateEditActivity extends BaseFragmentActivity {


    private static final String TAG = DebugUtil.makeTAG(HeartRateEditActivity.class);

    @InjectView(R.id.back)
    private View mBackView;
    @InjectView(R.id.finish)
    private View mFinishView;
    @InjectView(R.id.vg_time)
    private ViewGroup mTimeLayout;
    @InjectView(R.id.vg_date)
    private ViewGroup mVgDate;
    @InjectView(R.id.tv_heart_date)
    private TextView mHeartRate;
    @InjectView(R.id.vg_body_temperature)
    private View tempLine;
    @InjectView(R.id.vg_body_event_title)
    private ViewGroup mEventTitleLayout;

    @InjectView(R.id.vg_heart)
    private View mHeartLine;

    @Inject
    private LHLocalStorageBase mLHLocalStorage;

    @InjectView(R.id.tv_record_edit_time)
    private TextView mTime;
    @InjectView(R.id.tv_mark_date)
    private TextView mTvMarkDate;
    @InjectView(R.id.vg_emotions)
    private ViewGroup mEmotionsLayout;
    @InjectView(R.id.vg_pics)
    private ViewGroup mPicturesLayout;
    @InjectView(R.id.iv_record_edit_emotion)
    private ImageView mEmotionIcon;

    @InjectView(R.id.tv_record_edit_temp)
    private TextView mTemperture_show;  //显示体温
    @InjectView(R.id.tv_record_edit_event_title)
    private TextView mEventTitle;    //  标题
    @InjectView(R.id.et_record_edit_memo)
    private EditText mMemo;  //  标记

    @InjectView(R.id.gv_images)
    private ExpandableHeightGridView mImageGrid;

    @InjectView(R.id.delete)
    private Button mDelete;
    /**
     * Handed to DateSelectFragment's picker; every date change writes year, month and day into
     * mCalendar and refreshes the date label, which also moves the mark's create date.
     */
    private final DatePicker.OnDateChangedListener mOnDateChangedListener = new DatePicker.OnDateChangedListener() {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            initDateViews();

        }
    };

    /**
     * Single source of the entry's date and time: both pickers write into it, both labels are
     * formatted from it, and its millis become the mark date on save.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private final SimpleDateFormat mTimeDateFormat = new SimpleDateFormat(
            "HH:mm");
    /**
     * Handed to TimeSelectFragment's picker; changes update hour and minute in mCalendar and then
     * the time label.
     */
    private final TimePicker.OnTimeChangedListener mOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minute);
            initTimeViews();
        }
    };
    private final ArrayList<String> mTemperatureData = new ArrayList<String>();

    /**
     * Six mood drawables; the grid position chosen in EmotionsSelectFragment indexes this array
     * and is stored as the mark's expression, so the order here fixes what each saved value shows.
     */
    private final int[] mEmotionRes = {R.drawable.em_68_01, R.drawable.em_68_02,
            R.drawable.em_68_03, R.drawable.em_68_04, R.drawable.em_68_05,
            R.drawable.em_68_06,};

    /**
     * Request codes that onActivityResult switches on to tell the title picker, the gallery picker
     * and the camera apart.
     */
    private static final int REQUEST_CODE_CHOOSE_EVENT_TITLE = 2;
    private static final int REQUEST_CODE_CHOOSE_PICS = 5;
    private static final int REQUEST_CODE_CHOOSE_TAKE_NEW = 6;
    private final SimpleDateFormat mDataDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Output file of the camera capture; set by PictureFunctionFragment before the camera starts
     * and read when its result arrives, so it is kept across recreation through
     * onSaveInstanceState.
     */
    Uri mImageUri = null;

    /**
     * Index into mEmotionRes; stays 0 unless the user picks a mood, and is written as the
     * expression on save.
     */
    private int mSelectedEmotion = 0;

    /**
     * Picked image paths or URIs in display order; duplicates are not filtered, and each change
     * here is followed by notifyDataSetChanged on the grid adapter.
     */
    private final ArrayList<String> mSelectedUrls = new ArrayList<String>();
    private ChosenImageAdapter mImageGridAdapter;
    private ExtendedWheelDialog mWheelDialog;
    private ExtendedWheelDialog mWheelDialog2;

    /**
     * Temperature choices for the wheel dialog: 81 strings from 32.00 to 40.00 in steps of 0.10,
     * with current giving the start index, so index 0 is 32.00 and index 45 is 36.50.
     */
    private String[] Menses_CycleArray = new String[]{"32.00", "32.10", "32.20",
            "32.30", "32.40", "32.50", "32.60", "32.70", "32.80", "32.90",
            "33.00", "33.10", "33.20", "33.30", "33.40", "33.50", "33.60", "33.70",
            "33.80", "33.90", "34.00", "34.10", "34.20", "34.30", "34.40", "34.50",
            "34.60", "34.70", "34.80", "34.90", "35.00", "35.10", "35.20", "35.30",
            "35.40", "35.50", "35.60", "35.70", "35.80", "35.90", "36.00", "36.10",
            "36.20", "36.30", "36.40", "36.50", "36.60", "36.70", "36.80", "36.90",
            "37.00", "37.10", "37.20", "37.30", "37.40", "37.50", "37.60", "37.70",
            "37.80", "37.90", "38.00", "38.10", "38.20", "38.30", "38.40", "38.50",
            "38.60", "38.70", "38.80", "38.90", "39.00", "39.10", "39.20", "39.30",
            "39.40", "39.50", "39.60", "39.70", "39.80", "39.90", "40.00"};
    private int current = 0;

    /**
     * Heart-rate choices, sized 141 to hold every whole value from 60 to 200; filled in
     * initWheelDialog2, with HeartCurrent as the start index.
     */
    private String[] heartRate = new String[141];
    private int HeartCurrent = 0;

    /**
     * Builds a new bottom wheel dialog on every tap rather than reusing the previous one, starting
     * at index current and given the temperature text view.
     */
    private void initWheelDialog() {
        mWheelDialog = new ExtendedWheelDialog(HeartRateEditActivity.this, R.style.Style_Bottom_Dialog, Menses_CycleArray,
                current, mTemperture_show, ExtendedWheelDialog.DialogType.Temperture);
        mWheelDialog.show();

    }

    /**
     * Maps each rate i to slot i - 60, so 60 lands in slot 0 and 200 in slot 140, filling all 141
     * slots; the fill is repeated on each tap with the same values before a fresh dialog is shown.
     */
    private void initWheelDialog2() {
        for (int i = 60; i <= 200; i++) {
            heartRate[i - 60] = String.valueOf(i);
        }
        mWheelDialog2 = new ExtendedWheelDialog(HeartRateEditActivity.this, R.style.Style_Bottom_Dialog, heartRate,
                HeartCurrent, mHeartRate, ExtendedWheelDialog.DialogType.Heart);
        mWheelDialog2.show();
    }

    /**
     * Stays -1 unless a device reading is passed in, and is copied into the new mark's
     * temperature.
     */
    int mLastTemperature = -1;

    /**
     * The record being built; it is null until loadData runs, which is why the label and picture
     * helpers check it before writing.
     */
    LHACUserMark mLHACUserMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the camera output URI so a result arriving after the activity was recreated
        // still finds the file it asked the camera to write.
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable("key_image_uri");
        }

        // Order matters: handlers first, then labels and the picture grid, and only then loadData,
        // which creates the mark and may reset the calendar from a device reading.
        initActions();
        initData();

        loadData();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_image_uri", mImageUri);
    }

    /**
     * Hides the delete button, then builds a fresh mark with default values; if the intent carries
     * a device reading under "key_device_value", its time moves mCalendar and refreshes both
     * labels first, and its temperature becomes the mark's temperature.
     */
    private void loadData() {
        mDelete.setVisibility(View.GONE);
        LHDeviceValue deviceValue = (LHDeviceValue) getIntent().getSerializableExtra("key_device_value");

        if (deviceValue != null) {
            mCalendar.setTimeInMillis(deviceValue.getLHDateTime());

            // These refreshes run before the mark exists below, so they only update the labels;
            // the mark's create date is set to the current time a few lines later instead.
            initDateViews();
            initTimeViews();

            mLastTemperature = deviceValue.getLHTemperature();

            initTemperature();


            mLHACUserMark = new LHACUserMark();
            mLHACUserMark.setDeleteFlag(0);
            mLHACUserMark.setCreateDate(System.currentTimeMillis());
            mLHACUserMark.setImageIdList("");
            mLHACUserMark.setExpression(0);
            mLHACUserMark.setHeartRate(-1);
            mLHACUserMark.setSynFlag(0);
            mLHACUserMark.setTemperature(mLastTemperature);
            mLHACUserMark.setMarkInfo("");
            mLHACUserMark.setMarkMemo("");
        } else {
            // Without a device reading the mark starts with temperature mLastTemperature, which is
            // still -1 here, and heart rate -1.
            mLHACUserMark = new LHACUserMark();
            mLHACUserMark.setDeleteFlag(0);
            mLHACUserMark.setCreateDate(System.currentTimeMillis());
            mLHACUserMark.setImageIdList("");
            mLHACUserMark.setExpression(0);
            mLHACUserMark.setHeartRate(-1);
            mLHACUserMark.setSynFlag(0);
            mLHACUserMark.setTemperature(mLastTemperature);
            mLHACUserMark.setMarkInfo("");
            mLHACUserMark.setMarkMemo("");
        }
    }

    /**
     * Called once from onCreate before loadData, so the labels show the current time and the mark
     * is still null during these steps.
     */
    private void initData() {
        initDateViews();
        initTimeViews();
        initTemperature();
        initPics();
        initAddOrEdit();
        initEmotion();
        initTitleAndMemo();
    }

    private void initTitleAndMemo() {

    }

    private void initEmotion() {
    }

    private void initAddOrEdit() {
    }

    /**
     * The adapter gets mSelectedUrls; when it reports a delete, the entry at that position is
     * removed, the grid refreshed, and the mark's image list rebuilt as a comma-joined string.
     */
    private void initPics() {
        mImageGridAdapter = new ChosenImageAdapter(HeartRateEditActivity.this, mSelectedUrls);
        mImageGrid.setAdapter(mImageGridAdapter);

        mImageGridAdapter.setOnDeletePicUrlListener(new ChosenImageAdapter.OnDeletePicUrlListener() {
            @Override
            public void onDeletePicUrl(int position, String url) {
                mSelectedUrls.remove(position);
                mImageGridAdapter.notifyDataSetChanged();

                if (mLHACUserMark != null) {

                    mLHACUserMark.setImageIdList(StringUtils.join(mSelectedUrls, ","));
                }

            }
        });
    }

    private void initTemperature() {

    }

    /**
     * Formats the date part of mCalendar in the default locale's medium style; when the mark
     * exists its create date follows mCalendar, though SaveDataTask later overwrites it with the
     * save time.
     */
    private void initDateViews() {
        String date = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM)
                .format(mCalendar.getTime());
        mTvMarkDate.setText(date);

        if (mLHACUserMark != null) {
            mLHACUserMark.setCreateDate(mCalendar.getTimeInMillis());
        }
    }

    /**
     * Shows the time as 24-hour HH:mm, for example 14:05, and keeps the mark's create date in step
     * with mCalendar like initDateViews does.
     */
    private void initTimeViews() {
        String txt = mTimeDateFormat.format(mCalendar.getTime());
        mTime.setText(txt);

        if (mLHACUserMark != null) {
            mLHACUserMark.setCreateDate(mCalendar.getTimeInMillis());
        }
    }

    private void initActions() {
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Fields are checked in a fixed order, heart rate, temperature, then title, and only the
        // first empty one gets a toast; the memo may be empty.
        mFinishView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mHeartRate.getText().toString().equals("")) {
                    ToastUtil.showMessage(HeartRateEditActivity.this, R.string.heart_cannot_null);
                } else if (mTemperture_show.getText().toString().equals("")) {
                    ToastUtil.showMessage(HeartRateEditActivity.this, R.string.temper_cannot_null);
                } else if (mEventTitle.getText().toString().equals("")) {
                    ToastUtil.showMessage(HeartRateEditActivity.this, R.string.info_cannot_null);
                } else {
                    // The parameter order heart, temperature, title, memo is the order
                    // doInBackground reads them by index.
                    new SaveDataTask().execute(mHeartRate.getText().toString(),
                            mTemperture_show.getText().toString(), mEventTitle.getText().toString(), mMemo.getText().toString());
                }
            }
        });
        mTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap shows a new time dialog over the support fragment manager; the string
                // is only the fragment tag.
                TimeSelectFragment.newInstance().show(getSupportFragmentManager(),
                        "444");
            }
        });

        mEmotionsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EmotionsSelectFragment.newInstance().show(
                        getSupportFragmentManager(), "5555");

            }
        });
        mEventTitleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventTitleSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_EVENT_TITLE);
            }
        });

        mPicturesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PictureFunctionFragment.newInstance().show(
                        getSupportFragmentManager(), "6666");

            }
        });

        // The delete button, hidden in loadData, only navigates back when tapped and removes no
        // stored data.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tempLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initWheelDialog();

            }
        });

        mHeartLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initWheelDialog2();
            }
        });

        initDateActions();
    }

    private void initDateActions() {
        mVgDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ignore) {
                DateSelectFragment.newInstance().show(getSupportFragmentManager(), "DateSelect");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results come back here for the three request codes; any other code is passed to the
        // superclass.
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_EVENT_TITLE:
                if (resultCode == RESULT_OK) {
                    // A non-empty title from the picker under the "data" extra replaces the
                    // current title text; a cancelled or empty result leaves it unchanged.
                    String title = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(title)) {

                        mEventTitle.setText(String.valueOf(title));
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_PICS:
                if (resultCode == RESULT_OK) {
                    // New gallery choices are appended after the existing ones, so picking the
                    // same image twice lists it twice; the mark's image list is rebuilt from the
                    // whole list.
                    ArrayList<String> chosenUrls = data.getStringArrayListExtra("data");

                    if (chosenUrls != null && !chosenUrls.isEmpty())
                        mSelectedUrls.addAll(chosenUrls);

                    mImageGridAdapter.notifyDataSetChanged();

                    if (mLHACUserMark != null) {

                        mLHACUserMark.setImageIdList(StringUtils.join(mSelectedUrls, ","));

                    }

                    DebugUtil.logv(TAG, "REQUEST_CODE_CHOOSE_PICS: %s", String.valueOf(chosenUrls));
                }
                break;
            case REQUEST_CODE_CHOOSE_TAKE_NEW:
                if (resultCode == RESULT_OK) {

                    // mImageUri was set just before the camera started, or restored in onCreate,
                    // and its string form is added to the grid; the mark's image list is not
                    // touched here but is rebuilt from mSelectedUrls on save.
                    DebugUtil.logv(TAG, " REQUEST_CODE_CHOOSE_TAKE_NEW: %s", mImageUri.toString());

                    mSelectedUrls.add(mImageUri.toString());

                    mImageGridAdapter.notifyDataSetChanged();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Bottom grid of the six mood icons; a tap copies the icon into the activity's emotion view,
     * records the index in mSelectedEmotion and closes the dialog.
     */
    public static class EmotionsSelectFragment extends BaseSelectFrag {
        @InjectView(R.id.emotionGrid)
        private GridView mEmotions;

        private BaseAdapter mEmotionAdapter;

        public static EmotionsSelectFragment newInstance() {
            return new EmotionsSelectFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            return inflater.inflate(R.layout.f_emotion_select, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // The superclass call comes first so the injected grid field is set before it is used.
            super.onViewCreated(view, savedInstanceState);
            mEmotionAdapter = new ImageAdapter(this);
            mEmotions.setAdapter(mEmotionAdapter);
            mEmotions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    final HeartRateEditActivity act = (HeartRateEditActivity) getActivity();
                    act.mEmotionIcon.setImageResource(act.mEmotionRes[position]);
                    act.mSelectedEmotion = position;
                    dismiss();
                }
            });
        }

        /**
         * Adapter over the activity's mEmotionRes; it holds the activity taken from the fragment
         * at construction, so it is created in onViewCreated while the fragment is attached.
         */
        private static class ImageAdapter extends BaseAdapter {
            final EmotionsSelectFragment mEmotionsSelectFragment;
            final HeartRateEditActivity mActivity;

            ImageAdapter(EmotionsSelectFragment ref) {
                mEmotionsSelectFragment = ref;
                mActivity = (HeartRateEditActivity) mEmotionsSelectFragment
                        .getActivity();
            }

            @Override
            public int getCount() {
                return mActivity.mEmotionRes.length;
            }

            @Override
            public Object getItem(int position) {
                // Item and id are both the drawable resource id at that position.
                return mActivity.mEmotionRes[position];
            }

            @Override
            public long getItemId(int position) {
                return mActivity.mEmotionRes[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final ImageView image;
                // Reuses a recycled ImageView when the grid offers one, otherwise inflates a new
                // one, then always sets the drawable for this position.
                if (convertView == null) {

                    image = (ImageView) LayoutInflater.from(mActivity).inflate(
                            R.layout.item_emotion_iv, parent, false);

                } else {
                    image = (ImageView) convertView;
                }
                image.setImageResource(mActivity.mEmotionRes[position]);
                return image;
            }
        }
    }

    /**
     * Bottom dialog with a 24-hour time picker seeded from the activity's calendar; changes go
     * straight to the activity's time listener, so there is no confirm step.
     */
    public static class TimeSelectFragment extends BaseSelectFrag {
        @InjectView(R.id.timePicker)
        private TimePicker mTimePicker;

        public static TimeSelectFragment newInstance() {
            return new TimeSelectFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            return inflater.inflate(R.layout.f_time_select, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final HeartRateEditActivity act = (HeartRateEditActivity) getActivity();
            mTimePicker.setIs24HourView(true);
            mTimePicker.setCurrentHour(act.mCalendar.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(act.mCalendar.get(Calendar.MINUTE));
            mTimePicker.setOnTimeChangedListener(act.mOnTimeChangedListener);
        }
    }

    /**
     * Bottom dialog with a date picker seeded from the activity's calendar; Calendar.MONTH is
     * zero-based, as DatePicker expects, so January passes through as 0 both ways.
     */
    public static class DateSelectFragment extends BaseSelectFrag {

        @InjectView(R.id.datePicker)
        private DatePicker mDatePicker;

        public static DateSelectFragment newInstance() {
            return new DateSelectFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            return inflater.inflate(R.layout.f_date_select, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final HeartRateEditActivity act = (HeartRateEditActivity) getActivity();
            int year = act.mCalendar.get(Calendar.YEAR);
            int month = act.mCalendar.get(Calendar.MONTH);
            int day = act.mCalendar.get(Calendar.DAY_OF_MONTH);
            mDatePicker.init(year, month, day, act.mOnDateChangedListener);
        }
    }

    /**
     * selectFragment的基类
     *
     */
    public static class BaseSelectFrag extends RoboDialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Places the dialog window at the bottom, centred horizontally, before the content
            // view is created.
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Width is set in onResume, once the dialog window is showing, to the full display
            // width in pixels.
            WindowManager.LayoutParams params = getDialog().getWindow()
                    .getAttributes();
            params.width = getResources().getDisplayMetrics().widthPixels;
            getDialog().getWindow().setAttributes(params);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Removes the dialog title bar; a theme of 0 keeps the default theme.
            setStyle(STYLE_NO_TITLE, 0);
        }
    }

    /**
     * Bottom dialog offering a new camera photo or a pick from the gallery picker; both start from
     * the activity so the result reaches HeartRateEditActivity.onActivityResult with its request
     * code.
     */
    public static class PictureFunctionFragment extends BaseSelectFrag {
        @InjectView(R.id.bt_take_new_pic)
        Button mTakeNew;
        @InjectView(R.id.bt_select_from_exists)
        Button mSelectFromExist;

        public static PictureFunctionFragment newInstance() {
            return new PictureFunctionFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            return inflater.inflate(R.layout.f_pics_select, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mTakeNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final HeartRateEditActivity activity = (HeartRateEditActivity) getActivity();

                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name uses the current millis, for example
                    // LH/1700000000000image.jpg, under external storage; the LH folder is created
                    // first so the camera has a place to write.
                    String fileName = "LH/" + System.currentTimeMillis() + "image.jpg";
                    new File(Environment.getExternalStorageDirectory(), "LH").mkdirs();
                    // The URI is stored on the activity, not the fragment, because this dialog is
                    // dismissed right away while the activity receives the camera result.
                    activity.mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.mImageUri);

                    // Called on the activity rather than on the fragment, so
                    // REQUEST_CODE_CHOOSE_TAKE_NEW reaches onActivityResult unchanged.
                    getActivity()
                            .startActivityForResult(openCameraIntent, REQUEST_CODE_CHOOSE_TAKE_NEW);
                    dismiss();
                }
            });

            mSelectFromExist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            MultiPhotoSelectActivity.class);
                    getActivity().startActivityForResult(intent,
                            REQUEST_CODE_CHOOSE_PICS);

                    dismiss();
                }
            });
        }
    }


    /**
     * Saves the mark off the UI thread with a progress dialog shown, reading the activity's
     * calendar, image list, mood index and mark; the result 0 means stored and -1 means the
     * storage call returned false.
     */
    private class SaveDataTask extends AsyncTask<String, String, Integer> {
        ProgressDialog mmDialog;
        String temp;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mmDialog = ProgressDialog.show(mContext, "", "");
        }

        @Override
        protected Integer doInBackground(String... params) {


            int retCode = 0;

            String markDate = mDataDateFormat.format(mCalendar.getTime());
            String temp;
            // The unit suffix is cut by splitting on the Celsius unit string when present,
            // otherwise on the Fahrenheit one, and the part before it is parsed; split treats the
            // unit string as a regular expression.
            if (params[1].contains(getResources().getString(R.string.unit_temperature_c))) {
                temp = params[1].split(getResources().getString(R.string.unit_temperature_c))[0];
            } else {
                temp = params[1].split(getResources().getString(R.string.unit_temperature_f))[0];
            }
            double tempDouble = Double.parseDouble(temp);

            // The temperature is stored as an int in hundredths. For example, "36.50" gives 36.5
            // and then 3650.
            int tempInt = (int) Math.round(tempDouble * 100);
            String title = params[2];
            String memo = params[3];
            String imageList = StringUtils.join(mSelectedUrls, ",");
            // Everything before the first 'B' must be a plain integer, or parseInt throws on the
            // background thread. For example, "72BPM" gives 72.
            int heartInt = Integer.parseInt(params[0].split("B")[0]);

            mLHACUserMark.setHeartRate(heartInt);
            mLHACUserMark.setMarkInfo(title);
            mLHACUserMark.setMarkMemo(memo);
            mLHACUserMark.setTemperature(tempInt);
            mLHACUserMark.setImageIdList(imageList);
            mLHACUserMark.setUpdateDate(System.currentTimeMillis());
            // The create date is set to the save time, while the user's chosen date and time go
            // into the mark date below.
            mLHACUserMark.setCreateDate(System.currentTimeMillis());
            // Requires a signed-in user in HealthApplication.sCurrentUser, whose id is written
            // into the mark.
            mLHACUserMark.setUserId(HealthApplication.sCurrentUser.getUserId());
            mLHACUserMark.setExpression(mSelectedEmotion);
            mLHACUserMark.setMarkDate(mCalendar.getTimeInMillis());

            boolean ret = false;
            // A mark with an id is updated and flagged unsynced; a mark without one, as loadData
            // always creates, is inserted with the sync flag of 0 it already has.
            if (mLHACUserMark.getMarkId() != null) {
                mLHACUserMark.setSynFlag(0);
                ret = mLHLocalStorage.updateNewUserMark(mLHACUserMark);
            } else {
                ret = mLHLocalStorage.insertUserMark(mLHACUserMark);
            }

            if (!ret) {
                retCode = -1;
            }


            return retCode;
        }

        @Override
        protected void onPostExecute(Integer res) {

            super.onPostExecute(res);
            if (mmDialog != null) {
                mmDialog.dismiss();
            }
            String message = "";
            // Shows the success text for 0 and the failure text for any other code, then leaves
            // the screen in both cases.
            if (res == 0) {
                message = "保存成功";
            } else {
                message = "保存失败";
            }
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }


}
