/*
 * Screen for one mark row, built on hooks that subclasses override to change the kind of value:
 * type, valueHint, wheelValues, wheelType, valueText and putValue. onCreate adds the emotion
 * images and fills the fields from the intent. The value comes from an ExtendedWheelDialog, the
 * title from NewEventTitleSelectActivity and photos from the system picker, with results handled
 * in onActivityResult. save requires a value and a title, writes every field into mData, then
 * modifies or adds the row through TableDataUtil.
 */
package com.selbelia.armlet.pages.newpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.history.items.ChosenImageAdapter;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.newpage.db.TableData;
import com.selbelia.armlet.pages.newpage.db.TableDataUtil;
import com.selbelia.armlet.pages.newpage.view.ExtendedWheelDialog;
import com.selbelia.armlet.utils.PublicTools;
import com.selbelia.armlet.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Adds or edits a temperature mark: temperature, event title, memo, emotion and photos.
 * "do"="add" makes a type 1 row; with "tabledata" (a recorded session), "position" and "temp" (that
 * sample in tenths) it makes a type 4 child of the session. "do"="edit" changes the "tabledata" row.
 */
public class NewMarkDataEditActivity extends BaseActivity implements View.OnClickListener {
    // 形象图片, 与详情页同序
    private static final int[] MARK_EMOTIONS = {
            R.drawable.img_emx_1, R.drawable.img_emx_6,
            R.drawable.img_emx_4, R.drawable.img_emx_2,
            R.drawable.img_emx_5, R.drawable.img_emx_3};
    /**
     * onActivityResult tells the title result from the photo result by these codes.
     */
    private static final int REQUEST_CODE_CHOOSE_EVENT_TITLE = 2;
    private static final int REQUEST_CODE_CHOOSE_PICS = 3;
    // 记录中两个采样相隔的毫秒数 (TemperatureRecord)
    private static final int SAMPLE_INTERVAL = 3000;

    private TextView mValue;
    private TextView mTitle;
    private EditText mMemo;
    private LinearLayout mEmotions;
    private ChosenImageAdapter mImageAdapter;
    /**
     * The same list object backs mImageAdapter, so each change to it must be followed by
     * notifyDataSetChanged. It is joined with commas on save and split on edit, so a URL
     * containing a comma comes back as two entries.
     */
    private final ArrayList<String> mUrls = new ArrayList<>();
    /**
     * Index into MARK_EMOTIONS and the emotion views. On add it starts at 0, so the first image
     * stays chosen until another is tapped.
     */
    private int mEmoji;
    /**
     * True only for "do"="edit"; any other value, or none, takes the add path.
     */
    private boolean mEdit;
    /**
     * The row that save writes: the given row on edit, a fresh one on add.
     */
    private TableData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_mark_edit);
        mValue = (TextView) findViewById(R.id.value);
        mTitle = (TextView) findViewById(R.id.title);
        mMemo = (EditText) findViewById(R.id.memo);
        mEmotions = (LinearLayout) findViewById(R.id.emotions);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
        findViewById(R.id.add_pic).setOnClickListener(this);
        mValue.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mValue.setHint(valueHint());
        for (int i = 0; i < MARK_EMOTIONS.length; i++) {
            ImageView emotion = new ImageView(this);
            emotion.setImageResource(MARK_EMOTIONS[i]);
            // A final copy of i, so each image's listener sets its own index.
            final int emoji = i;
            emotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEmoji = emoji;
                    showEmoji();
                }
            });
            // Width 0 with weight 1 gives each of the six images an equal share of the row.
            mEmotions.addView(emotion, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        mImageAdapter = new ChosenImageAdapter(this, mUrls);
        mImageAdapter.setOnDeletePicUrlListener(new ChosenImageAdapter.OnDeletePicUrlListener() {
            @Override
            public void onDeletePicUrl(int position, String url) {
                // Removing by position keeps repeated copies of the same URL apart.
                mUrls.remove(position);
                mImageAdapter.notifyDataSetChanged();
            }
        });
        ((GridView) findViewById(R.id.gv_images)).setAdapter(mImageAdapter);

        Intent intent = getIntent();
        mEdit = "edit".equals(intent.getStringExtra("do"));
        // Null on a plain add. On edit it must be present, because the edit branch reads it
        // without a check.
        TableData given = (TableData) intent.getSerializableExtra("tabledata");
        if (mEdit) {
            mData = given;
            mValue.setText(valueText(mData));
            mTitle.setText(mData.getState());
            mMemo.setText(mData.getDetail());
            mEmoji = mData.getEmoji();
            if (!TextUtils.isEmpty(mData.getUrl())) {
                // An empty url is skipped, since splitting "" would add one empty entry.
                mUrls.addAll(Arrays.asList(mData.getUrl().split(",")));
            }
        } else {
            mData = new TableData();
            // Set first, then replaced by 4 below when a session row is given.
            mData.setType(type());
            mData.setStart_time(System.currentTimeMillis());
            if (given != null) {
                // 记录中某个采样点的标记
                mData.setType(4);
                mData.setParentid(given.getId());
                // position counts samples from the session start, so sample 10 lands 10 × 3000 =
                // 30000 ms after it.
                mData.setStart_time(given.getStart_time() + intent.getIntExtra("position", 0) * SAMPLE_INTERVAL);
                // temp arrives in tenths and is stored in hundredths, so 365 becomes "3650".
                mData.setTemp(String.valueOf(intent.getIntExtra("temp", 0) * 10));
                // The value is filled only in this branch; a plain add leaves it empty, so save
                // asks for it.
                mValue.setText(valueText(mData));
            }
            // A mark covers a single instant, so its end equals its start.
            mData.setEnd_time(mData.getStart_time());
        }
        // Called once here so that the initial mEmoji is highlighted before any tap.
        showEmoji();
    }

    private void showEmoji() {
        for (int i = 0; i < mEmotions.getChildCount(); i++) {
            // The chosen image is fully opaque, the others at 30%.
            mEmotions.getChildAt(i).setAlpha(i == mEmoji ? 1f : 0.3f);
        }
    }

    /** the kind of row this screen adds */
    protected int type() {
        return 1;
    }

    protected int valueHint() {
        return R.string.temper_cannot_null;
    }

    /** 32.00 to 40.00 in steps of 0.10 */
    protected String[] wheelValues() {
        // 81 entries, 32 + i/10 for i = 0 to 80; for example, i = 45 gives "36.50".
        String[] values = new String[81];
        for (int i = 0; i < values.length; i++) {
            // Locale.US keeps the decimal point a dot, so the text matches what putValue parses
            // and what onClick looks up with indexOf.
            values[i] = String.format(Locale.US, "%.2f", 32 + i / 10f);
        }
        return values;
    }

    protected ExtendedWheelDialog.DialogType wheelType() {
        return ExtendedWheelDialog.DialogType.Temperture;
    }

    /** temp is kept in hundredths of a degree */
    protected String valueText(TableData data) {
        // Integer.parseInt throws on null or non-digit text, so the row's temp must hold digits.
        return PublicTools.formatWith2Precision(Integer.parseInt(data.getTemp()));
    }

    protected void putValue(TableData data, String text) {
        // Converts back to hundredths, so "36.50" becomes 3650. Math.round absorbs binary error,
        // such as 36.3 × 100 = 3629.9999….
        data.setTemp(String.valueOf(Math.round(Double.parseDouble(text) * 100)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.value:
                String[] values = wheelValues();
                // indexOf returns -1 when the field is empty or holds a value that is not on the
                // wheel, and max turns that into the first entry.
                int current = Math.max(0, Arrays.asList(values).indexOf(mValue.getText().toString()));
                // mValue is handed to the dialog, and save reads the value only from mValue's
                // text.
                new ExtendedWheelDialog(this, R.style.Style_Bottom_Dialog, values, current, mValue, wheelType()).show();
                break;
            case R.id.title:
                Intent title = new Intent(this, NewEventTitleSelectActivity.class);
                // The current title goes out under "data", the same key the result is read from.
                title.putExtra("data", mTitle.getText().toString());
                startActivityForResult(title, REQUEST_CODE_CHOOSE_EVENT_TITLE);
                break;
            case R.id.add_pic:
                // Single pick, so each trip adds one URI and several photos take several trips.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_CODE_CHOOSE_PICS);
                break;
            case R.id.finish:
                save();
                break;
        }
    }

    private void save() {
        // Value is checked before title, so only the first missing field is reported.
        if (mValue.getText().toString().equals("")) {
            ToastUtil.showMessage(this, valueHint());
        } else if (mTitle.getText().toString().equals("")) {
            ToastUtil.showMessage(this, R.string.info_cannot_null);
        } else {
            // Reached only with both fields filled, so putValue never parses an empty string.
            putValue(mData, mValue.getText().toString());
            mData.setState(mTitle.getText().toString());
            mData.setDetail(mMemo.getText().toString());
            mData.setEmoji(mEmoji);
            // An empty list joins to "", which onCreate's isEmpty check skips on the next edit.
            mData.setUrl(StringUtils.join(mUrls, ","));
            // Edit rewrites the existing row, while add inserts the new one, a type 4 child
            // included.
            if (mEdit) {
                TableDataUtil.modifyInfomation(this, mData);
            } else {
                TableDataUtil.addTabelData(this, mData);
            }
            // No setResult, so any caller sees RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves the screen unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE_EVENT_TITLE) {
            String title = data.getStringExtra("data");
            // An empty title from the chooser does not clear the current one.
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_PICS && data.getData() != null) {
            // Only the single URI from getData is taken.
            mUrls.add(data.getData().toString());
            mImageAdapter.notifyDataSetChanged();
        }
    }
}
