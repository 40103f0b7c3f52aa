/*
 * Shows the withdrawable amount passed in the "ktx" double extra, with a currency sign in front.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;

public class ApplyPutWardActivity extends BaseActivity {
    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_apply_put_ward);
    }

    @Override
    protected void initView() {
        setTopBarTitle("申请提现");
        double ktx = getIntent().getDoubleExtra("ktx", 0);
       TextView ketixian = findViewById(R.id.id_apply_ketixian_num);
       // The double is joined as a string. For example, 12.5 shows "¥12.5", and a missing extra
       // gives 0, which shows "¥0.0".
       ketixian.setText("¥"+ktx);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }
}
