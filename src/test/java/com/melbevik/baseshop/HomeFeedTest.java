package com.melbevik.baseshop;

import android.support.v7.widget.RecyclerView;

import com.melbevik.baseshop.mainactivity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class HomeFeedTest extends ShopTestBase {
    @Test
    public void homeShowsGoodsFromTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.main_id_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
