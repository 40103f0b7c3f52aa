/*
 * Builds a ViewPager with one ImageView page per banner entry. Each page is created when the pager
 * asks for it, loaded through GlideUtils and cropped to fill. A page is added to the container
 * when instantiated and removed when destroyed. The ImageView itself is the key object returned
 * for each page, which is why isViewFromObject compares by identity.
 */
package com.melbevik.baseshop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.bean.Flowbean;
import com.melbevik.baseshop.utils.GlideUtils;

import java.util.List;

/**
 * Home banner: the banner images, one page each.
 */
public class FlowFragment extends Fragment {
    /**
     * Only set by the two-argument constructor. When the framework recreates the fragment through
     * the empty constructor, it stays null.
     */
    private List<Flowbean> list;

    public FlowFragment() {
    }

    public FlowFragment(List<Flowbean> list, Context context) {
        this.list = list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.layout_fragment_flow, container, false);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list counts as zero pages, so a fragment without banner data shows an
                // empty pager instead of throwing.
                return list == null ? 0 : list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // position is always below getCount, so list is non-null here and the index is in
                // range.
                GlideUtils.openMainFlow(container.getContext(), list.get(position).getImg(), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return viewPager;
    }
}
