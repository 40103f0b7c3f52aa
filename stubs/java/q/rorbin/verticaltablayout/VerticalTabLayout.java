// Stands in for VerticalTabLayout: a vertical, scrollable column of tabs, one of them selected.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.widget.TabView;

public class VerticalTabLayout extends ScrollView {
    private final LinearLayout mTabStrip;
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private int mSelected;

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Appends a tab; the first one added starts selected. */
    public void addTab(TabView tab) {
        tab.setChecked(mTabStrip.getChildCount() == mSelected);
        mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(mTabStrip.indexOfChild(v));
            }
        });
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    /** Selects the tab at position and tells the listeners (reselected when it already was). */
    public void setTabSelected(int position) {
        boolean reselected = position == mSelected;
        mSelected = position;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TabView) mTabStrip.getChildAt(i)).setChecked(i == position);
        }
        TabView tab = (TabView) mTabStrip.getChildAt(position);
        for (OnTabSelectedListener listener : mListeners) {
            if (reselected) listener.onTabReselected(tab, position);
            else listener.onTabSelected(tab, position);
        }
    }
}
