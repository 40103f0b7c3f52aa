/*
 * Lets the user pick a birth date and returns it to the caller as separate year, month and day
 * strings. initView seeds the three fields from a UserBean passed in the "data" extra and shows
 * them joined with dashes. Tapping the date text opens a year-month-day picker whose callback
 * overwrites the text and all three fields. The confirm button returns the fields as "year",
 * "month" and "day" extras with RESULT_OK and closes the screen.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.UserBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description ${修改生日页面}
 */

public class ChangedBirthdayActivity extends BaseActivity {

    /**
     * Shows the chosen date and also acts as the button that opens the picker.
     */
    private TextView birthTv;
    /**
     * Parts of the birth date that the confirm button sends back; they stay null when no intent or
     * no UserBean was passed and the picker is never used.
     */
    private String year;
    private String month;
    private String day;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.changed_birth_layout);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.xiugaishengri);
        birthTv = (TextView) findViewById(R.id.changed_birth_edittext);
        birthTv.setOnClickListener(this);
        findViewById(R.id.changed_birth_button).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            UserBean userBean = (UserBean) intent.getSerializableExtra("data");
            if (userBean != null) {
                year = userBean.getBirthyear();
                month = userBean.getBirthmonth();
                day = userBean.getBirthday();
                // The joined text is set only when none of the three parts is empty, so a partial
                // date such as "1990--05" is never shown.
                if (!isEmpty(year) && !isEmpty(month) && !isEmpty(day)) {
                    birthTv.setText(year + "-" + month + "-" + day);
                }
            }
        }
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            // Returns whatever the fields hold at this moment, which is the incoming date if the
            // picker was never used.
            case R.id.changed_birth_button:
                Intent intent = new Intent();
                intent.putExtra("year", year);
                intent.putExtra("month", month);
                intent.putExtra("day", day);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.changed_birth_edittext:
                showTimePicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getData() {

    }

    private void showTimePicker() {
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // 这里回调过来的v,就是show()方法里面所添加的 View 参数，如果show的时候没有添加参数，v则为null
                String time = getTime(date);
                birthTv.setText(time);
                year = getTimeY(date);
                month = getTimeM(date);
                day = getTimeD(date);
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        // The picker always opens on today's date, not on the stored birth date.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }


    /**
     * Each helper builds a new SimpleDateFormat and uses the default locale and time zone, so the
     * day shown can depend on the device settings.
     */
    private String getTimeY(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(date);
    }

    private String getTimeM(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("MM");
        return format.format(date);
    }

    private String getTimeD(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("dd");
        return format.format(date);
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
