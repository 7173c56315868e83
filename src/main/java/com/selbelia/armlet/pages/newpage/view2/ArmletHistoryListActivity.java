/*
 * Lists the current user's history grouped by month, using data loaded once in onCreate from
 * ArmletTableDataUtil.getArmletRecordTotalMonth for ArmletUserActivity.getUserID(). The t1 and t3
 * tabs only change the switch background and text colors, and the list contents stay the same.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.newpage.view2.adapter.ArmletHistoryItem1Adapter;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletTableDataUtil;

/**
 * 历史记录列表页面
 */
public class ArmletHistoryListActivity extends BaseActivity implements View.OnClickListener{

    private TextView back,t1,t3;
    private LinearLayout checkline;
    private ListView listview;
    private ArmletHistoryItem1Adapter armletHistoryItem1Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armlet_history_list);
        listview =(ListView) findViewById(R.id.listview);
        checkline =(LinearLayout) findViewById(R.id.checkline);
        t1 =(TextView) findViewById(R.id.t1);
        t1.setOnClickListener(this);
        t3 =(TextView) findViewById(R.id.t3);
        t3.setOnClickListener(this);
        back =(TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        // The adapter is built only here, so returning to this page through onResume does not
        // reload the months.
        armletHistoryItem1Adapter =new ArmletHistoryItem1Adapter(ArmletHistoryListActivity.this, ArmletTableDataUtil.getArmletRecordTotalMonth(this,ArmletUserActivity.getUserID()));
        listview.setAdapter(armletHistoryItem1Adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.t1:
                // Marks t1 as selected with white text; t3 gets the unselected color.
                checkline.setBackgroundResource(R.drawable.checkedbg);
                t1.setTextColor(Color.parseColor("#ffffff"));
                t3.setTextColor(Color.parseColor("#6fa2d2"));
                break;
            case R.id.t3:
                // Mirror of the t1 case with the second background and the colors swapped.
                checkline.setBackgroundResource(R.drawable.checkedbg2);
                t1.setTextColor(Color.parseColor("#6fa2d2"));
                t3.setTextColor(Color.parseColor("#ffffff"));
                break;
        }
    }
}
