/*
 * Collects one body-temperature record through a form and stores it as a mark of the current user
 * in local storage. The starting intent supplies the page, temperature and time, and onCreate
 * fills the rows from them. Each row starts a picker activity under its own request code, and
 * onActivityResult writes the answer back into the row's text or into the record's fields. The
 * picture grid and its adapter share one list of image urls, which the camera, the multi-select
 * picker and the delete marks all change. saveData reads the rows, the emotion index and that list
 * when the record is saved.
 */
package com.selbelia.armlet.pages.mark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACUserMark;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.mark.pages.BodyTemperatureSelectActivity;
import com.selbelia.armlet.pages.mark.pages.DateSelectActivity;
import com.selbelia.armlet.pages.mark.pages.EventTitleSelectActivity;
import com.selbelia.armlet.pages.mark.pages.ImagePagerActivity;
import com.selbelia.armlet.pages.mark.pages.MultiPhotoSelectActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.ui.CommonTitleView;
import com.selbelia.armlet.ui.NoLoginView;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.DebugUtil;
import com.selbelia.armlet.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_record_save)
public class RecordSaveActivity extends RoboActivity {
    private static final String TAG = DebugUtil.makeTAG(RecordSaveActivity.class);
    /**
     * Titles from the resource array; the one at index 1 is used when no event title is set.
     */
    @InjectResource(R.array.record_event_title)
    private String[] mDefaultTitles;

    @InjectView(R.id.g_selected_pics)
    private GridView mImageGrid;

    @InjectView(R.id.record_event_edit_take_pic)
    private View mAddPicView;
    @InjectView(R.id.record_event_body_value)
    private TextView mBodyText;
    @InjectView(R.id.record_event_body_unit)
    private TextView mUnitText;
    @InjectView(R.id.record_event_date_value)
    private TextView mDateText;
    @InjectView(R.id.record_event_title_value)
    private TextView mEventTitleText;
    @InjectView(R.id.record_event_edit_detail)
    private EditText mDetailEdit;
    @InjectView(R.id.rg_emotions)
    private RadioGroup mEmotionsGroup;
    @InjectView(R.id.common_title)
    private CommonTitleView mTitleView;
    @InjectView(R.id.delete)
    private Button mDelete;
    @InjectView(R.id.user_login_view)
    private NoLoginView mLoginView;

    @InjectView(R.id.row1)
    private LinearLayout mRow1;
    @InjectView(R.id.ll_record_event_edit)
    private View mRow2;
    @InjectView(R.id.event_edit_mark_title)
    private View mRow3;

    @Inject
    private LHLocalStorageBase mLHLocalStorage;

    /**
     * This extra must be present in the starting intent, while the two optional extras below keep
     * their default of zero when absent.
     */
    @InjectExtra("page")
    private int mPageFrom;
    @InjectExtra(optional = true, value = "temperature")
    private float mTemperature;
    @InjectExtra(optional = true, value = "date_time")
    private long mTimeLong;
    /**
     * Built from a string resource in initViews and used both to show the record's time and to
     * parse the date picker's answer back into mTimeLong.
     */
    private SimpleDateFormat mDateFormat;
    private boolean mEditable;

    /**
     * The same list instance is handed to ImageAdapter, so additions here and deletions made in
     * the grid are always seen by both the grid and saveData.
     */
    private final List<String> mPicUrls = new ArrayList<>();
    private String mDetail = "";
    private String mEventTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target uri, so a photo result that arrives after the activity was
        // recreated can still be added to the grid.
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable("key_image_uri");
        }
        // initViews must run before any picker returns, because it creates the date format and the
        // image adapter that onActivityResult uses.
        initTitleView();
        initViews();
        initActions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_image_uri", mImageUri);
    }

    private void initViews() {
        DebugUtil.logd(TAG, "page:=%s time:=%s and temperature:=%s", mPageFrom, mTemperature, mTimeLong);
        DebugUtil.logv(TAG, StringUtils.join(mDefaultTitles, "\t"));
        // The format has to exist before the date row is filled below.
        mDateFormat = new SimpleDateFormat(getString(R.string.data_format_14));
        initLoaderOptions();

        if (StringUtils.isEmpty(mEventTitle)) {
            mEventTitle = mDefaultTitles[1];
        }

        // The time extra comes in milliseconds; with the extra absent it stays zero and that
        // instant is formatted.
        final String dateInfo = mDateFormat.format(new Date(mTimeLong));
        mDateText.setText(dateInfo);
        mEventTitleText.setText(mEventTitle);
        mDetailEdit.setText(mDetail);
        // The stored temperature is shown through ConfigUtil, with the unit string next to it.
        mBodyText.setText(String.valueOf(ConfigUtil.getCurrentTemperature(mTemperature)));
        mUnitText.setText(ConfigUtil.getCurrentTemperatureUnitString());

        // The login prompt shows only when no user is logged in, but editable mode below hides it
        // again and shows the delete button.
        if (ConfigUtil.isLogin()) {
            mLoginView.setVisibility(View.GONE);
        } else {
            mLoginView.setVisibility(View.VISIBLE);
        }

        if (mEditable) {
            mDelete.setVisibility(View.VISIBLE);
            mLoginView.setVisibility(View.GONE);
        } else {
            mDelete.setVisibility(View.GONE);
        }

        // Checks the radio child whose index is mEmotion; with the default of zero that is the
        // first child.
        mEmotionsGroup.check(mEmotionsGroup.getChildAt(mEmotion).getId());
        // Turns the checked view id back into a child index by scanning the group, so mEmotion
        // holds a position, not a view id.
        mEmotionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                final int len = group.getChildCount();
                for (int i = 0; i < len; i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        mEmotion = i;
                        break;
                    }
                }
            }
        });
        // The adapter is kept in a field because the picture results and the long-press handler
        // refresh it later.
        mImageAdapter = new ImageAdapter(this, mPicUrls);
        mImageGrid.setAdapter(mImageAdapter);
    }

    private void initActions() {
        mAddPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePopupWindow();
            }
        });
        // The temperature picker gets the current row text and returns a new text under the same
        // key.
        mRow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordSaveActivity.this, BodyTemperatureSelectActivity.class);
                intent.putExtra("data", mBodyText.getText().toString());
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_BODY_TEMPERATURE);
            }
        });
        // The title picker gets the title now shown and returns the chosen one as a string.
        mRow3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(RecordSaveActivity.this, EventTitleSelectActivity.class);
                i.putExtra("data", mEventTitleText.getText().toString());
                startActivityForResult(i, REQUEST_CODE_CHOOSE_EVENT_TITLE);
            }
        });
        // The date picker gets the record's time as a Date, while its answer comes back as
        // formatted text.
        mRow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(RecordSaveActivity.this, DateSelectActivity.class);
                i.putExtra("data", new Date(mTimeLong));
                startActivityForResult(i, REQUEST_CODE_CHOOSE_DATE);
            }
        });

        // The tapped position is not sent; the pager gets every url as a string array.
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent imageIntent = new Intent(RecordSaveActivity.this, ImagePagerActivity.class);
                String[] data = new String[mPicUrls.size()];
                data = mPicUrls.toArray(data);
                imageIntent.putExtra("data", data);
                startActivity(imageIntent);
            }
        });
        // Long press toggles the delete marks on the selected pictures
        mImageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the plain click handler does not also
                // open the pager.
                mIsSelectedPicsShowDelete = !mIsSelectedPicsShowDelete;
                mImageAdapter.setIsShowDelete(mIsSelectedPicsShowDelete);
                return true;
            }
        });
    }

    private void showImagePopupWindow() {
        // A new popup is built on each tap and kept in the field so onBackPressed can close it.
        mPopupWindow = new PopupWindow();
        View view = getLayoutInflater().inflate(R.layout.pop_select_pic, null);
        mPopupWindow.setContentView(view);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
        mPopupWindow.setHeight(LayoutParams.FILL_PARENT);
        // Anchored on the window's decor view at the bottom; with both sizes set to fill the
        // parent it covers the whole window.
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        view.findViewById(R.id.pop_select_pic_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name is relative to external storage, for example a clock value of 12345
                // gives LH/12345image.jpg.
                final String fileName = "LH/" + System.currentTimeMillis() + "image.jpg";
                // Creates the folder first so the camera app has a directory to write the file
                // into.
                new File(Environment.getExternalStorageDirectory(), "LH").mkdirs();
                // The uri is kept in a field because the camera result carries no path of its own;
                // onActivityResult adds this uri when the camera returns RESULT_OK.
                mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(openCameraIntent, REQUEST_CODE_CHOOSE_TAKE_NEW);
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.pop_select_pic_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                DebugUtil.logv(TAG, "SELECT PICS ....");
                Intent i = new Intent(RecordSaveActivity.this, MultiPhotoSelectActivity.class);
                startActivityForResult(i, REQUEST_CODE_CHOOSE_PICS);
            }
        });
        // A tap on this view only closes the popup.
        view.findViewById(R.id.position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.pop_select_pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Stores the form as a mark of the current user, as MarkDataEditActivity does, reports the
     * result and then leaves through the back path.
     */
    private void saveData() {
        // Builds the record from the rows as they are shown, not from the extras, so picker
        // answers are what gets saved.
        LHACUserMark mark = new LHACUserMark();
        mark.setUserId(HealthApplication.sCurrentUser.getUserId());
        mark.setMarkDate(mTimeLong);
        mark.setCreateDate(System.currentTimeMillis());
        mark.setUpdateDate(System.currentTimeMillis());
        mark.setHeartRate(-1);
        // The row text is parsed as a float, passed through ConfigUtil.getSavedTemperature, scaled
        // by 100 and rounded; a returned value of 36.57 is stored as 3657.
        mark.setTemperature(Math.round(ConfigUtil.getSavedTemperature(Float.parseFloat(mBodyText.getText().toString())) * 100));
        // The index of the checked radio child is stored as the expression.
        mark.setExpression(mEmotion);
        mark.setMarkInfo(mEventTitleText.getText().toString());
        mark.setMarkMemo(mDetailEdit.getText().toString());
        // The urls are stored as one comma-joined string, for example a and b become "a,b"; an
        // empty list gives an empty string.
        mark.setImageIdList(StringUtils.join(mPicUrls, ","));
        // The insert result only selects which toast appears; the screen is left either way.
        ToastUtil.showMessage(RecordSaveActivity.this, mLHLocalStorage.insertUserMark(mark) ? R.string.save_success : R.string.save_fail);
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Back closes the popup first, while it shows.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            // Clearing the field makes the next back press fall through to the normal finish.
            mPopupWindow = null;
        } else {
            super.onBackPressed();
        }
    }

    private void initLoaderOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoding options request a square image of the grid item's size.
        options.outWidth = getResources().getDimensionPixelSize(R.dimen.record_event_image_size);
        options.outHeight = options.outWidth;
        // RGB_565 uses two bytes per pixel instead of four, which keeps many thumbnails cheaper in
        // memory; EXACTLY scales each image to the target size.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).decodingOptions(options)
                .build();
    }

    private void initTitleView() {
        mTitleView.setTitle(R.string.record_event_label_title);
        mTitleView.setLeftBtn(R.string.common_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleView.setRightBtn(R.string.common_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    /**
     * Each picker has its own code so onActivityResult can tell which row or picture source
     * answered.
     */
    private static final int REQUEST_CODE_CHOOSE_EVENT_TITLE = 2;
    private static final int REQUEST_CODE_CHOOSE_DATE = 3;
    private static final int REQUEST_CODE_CHOOSE_BODY_TEMPERATURE = 4;
    private static final int REQUEST_CODE_CHOOSE_PICS = 5;
    private static final int REQUEST_CODE_CHOOSE_TAKE_NEW = 6;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch reads the data intent only on RESULT_OK, so a cancelled picker leaves the
        // row unchanged.
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_EVENT_TITLE:
                if (resultCode == RESULT_OK) {
                    final String title = data.getStringExtra("data");
                    mEventTitleText.setText(title);
                }
                break;
            case REQUEST_CODE_CHOOSE_DATE:
                if (resultCode == RESULT_OK) {
                    // The label and the record's time, which the date row hands to the picker.
                    final String timeString = data.getStringExtra("data");
                    mDateText.setText(timeString);
                    // The returned text must match the pattern of mDateFormat, since parsing
                    // starts at position zero and its result becomes the record's time.
                    mTimeLong = mDateFormat.parse(timeString, new ParsePosition(0)).getTime();
                }
                break;
            case REQUEST_CODE_CHOOSE_BODY_TEMPERATURE:
                if (resultCode == RESULT_OK) {
                    final String temperature = data.getStringExtra("data");
                    mBodyText.setText(temperature);
                }
                break;
            case REQUEST_CODE_CHOOSE_PICS:
                if (resultCode == RESULT_OK) {
                    final ArrayList<String> list = data.getStringArrayListExtra("data");
                    if (list != null && !list.isEmpty()) {
                        // Selections are appended, so picking twice adds both batches and the same
                        // url can appear more than once.
                        mPicUrls.addAll(list);
                    }
                    // The grid is refreshed even when the picker returned nothing.
                    mImageAdapter.notifyDataSetChanged();
                    DebugUtil.logv(TAG, String.valueOf(list));
                }
                break;
            case REQUEST_CODE_CHOOSE_TAKE_NEW:
                if (resultCode == RESULT_OK) {
                    DebugUtil.logv(TAG, mImageUri.toString());
                    // Adds the string form of the file uri that was handed to the camera as its
                    // output.
                    mPicUrls.add(mImageUri.toString());
                    mImageAdapter.notifyDataSetChanged();
                }
        }
    }

    private PopupWindow mPopupWindow;
    /**
     * Package-private and written to the saved state bundle, so it survives recreation while the
     * camera runs.
     */
    Uri mImageUri = null;
    /**
     * Index of the checked emotion child, read by saveData and set by the radio group listener.
     */
    private int mEmotion;
    /**
     * Toggled by each long press on the grid and passed to the adapter.
     */
    private boolean mIsSelectedPicsShowDelete = false;
    private ImageAdapter mImageAdapter;

    /**
     * Shows each url as a thumbnail loaded through the shared ImageLoader, with an optional delete
     * mark per item.
     */
    private class ImageAdapter extends BaseAdapter {

        private final Context mmContext;
        private final List<String> mmUrls;
        private boolean isShowDelete;

        private ImageAdapter(Context context, List<String> mUrls) {
            mmContext = context;
            // Keeps the caller's list itself, so removals here change the activity's mPicUrls.
            mmUrls = mUrls;
        }

        /**
         * Refreshes the grid so every item redraws with the new delete-mark visibility.
         */
        public void setIsShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mmUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return mmUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the identity of the string object, so two equal urls held as
            // different objects get different ids.
            return System.identityHashCode(mmUrls.get(position));
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call; convertView is not reused.
            final View view = LayoutInflater.from(mmContext).inflate(R.layout.item_record_evnet_edit_selected_pic, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.img);

            // Loads the url with the options built in initLoaderOptions and runs the fade_in
            // animation once the bitmap is ready.
            imageLoader.displayImage(mmUrls.get(position), imageView, mDisplayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Animation anim = AnimationUtils.loadAnimation(mmContext, R.anim.fade_in);
                    imageView.setAnimation(anim);
                    anim.start();
                }
            });
            final View deleteView = view.findViewById(R.id.delete_markView);
            // The mark follows the adapter's current flag, so toggling it redraws all items with
            // or without marks.
            deleteView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position this view was built for, from the list saveData
                    // later joins.
                    mmUrls.remove(position);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    DisplayImageOptions mDisplayImageOptions;
    /**
     * Uses the library's single shared loader instance.
     */
    protected final ImageLoader imageLoader = ImageLoader.getInstance();

}
