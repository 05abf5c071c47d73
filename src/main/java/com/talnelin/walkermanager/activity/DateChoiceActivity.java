/*
 * Lets the user choose a date range on a calendar and returns it to the caller as yyyy-MM-dd
 * strings. The integer extra "DataCode" sets how far back the calendar reaches, whether tomorrow
 * can be picked, and whether a 31-day cap applies. An incoming range is preselected; if there is
 * none, today is selected. initData must run before initListeners, because the confirm view that
 * the listener uses is looked up in initData.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.frame.walker.calendar.CalendarPickerView;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 说 明: 选择日期
 */
public class DateChoiceActivity extends FBaseActivity {
    /**
     * The "DataCode" extra chooses the calendar's earliest date and special rules for values 1 to
     * 5; -1 when absent, which falls to the six-month default.
     */
    private int dataCode;
    private String beginTime;
    private String endTime;
    private TextView titleView,confirmView;
    private CalendarPickerView calendarView;

    @Override
    protected void initViews() {
        beginTime=getIntent().getStringExtra("beginTime");
        endTime=getIntent().getStringExtra("endTime");
        dataCode=getIntent().getIntExtra("DataCode",-1);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_datechoice);
        titleView= (TextView) findViewById(R.id.title_center_tv);
        titleView.setText("\u65e5\u671f\u9009\u62e9");
        confirmView= (TextView) findViewById(R.id.title_right_tv);
        confirmView.setText("\u786e\u5b9a");
        confirmView.setVisibility(View.VISIBLE);
        calendarView= (CalendarPickerView) findViewById(R.id.datechoice_cpv);
        setupCalendar();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Date> selectDates=calendarView.getSelectedDates();  //传入日历的最早时间至最晚时间的时间列表
                // The first and last selected dates are the two ends of the range.
                int days= DateUtils.daysBetween(selectDates.get(0).getTime(),selectDates.get(selectDates.size()-1).getTime());
                // The cap applies only when dataCode is 3 and the negated day count is above 31;
                // for example, a count of -32 gives 32 and is rejected.
                if(dataCode==3&&-days>31){  //绩效统计如果超出三十一天则不让选择
                    CommonUtils.showToast(DateChoiceActivity.this,"\u6700\u591a\u53ef\u9009\u62e931\u5929");
                }else{//保存选择的时间
                    Intent intent=new Intent();
                    intent.putExtra("beginTime", DateUtils.formatDate(selectDates.get(0), "yyyy-MM-dd"));  //开始日期
                    intent.putExtra("endTime", DateUtils.formatDate(selectDates.get(selectDates.size()-1), "yyyy-MM-dd"));
                    // Result code 51 carries both ends of the range, formatted as yyyy-MM-dd.
                    setResult(51, intent);
                    finish();
                }


            }
        });
    }

    /**
     * 根据不同的入口页面,显示不同的日历控件
     */
    private void setupCalendar(){
        Calendar minCaldear = Calendar.getInstance();
        // Going back 6 days makes a 7-day window that includes today; if today is the 10th, the
        // earliest date is the 4th.
        if(dataCode==1){ //轨迹绘制限制7天左右
            minCaldear.add(Calendar.DAY_OF_YEAR, -6);// 7天-1
        }else if(dataCode==2){ //分段查询限制61天左右
            minCaldear.add(Calendar.DAY_OF_YEAR, -60);// 61天-1
        }else if(dataCode==5){ //超区件统计60天左右
            minCaldear.add(Calendar.DAY_OF_YEAR, -59);// 60天-1
        }else if(dataCode==3){ //绩效统计从2017-03-07开始
            // Codes 3 and 4 use a fixed start date instead of a window relative to today.
            minCaldear.setTime(DateUtils.parseDate("2017-03-07", "yyyy-MM-dd"));
        }else if(dataCode==4){
            minCaldear.setTime(DateUtils.parseDate("2017-03-01", "yyyy-MM-dd"));
        }else{ //其余的限制到半年前
            minCaldear.add(Calendar.MONTH, -6);// 6月
        }
        Calendar dateCalendar = Calendar.getInstance();
        // Only code 5 lets tomorrow be chosen; adding 0 days keeps today as the last date for
        // every other code.
        if(dataCode == 5) {
            dateCalendar.add(Calendar.DATE, 1);
        }else {
            dateCalendar.add(Calendar.DATE, 0);
        }
        Calendar cals=Calendar.getInstance();
        // 指定那些日期是已经被选中
        List<Date> selectedDates = new ArrayList<Date>();
        // Both extras must be present to preselect the incoming range; otherwise today is used for
        // both ends.
        if (beginTime != null && endTime!=null) {
            //获取传入值,限定列表只传入两个时间值第一个是最早时间，第二个是最晚时间
            selectedDates.add(parseDate(beginTime));
            selectedDates.add(parseDate(endTime));
            //取了至指定日期范围的日期控件
            CalendarPickerView.FluentInitializer dateSelectRange = calendarView.init(minCaldear.getTime(),dateCalendar.getTime());
            dateSelectRange.inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectedDates);  //最终将设置好的日期集合传到日期控件
            // For code 5 the mode is switched to single selection after the range has been
            // applied.
            if(dataCode==5){ //超区件统计只能单选
                dateSelectRange.inMode(CalendarPickerView.SelectionMode.SINGLE);
            }
        }else{
            //表示使用默认日期
            cals.add(Calendar.DATE, 0);
            selectedDates.add(cals.getTime());// 开始时间
            cals.add(Calendar.DATE, 0);
            selectedDates.add(cals.getTime());// 结束时间

            CalendarPickerView.FluentInitializer dateSelectRange = calendarView.init(minCaldear.getTime(), dateCalendar.getTime()) ;
            dateSelectRange.inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectedDates);
            // This moves the calendar to its last entry, so the end of the range near today is in
            // view.
            calendarView.setSelection(calendarView.getCount()-1);
        }

    }
    //将String转成日期值
    private Date parseDate(String dt){
        // A string that cannot be parsed prints a stack trace and returns null.
        SimpleDateFormat simpDate = new SimpleDateFormat("yyyy-MM-dd");
        Date dt2 = null;
        try{
            dt2 = simpDate.parse(dt);
        }catch(ParseException pe){
            pe.printStackTrace();
        }
        return dt2;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "\u65e5\u671f\u9009\u62e9");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "\u65e5\u671f\u9009\u62e9");
    }
}
