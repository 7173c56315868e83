/*
 * Lets the user create or edit one user mark, with its temperature, date and time, event title,
 * memo, emotion and pictures, and saves it to local storage. onCreate attaches the click handlers
 * and fills the views. loadData then loads an existing mark by id, seeds a new one from a device
 * reading, or starts a blank one. The bottom-sheet dialog fragments and child activities write
 * back into state shared on the activity: mCalendar for date and time, mSelectedEmotion,
 * mSelectedUrls and the title text. The finish button checks that temperature and title are
 * filled. SaveDataTask then copies this state into the mark off the UI thread, inserts or updates
 * it, shows a toast and closes the screen.
 */
package com.selbelia.armlet.pages.mark;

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
import java.util.Arrays;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Screen for adding a user mark (temperature, event title, memo, emotion, pictures).
 */

@ContentView(R.layout.a_record_edit2)
public class MarkDataEditActivity extends BaseFragmentActivity {

    @InjectView(R.id.delete)
    private Button mDelete;
    @InjectView(R.id.vg_pics)
    private ViewGroup mPicturesLayout;
    @InjectView(R.id.vg_date)
    private ViewGroup mVgDate;
    @InjectView(R.id.tv_mark_date)
    private TextView mTvMarkDate;
    @InjectView(R.id.vg_time)
    private ViewGroup mTimeLayout;
    @InjectView(R.id.tv_record_edit_time)
    private TextView mTime;
    @InjectView(R.id.vg_emotions)
    private ViewGroup mEmotionsLayout;
    @InjectView(R.id.iv_record_edit_emotion)
    private ImageView mEmotionIcon;
    @InjectView(R.id.finish)
    private View mFinishView;
    @InjectView(R.id.back)
    private View mBackView;
    @InjectView(R.id.user_login_view)
    private TextView mLoginInfoView;
    @InjectView(R.id.vg_body_event_title)
    private ViewGroup mEventTitleLayout;
    /**
     * Filled from the stored mark or from the EventTitleSelectActivity result; an empty title
     * blocks saving.
     */
    @InjectView(R.id.tv_record_edit_event_title)
    private TextView mEventTitle;
    @InjectView(R.id.vg_body_temperature)
    private View tempLine;
    /**
     * Shows the temperature with its unit. Its text is what the finish button checks for
     * emptiness, and SaveDataTask parses it back into hundredths of a degree.
     */
    @InjectView(R.id.tv_record_edit_temp)
    private TextView mTemperture_show;
    @InjectView(R.id.et_record_edit_memo)
    private EditText mMemo;
    @InjectView(R.id.gv_images)
    private ExpandableHeightGridView mImageGrid;

    /**
     * Local database used to load a mark by id and to insert or update it on save.
     */
    @Inject
    private LHLocalStorageBase mLHLocalStorage;

    /**
     * Created in initPics over mSelectedUrls; every change to that list here is followed by
     * notifyDataSetChanged on this adapter.
     */
    private ChosenImageAdapter mImageGridAdapter;
    /**
     * Request codes handled in onActivityResult. PictureFunctionFragment starts its activities
     * through the host activity, so codes 5 and 6 arrive there too.
     */
    private static final int REQUEST_CODE_CHOOSE_PICS = 5;
    private static final int REQUEST_CODE_CHOOSE_TAKE_NEW = 6;
    /**
     * Writes the picked date into mCalendar and refreshes the date label. DatePicker months are
     * zero-based like Calendar.MONTH, so monthOfYear is stored as is. The listener reads mCalendar
     * only when called, so declaring it above that field is fine.
     */
    private final DatePicker.OnDateChangedListener mOnDateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DATE, dayOfMonth);
            initDateViews();
        }
    };
    /**
     * Single source of the mark's date and time: the pickers write into it, the labels format from
     * it, and SaveDataTask uses its millis as the mark date.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * 24-hour time label, e.g. 14:05.
     */
    private final SimpleDateFormat mTimeDateFormat = new SimpleDateFormat("HH:mm");
    /**
     * Writes hour and minute into mCalendar and refreshes the time label; year, month and day stay
     * unchanged.
     */
    private final TimePicker.OnTimeChangedListener mOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minute);
            initTimeViews();
        }
    };
    private final ArrayList<String> mTemperatureData = new ArrayList<>();
    /**
     * Emotion icons indexed by expression value. Indexes 0 to 5 map to the six drawables, so a
     * stored expression outside that range throws in loadData.
     */
    private final int[] mEmotionRes = {R.drawable.em_68_01, R.drawable.em_68_02, R.drawable.em_68_03, R.drawable.em_68_04, R.drawable.em_68_05, R.drawable.em_68_06};

    private static final String TAG = DebugUtil.makeTAG(MarkDataEditActivity.class);
    private static final int REQUEST_CODE_CHOOSE_EVENT_TITLE = 2;
    private final SimpleDateFormat mDataDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * File URI the camera writes to. PictureFunctionFragment sets it before launching the camera,
     * onActivityResult reads it back, and onSaveInstanceState keeps it across recreation.
     */
    Uri mImageUri = null;
    private ExtendedWheelDialog mWheelDialog;
    // Selectable temperature values for the wheel dialog
    private String[] Menses_CycleArray = new String[]{"32.00", "32.10", "32.20", "32.30", "32.40", "32.50", "32.60", "32.70",
            "32.80", "32.90", "33.00", "33.10", "33.20", "33.30", "33.40", "33.50", "33.60", "33.70", "33.80",
            "33.90", "34.00", "34.10", "34.20", "34.30", "34.40", "34.50", "34.60", "34.70", "34.80", "34.90",
            "35.00", "35.10", "35.20", "35.30", "35.40", "35.50", "35.60", "35.70", "35.80", "35.90", "36.00",
            "36.10", "36.20", "36.30", "36.40", "36.50", "36.60", "36.70", "36.80", "36.90", "37.00", "37.10",
            "37.20", "37.30", "37.40", "37.50", "37.60", "37.70", "37.80", "37.90", "38.00", "38.10", "38.20",
            "38.30", "38.40", "38.50", "38.60", "38.70", "38.80", "38.90", "39.00", "39.10", "39.20", "39.30",
            "39.40", "39.50", "39.60", "39.70", "39.80", "39.90", "40.00"};
    /**
     * Passed to the wheel dialog along with the temperature choices; nothing in this class changes
     * it from 0.
     */
    private int current = 0;


    /**
     * Builds a new wheel dialog on each tap of the temperature row, handing it the choices,
     * current and the temperature TextView, and shows it at once.
     */
    private void initWheelDialog() {

        mWheelDialog = new ExtendedWheelDialog(MarkDataEditActivity.this, R.style.Style_Bottom_Dialog, Menses_CycleArray, current, mTemperture_show, ExtendedWheelDialog.DialogType.Temperture);
        mWheelDialog.show();
    }

    /**
     * Index into mEmotionRes that is saved as the mark's expression. It is 0 until loadData or the
     * emotion picker changes it.
     */
    private int mSelectedEmotion = 0;
    /**
     * Picture URIs shown in the grid. They are joined with commas into the mark's image id list,
     * so [a, b] becomes "a,b".
     */
    private final ArrayList<String> mSelectedUrls = new ArrayList<>();

    /**
     * Order matters here. initActions and initData run before loadData, so initDateViews and
     * initTimeViews first run while mLHACUserMark is still null and only update labels. loadData
     * then re-runs them with stored or device data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI, so a capture result can still be matched after the
        // activity is recreated while the camera is open.
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable("key_image_uri");
        }
        initActions();
        initData();
        loadData(); // load previous data.
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putParcelable("key_image_uri", mImageUri);
    }
    /**
     * The mark being edited or created. It is null until loadData assigns it, which is why setters
     * called earlier check it first.
     */
    LHACUserMark mLHACUserMark;

    /**
     * Picks one of three sources for the mark: an existing mark by key_mark_id, a device reading
     * by key_device_value, or a blank new mark.
     */
    private void loadData() { // load previous data.

        // The delete button stays hidden because this screen deletes no marks.
        mDelete.setVisibility(View.GONE);

        // With a mark id, the stored mark is loaded and every view is filled from it.
        // getUserMarkByMarkId must return a mark, because the next line dereferences it.
        String markId = getIntent().getStringExtra("key_mark_id");
        if (markId != null) {
            mLHACUserMark = mLHLocalStorage.getUserMarkByMarkId(markId);
            mCalendar.setTimeInMillis(mLHACUserMark.getMarkDate());
            initDateViews();
            initTimeViews();
            mLastTemperature = mLHACUserMark.getTemperature();
            initTemperature();
            mEventTitle.setText(mLHACUserMark.getMarkInfo());
            mMemo.setText(mLHACUserMark.getMarkMemo());
            mSelectedEmotion = mLHACUserMark.getExpression();
            mEmotionIcon.setImageResource(mEmotionRes[mSelectedEmotion]);
            // Guarded because splitting an empty string on commas yields one empty element, which
            // would add a blank picture. A list of "a,b" adds two entries.
            if (!mLHACUserMark.getImageIdList().isEmpty()) {
                mSelectedUrls.addAll(Arrays.asList(mLHACUserMark.getImageIdList().split(",")));
            }
            // Returns early so the loaded mark keeps its id, which makes SaveDataTask update it
            // rather than insert a new one.
            return;
        }

        // A device reading supplies the date, time and temperature in hundredths of a degree. The
        // new mark starts with no pictures, expression 0, heart rate -1 and sync flag 0.
        LHDeviceValue lhDeviceValue = (LHDeviceValue) getIntent().getSerializableExtra("key_device_value");
        if (lhDeviceValue != null) {
            mCalendar.setTimeInMillis(lhDeviceValue.getLHDateTime());
            initDateViews();
            initTimeViews();
            mLastTemperature = lhDeviceValue.getLHTemperature();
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
     * Fills the date, time and temperature labels and builds the picture grid before any mark data
     * is loaded; the three empty init methods add nothing.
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
     * Hands mSelectedUrls itself to the adapter; later add and remove calls on that list, followed
     * by notifyDataSetChanged, refresh the grid.
     */
    private void initPics() {
        mImageGridAdapter = new ChosenImageAdapter(this, mSelectedUrls);
        mImageGrid.setAdapter(mImageGridAdapter);
        mImageGridAdapter.setOnDeletePicUrlListener(new ChosenImageAdapter.OnDeletePicUrlListener() {
            @Override
            public void onDeletePicUrl(int pos, String url) {
                // Removes by the adapter's position, then rewrites the mark's comma-joined image
                // list so it stays in step with the grid.
                mSelectedUrls.remove(pos);
                mImageGridAdapter.notifyDataSetChanged();
                if(mLHACUserMark != null) {
                    mLHACUserMark.setImageIdList(StringUtils.join(mSelectedUrls,","));
                }
            }
        });
    }

    /**
     * Temperature in hundredths of a degree; -1 means no reading.
     */
    int mLastTemperature = -1;

    /**
     * Shows the reading divided by 100 with the Celsius unit, so 3680 becomes 36.8 followed by the
     * unit. With -1 the label is left as it is.
     */
    private void initTemperature() {
        if (mLastTemperature != -1) {
            mTemperture_show.setText(mLastTemperature / 100f + getString(R.string.unit_temperature_c));
        }
    }

    private void initDateViews() {
        // Medium locale date format; the time is shown separately by initTimeViews.
        String dataString = DateFormat.getDateInstance(DateFormat.MEDIUM).format(mCalendar.getTime());
        mTvMarkDate.setText(dataString);
        // The create date follows the picked date and time until SaveDataTask overwrites it with
        // the current time on save.
        if(mLHACUserMark != null) {
            mLHACUserMark.setCreateDate(mCalendar.getTimeInMillis());
        }
    }

    private void initTimeViews() {

        String timeString = mTimeDateFormat.format(mCalendar.getTime());
        mTime.setText(timeString);
        if(mLHACUserMark != null) {
            mLHACUserMark.setCreateDate(mCalendar.getTimeInMillis());
        }

    }

    /**
     * Attaches every click handler. The pickers and selection screens only change shared activity
     * state, and the finish button is the one path that saves.
     */
    private void initActions() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mFinishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty temperature label is reported first, then an empty title; the memo may
                // be empty. Only the label texts are passed on, so the task parses the temperature
                // out of the displayed string.
                if(mTemperture_show.getText().toString().equals("")) {
                    ToastUtil.showMessage(MarkDataEditActivity.this, R.string.temper_cannot_null);
                } else if(mEventTitle.getText().toString().equals("")) {
                    ToastUtil.showMessage(MarkDataEditActivity.this, R.string.info_cannot_null);
                } else {
                    final String s1 = mTemperture_show.getText().toString();
                    final String tilte = mEventTitle.getText().toString();
                    final String memo = mMemo.getText().toString();
                    new SaveDataTask().execute(s1, tilte, memo);
                }
            }
        });
        mTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog fragments are shown on the support fragment manager and reach this
                // activity through getActivity().
                TimeSelectFragment.newInstance().show(getSupportFragmentManager(), "444");
            }
        });
        mEmotionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmotionsSelectFragment.newInstance().show(getSupportFragmentManager(), "5555");
            }
        });
        mEventTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen title comes back under REQUEST_CODE_CHOOSE_EVENT_TITLE in
                // onActivityResult.
                Intent intent = new Intent(mContext, EventTitleSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_EVENT_TITLE);
            }
        });
        mPicturesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureFunctionFragment.newInstance().show(getSupportFragmentManager(), "6666");
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the temperature row opens the wheel dialog.
        tempLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWheelDialog();
            }
        });

        initDateActions();
    }

    private void initDateActions() {
        mVgDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectFragment.newInstance().show(getSupportFragmentManager(), "DateSelect");
            }
        });

    }

    /**
     * Handles the three request codes started from this screen; any other code goes to the base
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 事件标题选择结果处理
            case REQUEST_CODE_CHOOSE_EVENT_TITLE: {
                if (resultCode == RESULT_OK) {
                    // Expects the title under the "data" extra; an empty or missing value keeps
                    // the current title.
                    String result = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(result)) {
                        mEventTitle.setText(String.valueOf(result));
                    }
                }
                break;
            }
            case REQUEST_CODE_CHOOSE_PICS: {
                if (resultCode == RESULT_OK) {
                    // Appends the chosen pictures after those already selected, then refreshes the
                    // grid and the mark's image list. data must be non-null when the result is OK.
                    ArrayList<String> strings = data.getStringArrayListExtra("data");
                    if (strings != null && !strings.isEmpty()) {
                        mSelectedUrls.addAll(strings);
                    }
                    mImageGridAdapter.notifyDataSetChanged();
                    if(mLHACUserMark != null) {
                        mLHACUserMark.setImageIdList(StringUtils.join(mSelectedUrls,","));
                    }
                    DebugUtil.logv(TAG, "REQUEST_CODE_CHOOSE_PICS: %s", String.valueOf(strings));
                }
                break;
            }
            // 新拍摄照片的保存和更新
            case REQUEST_CODE_CHOOSE_TAKE_NEW: {
                // The camera writes the photo to mImageUri, so only its URI string is added. The
                // mark's image list is rebuilt from mSelectedUrls on save.
                if (resultCode == RESULT_OK) {
                    DebugUtil.logv(TAG, " REQUEST_CODE_CHOOSE_TAKE_NEW: %s", mImageUri.toString());
                    mSelectedUrls.add(mImageUri.toString());
                    mImageGridAdapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Bottom sheet offering to capture a new photo or pick existing ones. Both buttons start an
     * activity through the host activity, so the results reach
     * MarkDataEditActivity.onActivityResult, and then both close the sheet.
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
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            return inflater.inflate(R.layout.f_pics_select, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mTakeNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarkDataEditActivity activity = (MarkDataEditActivity) getActivity();
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The name is the current millis plus "image.jpg" inside an LH folder on
                    // external storage, as in LH/<millis>image.jpg. mkdirs creates the folder
                    // before the camera writes there.
                    String fname = "LH/" + System.currentTimeMillis() + "" + "image.jpg";
                    new File(Environment.getExternalStorageDirectory(), "LH").mkdirs();
                    // The URI is stored on the activity, not the fragment, because the fragment is
                    // dismissed right away and the activity reads the URI when the camera returns.
                    activity.mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fname));
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.mImageUri);
                    getActivity().startActivityForResult(openCameraIntent, REQUEST_CODE_CHOOSE_TAKE_NEW);
                    dismiss();
                }
            });
            mSelectFromExist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toPhotoSelect = new Intent(getActivity(), MultiPhotoSelectActivity.class);
                    getActivity().startActivityForResult(toPhotoSelect, REQUEST_CODE_CHOOSE_PICS);
                    dismiss();
                }
            });
        }
    }

    /**
     * Bottom sheet with a grid of the activity's emotion icons. A tap stores the index and icon on
     * the activity and closes the sheet.
     */
    public static class EmotionsSelectFragment extends BaseSelectFrag {

        @InjectView(R.id.emotionGrid)
        private GridView mEmotions;
        /**
         * Adapter over the host activity's mEmotionRes. Both the item and its id are the drawable
         * resource id at that position.
         */
        private static class ImageAdapter extends BaseAdapter {

            final EmotionsSelectFragment mEmotionsSelectFragment;
            final MarkDataEditActivity mActivity;

            ImageAdapter(EmotionsSelectFragment emotionsSelectFragment) {
                mEmotionsSelectFragment = emotionsSelectFragment;
                mActivity = (MarkDataEditActivity) mEmotionsSelectFragment.getActivity();
            }

            @Override
            public int getCount() {
                return mActivity.mEmotionRes.length;
            }

            @Override
            public Object getItem(int position) {
                return mActivity.mEmotionRes[position];
            }

            @Override
            public long getItemId(int position) {
                return mActivity.mEmotionRes[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView;
                // Reuses a recycled ImageView when given one, otherwise inflates a new one.
                if (convertView == null)
                    imageView = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.item_emotion_iv, parent, false);
                else
                    imageView = (ImageView) convertView;
                imageView.setImageResource(mActivity.mEmotionRes[position]);
                return imageView;
            }
        }

        private BaseAdapter mEmotionAdapter;

        public static EmotionsSelectFragment newInstance() {
            return new EmotionsSelectFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            return inflater.inflate(R.layout.f_emotion_select, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Built here, after the fragment is attached, because the adapter's constructor takes
            // the activity from getActivity().
            mEmotionAdapter = new ImageAdapter(this);
            mEmotions.setAdapter(mEmotionAdapter);
            mEmotions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MarkDataEditActivity act = (MarkDataEditActivity) getActivity();
                    act.mEmotionIcon.setImageResource(act.mEmotionRes[position]);
                    // The position doubles as the expression value that SaveDataTask saves.
                    act.mSelectedEmotion = position;
                    dismiss();
                }
            });
        }
    }

    /**
     * Bottom sheet with a 24-hour TimePicker seeded from mCalendar. Changes go straight to the
     * activity's mOnTimeChangedListener, so there is no confirm step.
     */
    public static class TimeSelectFragment extends BaseSelectFrag {
        @InjectView(R.id.timePicker)
        private TimePicker mTimePicker;

        public static TimeSelectFragment newInstance() {
            return new TimeSelectFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            return inflater.inflate(R.layout.f_time_select, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            MarkDataEditActivity activity = (MarkDataEditActivity) getActivity();
            mTimePicker.setIs24HourView(true);
            mTimePicker.setCurrentHour(activity.mCalendar.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(activity.mCalendar.get(Calendar.MINUTE));
            mTimePicker.setOnTimeChangedListener(activity.mOnTimeChangedListener);
        }
    }

    /**
     * Bottom sheet with a DatePicker seeded from mCalendar. init sets the start date and registers
     * the activity's listener in one call, so each change is applied immediately.
     */
    public static class DateSelectFragment extends BaseSelectFrag {
        @InjectView(R.id.datePicker)
        private DatePicker mDatePicker;

        public static DateSelectFragment newInstance() {
            return new DateSelectFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            return inflater.inflate(R.layout.f_date_select, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            MarkDataEditActivity activity = (MarkDataEditActivity) getActivity();
            int year = activity.mCalendar.get(Calendar.YEAR);
            int monthOfYear = activity.mCalendar.get(Calendar.MONTH);
            int dayOfMonth = activity.mCalendar.get(Calendar.DATE);

            mDatePicker.init(year, monthOfYear, dayOfMonth, activity.mOnDateChangedListener);
        }
    }

    /**
     * Base for the bottom-sheet pickers: a dialog with no title, anchored at the bottom center and
     * stretched to the screen width.
     */
    public static class BaseSelectFrag extends RoboDialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The dialog already exists when onCreateView runs, so its window can be positioned
            // here.
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The width is applied in onResume, once the dialog window is showing, and set to the
            // display width in pixels.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = getResources().getDisplayMetrics().widthPixels;
            getDialog().getWindow().setAttributes(params);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs in onCreate, before the dialog is built, so the no-title style takes effect.
            setStyle(STYLE_NO_TITLE, 0);
        }


    }

    /**
     * Saves the mark. It shows a progress dialog, copies the form into mLHACUserMark off the UI
     * thread, inserts or updates it, then reports the outcome and closes the screen. The params
     * are the temperature text, the title and the memo, in that order.
     */
    private class SaveDataTask extends AsyncTask<String, String, Integer> {
        ProgressDialog mmDialog;
        private String temp;
        public SaveDataTask() {

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mmDialog = ProgressDialog.show(mContext,"","");
        }


        @Override
        protected Integer doInBackground(String... params) {
            // 保存数据
            final String dateStr = mDataDateFormat.format(mCalendar.getTime());
            // Strips the unit by splitting on it; String.split treats the unit as a regular
            // expression. If the Celsius unit is absent, the Fahrenheit one is used. Either way,
            // the text before the unit must parse as a number, or parseDouble throws.
            if(params[0].contains(getResources().getString(R.string.unit_temperature_c))) {
                temp = params[0].split(getResources().getString(R.string.unit_temperature_c))[0];
            } else {
                temp = params[0].split(getResources().getString(R.string.unit_temperature_f))[0];
            }
            double ceil = Double.parseDouble(temp);
            // The temperature is stored as an int in hundredths of a degree, rounded. For example,
            // "36.80" becomes 36.8 and then 3680.
            int tmp = (int) Math.round(ceil*100);
            String title = params[1];
            String memo = params[2];
            String imgList = StringUtils.join(mSelectedUrls, ",");
            mLHACUserMark.setMarkInfo(title);
            mLHACUserMark.setMarkMemo(memo);
            mLHACUserMark.setTemperature(tmp);
            mLHACUserMark.setImageIdList(imgList);
            // Both dates are set to now, replacing the value that initDateViews and initTimeViews
            // kept. The mark date comes from mCalendar, and HealthApplication.sCurrentUser must be
            // set.
            mLHACUserMark.setUpdateDate(System.currentTimeMillis());
            mLHACUserMark.setCreateDate(System.currentTimeMillis());
            mLHACUserMark.setUserId(HealthApplication.sCurrentUser.getUserId());
            mLHACUserMark.setExpression(mSelectedEmotion);
            mLHACUserMark.setMarkDate(mCalendar.getTimeInMillis());
            boolean b;
            // A mark id means the mark came from storage, so it is updated and its sync flag reset
            // to 0; otherwise it is inserted.
            if(mLHACUserMark.getMarkId() != null) {
                mLHACUserMark.setSynFlag(0);
                b = mLHLocalStorage.updateNewUserMark(mLHACUserMark);

            } else {
                b = mLHLocalStorage.insertUserMark(mLHACUserMark);

            }
            // Returns 0 on success and -1 when storage reports failure.
            if(!b) {
                return -1;
            } else
                return 0;

        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if(mmDialog != null) {
                mmDialog.dismiss();
            }
            String oper = "";
            if(integer == 0) {
                oper = "保存成功";
            } else {
                oper = "保存失败";
            }
            Toast.makeText(mContext,oper,Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }
}
