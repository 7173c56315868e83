/*
 * Shows the detail page for one recorded session, whose start time arrives as the "time" intent
 * extra. init_ui sets the title and the start and end times, then calls getTemperature, which
 * reads the session's records, reduces them to at most MAX points and adds them to mDataCollector
 * before that collector is passed to the ArmletPlayWaveView. The bar graph gets ten fixed
 * StateInfo columns from getState with widths from getMin, and the session's events fill a
 * ListView that is given its full height so it lays out inside the ScrollView. onEventMainThread
 * later looks up a label in stateInfos by an event index, and onClick collapses or expands two
 * sections.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.newpage.WaveData;
import com.selbelia.armlet.pages.newpage.view2.adapter.ArmletEventDetailAdapter;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletEventTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletRecordTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletTableDataUtil;
import com.selbelia.armlet.pages.newpage.view2.event.ArmletHistoryEvent;
import com.selbelia.armlet.ui.pager.BarGraphView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 历史记录详情页面
 */
public class ArmletHistoryDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView back,tv_title;
    private LinearLayout chartGraphView,activity_line;
    private ScrollView scrollView;
    private RelativeLayout layout,layout2;
    private BarGraphView mBarGraphView;
    /**
     * Filled only by getState with ten entries; onEventMainThread indexes into it, so indexes must
     * stay in 0..9.
     */
    private List<StateInfo> stateInfos = new ArrayList<StateInfo>();
    private ListView listview;
    /**
     * Holds the temperature points shown by the wave view; getTemperature adds one point per
     * plotted value.
     */
    private WaveData mDataCollector = new WaveData();
    private ArmletPlayWaveView armletView; // 数据显示View
    private TextView textcount,type,time1,time2,time3,time4,time5,time6,starttime,endtime,starttime2,endtime2;
    private ImageView image,image2;
    private ArmletEventDetailAdapter armletEventDetailAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armlet_history_detail);
        init_ui();
    }

    private void init_ui(){
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        back =(TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_title =(TextView) findViewById(R.id.tv_title);
        chartGraphView = (LinearLayout) findViewById(R.id.chart_view);
        mBarGraphView = (BarGraphView) findViewById(R.id.bar_view);
        layout =(RelativeLayout) findViewById(R.id.layout);
        layout.setOnClickListener(this);
        listview =(ListView) findViewById(R.id.listview);
        layout2 =(RelativeLayout) findViewById(R.id.layout2);
        layout2.setOnClickListener(this);
        activity_line =(LinearLayout) findViewById(R.id.activity_line);
        textcount = (TextView) findViewById(R.id.textcount);
        image =(ImageView) findViewById(R.id.image);
        image2 =(ImageView) findViewById(R.id.image2);
        type =(TextView) findViewById(R.id.type);
        time1 =(TextView) findViewById(R.id.time1);
        time2 =(TextView) findViewById(R.id.time2);
        time3 =(TextView) findViewById(R.id.time3);
        time4 =(TextView) findViewById(R.id.time4);
        time5 =(TextView) findViewById(R.id.time5);
        time6 =(TextView) findViewById(R.id.time6);
        starttime =(TextView) findViewById(R.id.starttime);
        endtime =(TextView) findViewById(R.id.endtime);
        starttime2 =(TextView) findViewById(R.id.starttime2);
        endtime2 =(TextView) findViewById(R.id.endtime2);
        Intent intent = getIntent();
        // Falls back to 0 when the extra is missing, which then queries records and events for
        // that start time.
        long time =intent.getLongExtra("time",0);
        // Builds a date pattern of year, month and day, each followed by its localized unit
        // string.
        SimpleDateFormat sFormatyear = new SimpleDateFormat("yyyy"+ getResources().getString(R.string.unit_year) + "MM" + getResources().getString(R.string.unit_month) + "dd" + getResources().getString(R.string.unit_day) );
        tv_title.setText(sFormatyear.format(time));
        // This local long shadows the TextView field time2 for the rest of init_ui; it is the end
        // time returned by getTemperature, or the start time when no records exist.
        long time2 = getTemperature(time);
        SimpleDateFormat sFormat = new SimpleDateFormat("HH:mm");
        starttime.setText(sFormat.format(time));
        starttime2.setText(sFormat.format(time));
        endtime.setText(sFormat.format(time2));
        endtime2.setText(sFormat.format(time2));
        mBarGraphView.setAxisX(900, 10);
        mBarGraphView.setAxisY(300, 7);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams params2 = chartGraphView.getLayoutParams();
        params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The chart takes half the screen height minus 50dp, e.g. a 1920px-high screen at density
        // 3 gives 960 - 150 = 810px.
        int d = dip2px(this,50);
        int v = wm.getDefaultDisplay().getHeight()/2-d;
        params2.height = v;
        chartGraphView.setLayoutParams(params2);
        ViewGroup.LayoutParams params = mBarGraphView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // LayoutParams heights are in pixels, so this is 250px on every density.
        params.height = 250;
        mBarGraphView.setLayoutParams(params);
        // Only matters when the container already holds a child; a new wave view is created and
        // added right after.
        if(chartGraphView.getChildCount()!=0)
            chartGraphView.removeView(armletView);
        armletView = new ArmletPlayWaveView(this);
        chartGraphView.addView(armletView);
        armletView.setmShow(true);
        // mDataCollector must already be filled by getTemperature at this point; the callback does
        // nothing.
        armletView.setData(mDataCollector, 420, 320, new ArmletPlayWaveView.CallBack() {
            @Override
            public void success() {
            }
        });

        // getState appends to stateInfos, so it must run exactly once before the list is handed to
        // the bar graph.
        getState();
        mBarGraphView.setColumnInfoData(stateInfos);
        mBarGraphView.setMinInfo(getMin());
        mBarGraphView.invalidate();
        // Events are matched to this session by its start time.
        List<ArmletEventTableData>  eventlist = ArmletTableDataUtil.getEventDataByStartTime(this, time);
        textcount.setText(eventlist.size()+getResources().getString(R.string.count1));
        armletEventDetailAdapter =new ArmletEventDetailAdapter(this,eventlist);
        listview.setAdapter(armletEventDetailAdapter);
        // Must follow setAdapter, because the height is measured from the adapter's rows.
        setListViewHeightBasedOnChildren(listview);
        // Returns the scroll view to the top after the content has been built.
        scrollView.scrollTo(0,0);
    }

    /**
     * Converts dp to pixels with rounding to nearest, e.g. 50dp at density 2.75 gives 137.5 + 0.5
     * = 138.
     */
    public int dip2px(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);

    }

    /**
     * Takes, for each record, the higher of temperature A and B, and returns the session end time
     * read from the first record of the query result.
     */
    private long getTemperature(long time){
        List<Integer> list = new ArrayList<Integer>();
        List<ArmletRecordTableData> lists = ArmletTableDataUtil.getRecordDataFromTimeToTime(this,time);
        for(ArmletRecordTableData armletRecordTableData : lists) {
            list.add(armletRecordTableData.getTemperatureA()>armletRecordTableData.getTemperatureB()?armletRecordTableData.getTemperatureA():armletRecordTableData.getTemperatureB());
        }
        // Only list is reversed; lists keeps query order, so lists.get(0) below refers to the
        // record that was first before the reversal.
        Collections.reverse(list);
        long endtime = lists.isEmpty() ? time : lists.get(0).getEnd_time();
        // 数据点过多时按时间分段取最大值
        if(list.size()>MAX){
            list.clear();
            long start = time;
            // Integer division, e.g. a span of 3,200,000 ms gives 10,000 ms buckets, bucket i
            // covering start+10,000i to start+10,000(i+1); records after start+MAX*datatime fall
            // into no bucket.
            long datatime = (endtime-start)/MAX;
            for(int i=0;i<MAX;i++)
                list.add(getMaxValue(start+datatime*i,start+datatime*(i+1),lists));
        }
        for(Integer value : list) {
            System.out.println("温度值："+value);
            // Each value is divided by 10 with integer division before plotting, e.g. 374 becomes
            // 37.
            mDataCollector.addData(value / 10);
        }
        return endtime;
    }

    /**
     * Scans every record on each call and returns the largest max(A, B) whose record time lies in
     * the inclusive range; a record on a shared boundary counts in both neighbouring buckets.
     */
    private int getMaxValue(long starttime, long endtime,List<ArmletRecordTableData> recordlist) {
        // Starting at 0 means an empty bucket, or one with only negative values, yields 0.
        int res = 0 ;
        List<Integer> values = new ArrayList<Integer>();
        for(int i=0;i<recordlist.size();i++){
            if(recordlist.get(i).getRecord_time()>=starttime&&recordlist.get(i).getRecord_time()<=endtime)
                values.add(recordlist.get(i).getTemperatureA()>recordlist.get(i).getTemperatureB()?recordlist.get(i).getTemperatureA():recordlist.get(i).getTemperatureB());
        }
        for(int i=0;i<values.size();i++)
            if(values.get(i)>res)
                res = values.get(i);
        return res;
    }

    /**
     * Builds ten columns in a fixed order, each with height 350, two colors as ARGB ints, a
     * localized label and time 0; the order lines up with the ten widths from getMin.
     */
    private void getState() {
            StateInfo stateInfo = new StateInfo(350, -10530144, -12767358, getResources().getString(R.string.deep_sleep), 0);
            StateInfo stateInfo2 = new StateInfo(350, -7832382, -9609546, getResources().getString(R.string.low_sleep), 0);
            StateInfo stateInfo3 = new StateInfo(350, -7096855, -11239744, getResources().getString(R.string.close), 0);
            StateInfo stateInfo4 = new StateInfo(350, -7088921, -13147744, getResources().getString(R.string.activity), 0);
            StateInfo stateInfo5 = new StateInfo(350, -7804983, -13388148, getResources().getString(R.string.walk), 0);

            StateInfo stateInfo6 = new StateInfo(350, -283283, -2328537, getResources().getString(R.string.run), 0);

            StateInfo stateInfo7 = new StateInfo(350, -7088921, -13147744, getResources().getString(R.string.activity), 0);
            StateInfo stateInfo8 = new StateInfo(350, -283283, -2328537, getResources().getString(R.string.run), 0);
            StateInfo stateInfo9 = new StateInfo(350, -7832382, -9609546, getResources().getString(R.string.low_sleep), 0);
            StateInfo stateInfo10 = new StateInfo(350, -10530144, -12767358, getResources().getString(R.string.deep_sleep), 0);

            stateInfos.add(stateInfo);
            stateInfos.add(stateInfo2);
            stateInfos.add(stateInfo3);
            stateInfos.add(stateInfo4);
            stateInfos.add(stateInfo5);
            stateInfos.add(stateInfo6);
            stateInfos.add(stateInfo7);
            stateInfos.add(stateInfo8);
            stateInfos.add(stateInfo9);
            stateInfos.add(stateInfo10);
    }

    public void onEventMainThread( ArmletHistoryEvent event) {
        // Shows the label of the column at the event's index followed by its time, which getState
        // sets to 0; an index outside 0..9 throws.
        type.setText(stateInfos.get(event.getIndex()).getContent()+stateInfos.get(event.getIndex()).getTime());
    }

    /**
     * The first nine entries get 144 each and the last gets 1440 minus their sum, 1440 - 1296 =
     * 144, so all ten widths come out equal and sum to 1440.
     */
    private int [] getMin(){
        int count = 1440;
        int[] arr = new int[10];
        int temp = 0;
        for(int i=0;i<arr.length;i++){
            if(i==arr.length-1){
                arr[i] = count - temp;
            }else{
                arr[i] = 144;
                temp+=arr[i];
            }
        }
        return arr;
    }

    private void test(){
        for(int i=0;i<49;i++){
            // Math.random()*5 truncated gives 0 to 4, so each value lies from 370 to 374.
            int temperature = (int) (Math.random()*5)+370; //随机生成370-374间的温度
            mDataCollector.addData(temperature);
        }
    }

    /**
     * 返回正确显示listview高度的方法
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the height is left as it is.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView); //计算子项View 的宽高
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0); //统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows, e.g. three 100px rows with 2px dividers give
        // 300 + 2*2 = 304px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.layout2:
                // Each header toggles its section and swaps the arrow image to match the new
                // state.
                if(activity_line.getVisibility()==View.VISIBLE){
                    activity_line.setVisibility(View.GONE);
                    image2.setBackgroundResource(R.drawable.userdown);
                }else{
                    activity_line.setVisibility(View.VISIBLE);
                    image2.setBackgroundResource(R.drawable.userup);
                }
                break;
            case R.id.layout:
                if(listview.getVisibility()==View.VISIBLE){
                    listview.setVisibility(View.GONE);
                    image.setBackgroundResource(R.drawable.userdown);
                }else{
                    listview.setVisibility(View.VISIBLE);
                    image.setBackgroundResource(R.drawable.userup);
                }
                break;
        }
    }

    /**
     * Describes one bar graph column: height, two colors, label text and a time value shown next
     * to the label; toString returns an empty string.
     */
    public static class StateInfo implements Serializable {

        private int height;
        private int color;
        private int color2;
        private String content;
        private int time;

        public StateInfo(int height, int color, int color2,String content,int time){
            this.height = height;
            this.color = color;
            this.color2 = color2;
            this.content = content;
            this.time = time;
        }

        @Override
        public String toString() {
            return "";
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getColor2() {
            return color2;
        }

        public void setColor2(int color2) {
            this.color2 = color2;
        }

    }

    /**
     * Upper bound on the number of temperature points plotted by getTemperature.
     */
    private static final int  MAX =320;
}
