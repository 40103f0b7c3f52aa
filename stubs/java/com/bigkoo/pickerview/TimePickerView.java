// Stands in for Android-PickerView 3.x TimePickerView: a year-month-day dialog (DatePicker) that hands the picked Date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePickerView {

    private final Builder builder;
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /** The day the picker opens on. */
    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        final DatePicker picker = new DatePicker(builder.context);
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        new AlertDialog.Builder(builder.context)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Date picked = new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()).getTime();
                        builder.listener.onTimeSelect(picked, null);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface OnTimeSelectListener {
        /** v is null: show() takes no view. */
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Flags {year, month, day, hour, minute, second}: the dialog picks year, month and day, the only type the app asks for. */
        public Builder setType(boolean[] type) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
