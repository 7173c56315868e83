/*
 * Lists stored history records and opens a detail screen for the tapped one. initAdapter loads the
 * records through TableDataUtil and binds a HistoryNewAdapter. onResume reloads them so that
 * changes made on other screens show up on return. A tap picks the destination by record type and
 * passes the record itself as the "data" extra.
 */
package com.selbelia.armlet.pages.newpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.newpage.db.TableData;
import com.selbelia.armlet.pages.newpage.db.TableDataUtil;
import com.selbelia.armlet.pages.newpage.view.TemperatureRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:历史数据查看
 */

public class HistoryNewActivity extends Activity {
    /**
     * Records looked up by tap position; replaced on each load.
     */
    private List<TableData> lists = new ArrayList<TableData>();

    private ListView listView;
    private HistoryNewAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history);
        //init view
        listView = (ListView) findViewById(R.id.listview);

        initAdapter();
        TextView view = (TextView) findViewById(R.id.back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display loads the data a second
        // time.
        lists = TableDataUtil.getTableData(this);
        historyAdapter.setNewDatas(TableDataUtil.getTableData(this));
        historyAdapter.notifyDataSetChanged();

    }

    private void initAdapter() {
        //init data
        lists = TableDataUtil.getTableData(this);
        historyAdapter = new HistoryNewAdapter(HistoryNewActivity.this,
                lists);
        listView.setAdapter(historyAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes lists, which must hold the records in the same order the
                // adapter shows them.
                TableData tableData = lists.get(position);
                Intent intent = null;
                // Types 1 and 2 also get the record id as "id"; type 3 gets only the record.
                if (tableData.getType() == 1) {
                    intent = new Intent(HistoryNewActivity.this, NewTempDetail.class);
                    intent.putExtra("id", tableData.getId());

                } else if (tableData.getType() == 2) {
                    intent = new Intent(HistoryNewActivity.this, NewHeartDetail.class);
                    intent.putExtra("id", tableData.getId());

                } else if (tableData.getType() == 3) {
                    intent = new Intent(HistoryNewActivity.this, TemperatureRecord.class);
                }
                // 其他类型没有详情页
                if (intent == null) {
                    return;
                }
                // Passing the record as an extra requires TableData to be Serializable or
                // Parcelable.
                intent.putExtra("data",tableData);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
