/*
 * An activity that shows one stored temperature session, received as the TableData extra "data".
 * It draws a curve of the session's samples, shows its start time and duration, and lists its
 * child records read through TableDataUtil. onCreate must read tableData before _createData and
 * the header lines use it. Tapping a curve dot opens NewMarkDataEditActivity for that sample, and
 * tapping a list row opens NewTempDetail. The more button toggles an options panel, and delete
 * removes the session and closes the screen. onResume reloads the child records, so changes made
 * in the opened screens show on return.
 */
package com.selbelia.armlet.pages.newpage.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.newpage.HistoryNewAdapter;
import com.selbelia.armlet.pages.newpage.NewMarkDataEditActivity;
import com.selbelia.armlet.pages.newpage.NewTempDetail;
import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.pages.newpage.db.TableData;
import com.selbelia.armlet.pages.newpage.db.TableDataUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TemperatureRecord extends Activity implements View.OnClickListener {
    private ImageView back;
    private CurveChart mCurveChart;
    /**
     * Child records behind the list; the row click handler reads this field, which is why onResume
     * reassigns it.
     */
    private List<TableData> lists = new ArrayList<>();

    private ImageView more;
    private TableData tableData;
    private ArrayList<CurveInfoBIN> plist;
    private LinearLayout window;
    private TextView textView, textView2;
    private ListView listView;
    private HistoryNewAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_temperaturerecord);
        mCurveChart = (CurveChart) findViewById(R.id.mCurveChart);
        mCurveChart.setmDotClickListener(new DotClickListener() {

            @Override
            public void onDotClick(int position) {
                Intent intent = new Intent(TemperatureRecord.this, NewMarkDataEditActivity.class);
                // Sends the raw stored integer at the tapped index of the comma-separated temp
                // string, not the formatted value drawn on the chart. The index, an "add" mode and
                // the whole session are sent with it.
                intent.putExtra("temp", Integer.parseInt(tableData.getTemp().split(",")[position]));
                intent.putExtra("position", position);
                intent.putExtra("do", "add");
                intent.putExtra("tabledata", tableData);
                startActivity(intent);
            }
        });
        tableData = (TableData) getIntent().getSerializableExtra("data");
        _createData();
        mCurveChart.setData(plist);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView = (TextView) findViewById(R.id.year);
        textView.setText(Utils.getTime2(tableData.getStart_time()));
        textView2 = (TextView) findViewById(R.id.time);
        // The duration is the end time minus the start time, formatted by Utils.getTime4.
        textView2.setText(Utils.getTime4(tableData.getEnd_time() - tableData.getStart_time()));

        listView = (ListView) findViewById(R.id.listview);
        lists = TableDataUtil.getChildRecord(this, tableData.getId());
        historyAdapter = new HistoryNewAdapter(this, lists);
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TableData tableData = lists.get(position);
                Intent intent = new Intent(TemperatureRecord.this, NewTempDetail.class);
                intent.putExtra("id", tableData.getId());
                intent.putExtra("data", tableData);
                startActivity(intent);
            }
        });
        more = (ImageView) findViewById(R.id.more);
        more.setOnClickListener(this);
        window = (LinearLayout) findViewById(R.id.window);
        findViewById(R.id.delete).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the records are queried again on first display.
        // The adapter receives a separate query result from the one stored in lists.
        lists = TableDataUtil.getChildRecord(this, tableData.getId());
        historyAdapter.setNewDatas(TableDataUtil.getChildRecord(this, tableData.getId()));
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the comma-separated temp string into chart points. Every piece goes through parseInt,
     * so the string must hold only integers; an empty string still splits into one empty piece,
     * which does not parse.
     */
    void _createData() {
        String[] sarray = tableData.getTemp().split(",");
        String[] temper;
        int size = sarray.length;
        plist = new ArrayList<CurveInfoBIN>();

        // In UTC, the running millisecond count formats as elapsed time: sample 25 sits at 75000
        // ms and is shown as "01:15". The format has no hour field, so the label starts again at
        // "00:00" after 60 minutes.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        long currentTime = 0;
        // one sample every 3 seconds; stored values are tenths of a degree
        for (int i = 0; i < size; i++) {

            CurveInfoBIN info = new CurveInfoBIN();
            info.setTimestamp(formatter.format(new Date(currentTime)));
            // A stored 365 becomes 36.5f. The label joins the two returned parts with a dot and
            // keeps only the first character of the second part, so one decimal digit is shown and
            // that part must not be empty.
            temper = TemperatureSplitUtil.splitTemperatureInto2Str(Integer.parseInt(sarray[i]) / (float) 10.0);
            info.setTemperature(temper[0] + "." + temper[1].substring(0, 1));
            plist.add(info);
            currentTime += 3000;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // Deletion is keyed by the session's start time, not by its id.
                TableDataUtil.deleteData(this, tableData.getStart_time());
                finish();
                break;
            case R.id.more:
                // isShown is false while the panel or any of its ancestors is hidden, so a hidden
                // panel is made visible and a visible one is removed from layout with GONE.
                if (window.isShown())
                    window.setVisibility(View.GONE);
                else
                    window.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

}
