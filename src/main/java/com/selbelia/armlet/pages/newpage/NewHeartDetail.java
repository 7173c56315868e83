/*
 * Shows one saved heart-rate record, looked up by the id from the intent in onResume, so the view
 * is refilled each time the screen returns, including after editing. initViewData fills the rate,
 * date, time, emoji, state, detail text and an image grid, and tapping an image opens a pager at
 * that position. The right action icon toggles a small edit/delete box; delete removes the record
 * by its start time and closes the screen, while edit passes the loaded record to
 * NewHeartRateEditActivity.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewHeartDetail extends BaseActivity implements View.OnClickListener {
	private static final String FMT_DATE = "yyyy-MM-dd";
	private static final String FMT_TIME = "HH:mm";
	private TextView textView1, textView2, year, time, state, detail;
	private ImageView imageview;
	private GridView mImages;
	private ChosenImageAdapter mImageAdapter;
	private final ArrayList<String> mUrls = new ArrayList<>();
	private ImageView emoji;
	private TextView edit;//编辑按钮
	private TextView delete;//删除按钮
	private ImageView iv_action_right;//点击显示编辑/删除框的图标
	private LinearLayout window;//编辑/删除框
	private TableData tableData;
	private int table_id;

	/**
	 * Indexed directly by the record's emoji value, so that value must be 0 to 5; the drawables
	 * are not in numeric order, e.g. emoji 1 shows img_emx_6.
	 */
	private static final int[] MARK_EMOTIONS = new int[] { R.drawable.img_emx_1,
			R.drawable.img_emx_6, R.drawable.img_emx_4, R.drawable.img_emx_2,
			R.drawable.img_emx_5, R.drawable.img_emx_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_heart_detail);
		mImages = (GridView) findViewById(R.id.gv_mark_images);
		imageview = (ImageView) findViewById(R.id.back);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewHeartDetail.this.finish();
			}
		});
		textView1 = (TextView) findViewById(R.id.tv_temperature_int);
		textView2 = (TextView) findViewById(R.id.tv_temperature_unit);
		year = (TextView) findViewById(R.id.year);
		time = (TextView) findViewById(R.id.time);
		emoji = (ImageView) findViewById(R.id.emoji);
		state = (TextView) findViewById(R.id.state);
		detail = (TextView) findViewById(R.id.detail);
		this.window =(LinearLayout) findViewById(R.id.window);
		edit = (TextView) findViewById(R.id.edit);
		delete = (TextView) findViewById(R.id.delete);
		iv_action_right = (ImageView) findViewById(R.id.iv_action_right);
		edit.setOnClickListener(this);
		delete.setOnClickListener(this);
		iv_action_right.setOnClickListener(this);
		// -1 marks a missing id, in which case onResume loads nothing.
		this.table_id = getIntent().getIntExtra("id", -1);
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	// Loading here rather than in onCreate picks up changes saved by the edit screen when it
    	// returns.
    	if(table_id!=-1){
    		tableData = TableDataUtil.getTableDataById(this, table_id);
    		initViewData();
    	}
    	
    }

	private void initViewData() {
		textView1.setText(""+tableData.getHeart());
		textView2.setText("BPM");
		// One formatter serves both fields: first with the date pattern, then switched to HH:mm
		// for the same start time, so a record started at 2:05 PM shows 14:05.
		SimpleDateFormat format = new SimpleDateFormat(FMT_DATE);
		year.setText(getString(R.string.fmt_mark_date,
				format.format(new Date(tableData.getStart_time()))));
		format.applyPattern(FMT_TIME);
		time.setText(getString(R.string.fmt_mark_time,
				format.format(new Date(tableData.getStart_time()))));
		emoji.setImageResource(MARK_EMOTIONS[tableData.getEmoji()]);
		state.setText(tableData.getState());
		detail.setText(tableData.getDetail());
		String imageIdList = tableData.getUrl(); // comma-separated list
		// Cleared first because onResume runs this again; a null or empty url string leaves the
		// grid empty, while "a,b" gives two images.
		mUrls.clear();
		if (imageIdList != null && !imageIdList.equals("")) {
			String[] urls = imageIdList.split(",");
			for (int i = 0; i < urls.length; i++) { // convert images array to grid view
				String url = urls[i];
				mUrls.add(url);
			}
		}

		mImageAdapter = new ChosenImageAdapter(this, mUrls);
		mImages.setAdapter(mImageAdapter);

		// register event
		mImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewHeartDetail.this, ImagePagerActivity.class);
				intent.putExtra("data",mUrls.toArray(new String[mUrls.size()]));
				intent.putExtra("index",position);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.delete://删除该记录之后，从这个界面返回到上个界面
			// Records are deleted by their start time, not by table_id.
			TableDataUtil.deleteData(NewHeartDetail.this,tableData.getStart_time());
			finish();
			break;
		case R.id.iv_action_right:
			// isShown also requires the parent views to be visible; the box itself only toggles
			// between GONE and VISIBLE.
			if(window.isShown()){
				window.setVisibility(View.GONE);
			}else{
				window.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.edit:
			Intent intent = new Intent(this,NewHeartRateEditActivity.class);
			intent.putExtra("do", "edit");
			intent.putExtra("tabledata", tableData);
			startActivity(intent);
			break;
		}
	}
}
