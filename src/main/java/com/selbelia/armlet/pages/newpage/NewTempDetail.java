/*
 * Shows one stored temperature record: its value, date and time, mood image, state text, detail
 * and attached photos. onCreate binds the views and reads the record id from the launching intent
 * once. onResume reloads the record through TableDataUtil on every return to the screen and
 * refills the views in initViewData, so changes made on the edit screen appear. The top-right icon
 * toggles an action panel whose edit entry opens NewMarkDataEditActivity with the record, and
 * whose delete entry removes the record by id and closes the screen. Tapping a photo opens
 * ImagePagerActivity at that photo.
 */
package com.selbelia.armlet.pages.newpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.history.items.ChosenImageAdapter;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.mark.pages.ImagePagerActivity;
import com.selbelia.armlet.pages.newpage.db.TableData;
import com.selbelia.armlet.pages.newpage.db.TableDataUtil;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewTempDetail extends BaseActivity implements View.OnClickListener {
    // 形象图片数组
    private static final int[] MARK_EMOTIONS = {
            R.drawable.img_emx_1, R.drawable.img_emx_6,
            R.drawable.img_emx_4, R.drawable.img_emx_2,
            R.drawable.img_emx_5, R.drawable.img_emx_3};
    private static final String FMT_DATE = "yyyy-MM-dd";
    private static final String FMT_TIME = "HH:mm";

    private TextView intPartText;
    private TextView floatPartText;
    private TextView unitText;
    private TextView year;
    private TextView time;
    private ImageView emoji;
    private TextView state;
    private TextView detail;
    private ImageView iv_action_right;
    private TextView edit;
    private LinearLayout window;
    private TextView delete;
    private ImageView backButton;
    private TableData tableData;
    /**
     * Holds -1 when the intent carried no "id" extra; onResume then loads nothing and the views
     * keep their layout defaults.
     */
    private int table_id;
    // 照片
    private GridView mImages;
    private ChosenImageAdapter mImageAdapter;
    /**
     * One list is reused for the screen's lifetime and cleared on each reload, so repeated
     * onResume calls do not duplicate photos.
     */
    private final ArrayList<String> mUrls = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_temp_detail);
        this.mImages = (GridView) findViewById(R.id.gv_mark_images);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                finish();
            }
        });
        this.intPartText = ((TextView) findViewById(R.id.tv_temperature_int));
        this.floatPartText = ((TextView) findViewById(R.id.tv_temperature_float));
        this.unitText = ((TextView) findViewById(R.id.tv_temperature_unit));
        this.year = ((TextView) findViewById(R.id.year));
        this.time = ((TextView) findViewById(R.id.time));
        this.emoji = ((ImageView) findViewById(R.id.emoji));
        this.state = ((TextView) findViewById(R.id.state));
        this.detail = ((TextView) findViewById(R.id.detail));
        this.window = ((LinearLayout) findViewById(R.id.window));
        this.edit = (TextView) findViewById(R.id.edit);
        this.delete = (TextView) findViewById(R.id.delete);
        this.iv_action_right = (ImageView) findViewById(R.id.iv_action_right);
        this.edit.setOnClickListener(this);
        this.delete.setOnClickListener(this);
        this.iv_action_right.setOnClickListener(this);
        Intent intent = getIntent();
        // The -1 default is the "no record" marker checked in onResume.
        table_id = intent.getIntExtra("id", -1);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate re-reads the database each time the screen comes
        // back, for example after the edit screen saves.
        if (table_id != -1) {
            tableData = TableDataUtil.getTableDataById(this, table_id);
            initViewData();
        }
    }

    private void initViewData() {
        // The stored temperature is an integer string in hundredths, so "3675" becomes 36.75f
        // before splitting; a non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        String[] strings = TemperatureSplitUtil.splitTemperatureInto2Str((float) Integer.parseInt(tableData.getTemp()) / 100);
        intPartText.setText(strings[0] + ".");
        // Only the first character of the fractional part is shown, so one decimal digit is
        // displayed; an empty fractional string would throw StringIndexOutOfBoundsException.
        floatPartText.setText(strings[1].substring(0, 1));

        String currentTemperatureUnitString = ConfigUtil.getCurrentTemperatureUnitString();
        unitText.setText(currentTemperatureUnitString);

        // The start time is passed to new Date, so it is read as epoch milliseconds and formatted
        // in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat(FMT_DATE);
        year.setText(getString(R.string.fmt_mark_date,
                format.format(new Date(tableData.getStart_time()))));

        // 设置时间（时分）
        format.applyPattern(FMT_TIME);
        time.setText(getString(R.string.fmt_mark_time,
                format.format(new Date(tableData.getStart_time()))));
        emoji.setBackgroundResource(MARK_EMOTIONS[tableData.getEmoji()]);
        state.setText(tableData.getState());
        detail.setText(tableData.getDetail());

        String imageIdList = tableData.getUrl();
        mUrls.clear();
        // A null or empty URL field leaves the list empty and the grid blank; otherwise the
        // comma-separated entries are added in stored order, with trailing empty entries dropped
        // by String.split.
        if(imageIdList != null && !imageIdList.equals("")){
            String [] urls = imageIdList.split(",");
            for(int i = 0;i < urls.length;i++){
                String url = urls[i];
                mUrls.add(url);
            }
        }


        // A new adapter is built on every reload, replacing the one from the previous resume.
        mImageAdapter = new ChosenImageAdapter(this, mUrls);
        mImages.setAdapter(mImageAdapter);
        mImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(NewTempDetail.this, ImagePagerActivity.class);
                    // The pager gets every photo URL as an array plus the tapped position, so it
                    // can open on that photo and still page through the rest.
                    intent.putExtra("data", mUrls.toArray(new String[mUrls.size()]));
                    intent.putExtra("index", position);
                    startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_action_right:
                // isShown is also false when an ancestor view is hidden, in which case this branch
                // makes the panel visible.
                if(window.isShown()) {
                    window.setVisibility(View.GONE);
                } else {
                    window.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.edit:
                Intent intent = new Intent(this,NewMarkDataEditActivity.class);
                intent.putExtra("do","edit");
                intent.putExtra("tabledata",tableData);
                startActivity(intent);
                // The panel is hidden so it is closed when the user comes back; onResume then
                // reloads the edited record.
                window.setVisibility(View.GONE);
                break;
            case R.id.delete: {
                // Deletes by the id of the record loaded in onResume, then finishes because there
                // is nothing left to show.
                TableDataUtil.deleteDataById(this, tableData.getId());
                finish();
                break;
            }
        }
    }
}
