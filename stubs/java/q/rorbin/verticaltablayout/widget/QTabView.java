// Stands in for VerticalTabLayout's QTabView: a tab showing its title in the normal or the selected colour.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class QTabView extends TabView {
    private final TextView mTitleView;
    private TabTitle mTitle = new TabTitle.Builder().build();
    private boolean mChecked;

    public QTabView(Context context) {
        super(context);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(pad / 2, pad, pad / 2, pad);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setChecked(false);
    }

    @Override
    public QTabView setTitle(TabTitle title) {
        mTitle = title;
        mTitleView.setText(title.content);
        setChecked(mChecked);
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        mTitleView.setTextColor(checked ? mTitle.colorSelected : mTitle.colorNormal);
        setBackgroundColor(checked ? Color.WHITE : Color.TRANSPARENT);
    }
}
