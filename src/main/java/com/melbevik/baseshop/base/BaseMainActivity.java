package com.melbevik.baseshop.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.mainactivity.CarShopActivity;
import com.melbevik.baseshop.mainactivity.MainActivity;
import com.melbevik.baseshop.mainactivity.SortActivity;
import com.melbevik.baseshop.mainactivity.UserActivity;

/**
 * Shell of the four tab screens: a content frame that setActivityLayout fills and the bottom tab bar.
 */
public class BaseMainActivity extends AppCompatActivity {
    protected RadioButton mainBaseMainButton, mainBaseSortButton, mainBaseCarButton, mainBaseUserButton;

    /**
     * Subclasses override onClick(View) without super, so the tabs have their own listener. It acts on
     * clicks only: each screen re-checks its own tab in onResume, which must not open anything.
     */
    private final View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than the sort, car and user buttons leads to MainActivity.
            Class<?> cls = v == mainBaseSortButton ? SortActivity.class
                    : v == mainBaseCarButton ? CarShopActivity.class
                    : v == mainBaseUserButton ? UserActivity.class : MainActivity.class;
            // Tapping the tab of the screen already showing opens nothing.
            if (cls != BaseMainActivity.this.getClass()) {
                // An open tab screen is brought back as it was instead of being created again.
                startActivity(new Intent(BaseMainActivity.this, cls).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shell layout is set first, and subclasses add their content into it with
        // setActivityLayout.
        setContentView(R.layout.base_main_activity_layout);
        initView();
    }

    /**
     * A subclass overriding this must call super, or the tab buttons stay null and have no
     * listener.
     */
    protected void initView() {
        mainBaseMainButton = (RadioButton) findViewById(R.id.main_base_main_button);
        mainBaseSortButton = (RadioButton) findViewById(R.id.main_base_sort_button);
        mainBaseCarButton = (RadioButton) findViewById(R.id.main_base_car_button);
        mainBaseUserButton = (RadioButton) findViewById(R.id.main_base_user_button);
        mainBaseMainButton.setOnClickListener(tabListener);
        mainBaseSortButton.setOnClickListener(tabListener);
        mainBaseCarButton.setOnClickListener(tabListener);
        mainBaseUserButton.setOnClickListener(tabListener);
    }

    protected void setActivityLayout(int layoutRes) {
        // With attachToRoot true, the layout is added as a child of base_main_content, and the
        // frame's existing children stay.
        getLayoutInflater().inflate(layoutRes, (ViewGroup) findViewById(R.id.base_main_content), true);
    }

    protected void setDarkStatusIcon(boolean dark) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status flag is changed; all other system UI flags are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Transparent status bar with the content drawn under it; initStatueView makes room for it.
     */
    protected void hideSystemStatue() {
        View decor = getWindow().getDecorView();
        // LAYOUT_FULLSCREEN draws content under the status bar, and LAYOUT_STABLE keeps the insets
        // from shifting when bars change.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Pads the view down by the status-bar height (and grows it when its height is fixed).
     */
    protected void initStatueView(int viewId) {
        View view = findViewById(viewId);
        // Example: a 72px status bar turns a top padding of 10 into 82, and a fixed height of 150
        // into 222.
        int h = getStatusBarHeight(this);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + h, view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and left alone; a wrapped view
        // already grows with its padding.
        if (params.height > 0) {
            params.height += h;
        }
    }

    protected void setBarStatusColor(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    protected void setBarWhileTextOrBlackground() {
        getWindow().setStatusBarColor(Color.WHITE);
        setDarkStatusIcon(true);
    }

    protected void startOrtherActivity(Class<?> cls, int enterAnim, int exitAnim) {
        startActivity(new Intent(this, cls));
        // The transition override must come right after startActivity to apply to it.
        overridePendingTransition(enterAnim, exitAnim);
    }

    protected int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
