/*
 * Drives the product search screen. It asks the server for hot and history keywords, shows them as
 * tappable tags, runs a keyword search and shows the goods in a two-column grid. While the text
 * box is empty, the hot and history panels are shown. A search response swaps them for the sort
 * bar and the results. Sort buttons, the filter popup and tag taps all change shared fields (key,
 * page, pxCode, the is* flags, typeid) and then call search_search again with the last keyword. So
 * every request carries the current sort and filter state, and isLoading decides whether the
 * response replaces or extends the grid.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.BaseRecyclerAdapter;
import com.melbevik.baseshop.adapter.MainAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.base.MyBaseAdapter;
import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.bean.SearchBean;
import com.melbevik.baseshop.bean.TypeBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.melbevik.baseshop.view.GridDividerItemDecoration;
import com.melbevik.baseshop.view.WarpLinearLayout;
import com.melbevik.baseshop.view.XXRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity handles several roles: it watches the search box for text changes, handles the
 * list's refresh and load-more callbacks, and receives clicks from every button through
 * onBaseClick, including the buttons inside the popup.
 */
public class SearchActivity extends BaseActivity implements TextWatcher,XRecyclerView.LoadingListener {
    //隐藏点击的清除,
    private View clear;
    //隐藏点击搜索
    private EditText searchEditText;

    //搜索为空的时候显示搜索热榜和搜索记录
    private View hotSearch;
    private View historySearch;
    private View historyClear;


    //流式布局控件,容纳tab
    private WarpLinearLayout hotTabLinearLayout;
    private WarpLinearLayout historyTabLinearLayout;
    //点击搜索显示的....

    private RadioButton zonghe;
    private RadioButton xiaoliangButton ;
    private RadioButton jiage;
    //价格升降
    private boolean isSheng = false;
    //是否正在加载更多
    private boolean isLoading = false;
    private ImageView jiageIv;
    private View shaixuanContainer;
    private XXRecyclerView recyclerView;
    private RadioButton shaixuanButton;


    /**
     * Grid adapter for goods. search_search either replaces or appends its contents, depending on
     * isLoading.
     */
    private MainAdapter adapter;

    //筛选弹窗
    private PopupWindow popupWindow;
    private ShaiXuanAdapter shaiXuanAdapter;

    private CheckBox topButton1,topButton2,topButton3,topButton4,topButton5,topButton6;
    /**
     * Last parsed search response. The filter popup reads its category list from this, so the
     * popup can only be built after one search has returned.
     */
    private SearchBean searchBean;
    /**
     * Last keyword sent by search_search. Sort buttons, filter confirm and load-more re-run the
     * search with this value rather than reading the text box.
     */
    private String key;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.search_layout);
    }

    @Override
    protected void initView() {
        clear = findViewById(R.id.search_layout_clear);
        View back = findViewById(R.id.search_layout_back);
        View search = findViewById(R.id.search_layout_search);
        onClickListener = new TabOnClickListener();
        /*热门搜索和历史搜索*/
        hotSearch = findViewById(R.id.search_layout_hot_search);
        historySearch = findViewById(R.id.search_layout_history_search);
        historyClear = findViewById(R.id.search_layout_history_clear);
        /*综合....*/
        zonghe = (RadioButton) findViewById(R.id.search_layout_zonghe);
        jiage = (RadioButton) findViewById(R.id.search_layout_jiage);
        jiageIv = (ImageView) findViewById(R.id.search_layout_jiage_iv);
        shaixuanContainer = findViewById(R.id.search_layout_shaixuan_container);
        shaixuanButton = (RadioButton) findViewById(R.id.search_layout_shaixuan);
        shaixuanButton.setOnClickListener(this);
        recyclerView = (XXRecyclerView) findViewById(R.id.search_layout_recyclerview);
        adapter = new MainAdapter();
        recyclerView.setAdapter(adapter);
        // Two goods per row, with a 10-unit white gap drawn by the item decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(10, Color.parseColor("#ffffff")));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        // A header view is added above the goods, so list positions include it.
        View headView = getLayoutInflater().inflate(R.layout.search_layout_headview, null);
        recyclerView.addHeaderView(headView);
        searchEditText = (EditText) findViewById(R.id.search_layout_edittext);
        hotTabLinearLayout = (WarpLinearLayout) findViewById(R.id.search_layout_hot_tab_container);
        historyTabLinearLayout = (WarpLinearLayout) findViewById(R.id.search_layout_history_tab_container);
        hotTabLinearLayout.setGrivate(1);
        historyTabLinearLayout.setGrivate(1);
        searchEditText.addTextChangedListener(this);
        // The search key on the soft keyboard starts a search with the typed text. It returns true
        // only for an empty key, which marks the action as handled and shows a toast instead of
        // searching.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean flag = false;
                if (i == EditorInfo.IME_ACTION_SEARCH){
                    String searchKey = searchEditText.getText().toString();
                    if(TextUtils.isEmpty(searchKey)) {
                        Toast.makeText(SearchActivity.this, "搜索关键词不能为空", Toast.LENGTH_SHORT).show();
                        flag = true;
                    }else{
                        search_search(searchKey);
                    }
                }
                return flag;
            }
        });
        xiaoliangButton = (RadioButton) findViewById(R.id.search_layout_xiaoliang);
        clear.setOnClickListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        zonghe.setOnClickListener(this);
        jiage.setOnClickListener(this);
        xiaoliangButton.setOnClickListener(this);

        // Tapping a goods card opens its detail page in WebViewActivity. The card title is passed
        // as "name" and the built address as "url".
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                GoodsBean item = adapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this,WebViewActivity.class);
                // The id query parameter is always added. userid is appended only when the saved
                // login status is true. For id 42 and a logged-in user 7, the result is
                // DETAILS_SHOP + "&id=42&userid=7".
                String url = Contact.DETAILS_SHOP + "&id=" + item.getId();
                if (PreferenceUtil.getLoginStatue(SearchActivity.this)) {
                    url = url + "&userid=" + PreferenceUtil.getUserId(SearchActivity.this);
                }
                intent.putExtra("name", item.getTitle());
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Sets isLoading before requesting the next page, so the response is appended with addData
     * instead of replacing the list. The flag is cleared again in both response paths.
     */
    @Override
    public void onLoadMore() {
        isLoading = true;
        page = page  + 1;
        search_search(key);
    }
    //弹出筛选框
    private void showPopuShaiXuan() {
        // The popup and its views are built only once, on the first call. The category list is
        // loaded from searchBean at that moment and is not refreshed by later searches.
        if(popupWindow == null){
            shaiXuanAdapter = new ShaiXuanAdapter();
            View inflate = getLayoutInflater().inflate(R.layout.search_popu_item_layout_shaixuan, recyclerView, false);
            //顶部筛选
            topButton1 = (CheckBox) inflate.findViewById(R.id.id_search_shaixuan_topbutton1);
            topButton2 = (CheckBox) inflate.findViewById(R.id.id_search_shaixuan_topbutton2);
            topButton3 = (CheckBox) inflate.findViewById(R.id.id_search_shaixuan_topbutton3);
            topButton4 = (CheckBox) inflate.findViewById(R.id.id_search_shaixuan_topbutton4);
            topButton5 = (CheckBox) inflate.findViewById(R.id.id_search_shaixuan_topbutton5);
            topButton6= (CheckBox) inflate.findViewById(R.id.id_search_shaixuan_topbutton6);
            topButton1.setOnClickListener(this);
            topButton2.setOnClickListener(this);
            topButton3.setOnClickListener(this);
            topButton4.setOnClickListener(this);
            topButton5.setOnClickListener(this);
            topButton6.setOnClickListener(this);
            // Width is 84% of the window. Height fills the space below the sort bar, less the
            // status bar. For a 1080x1920 window with the bar ending at 300 and a 60 status bar:
            // width (int)(907.2) = 907, height 1920 - 300 - 60 = 1560.
            popupWindow = new PopupWindow(inflate, (int) (getWindowWidth() * 0.84f), getWindowHeight() - shaixuanContainer.getBottom() - getStatusBarHeight(this));
            popupWindow.setOutsideTouchable(true);
            inflate.findViewById(R.id.id_search_shaixuan_button_chongzhi).setOnClickListener(this);
            inflate.findViewById(R.id.id_search_shaixuan_button_queren).setOnClickListener(this);
            //listview
            ListView shaixuanListView = (ListView) inflate.findViewById(R.id.id_search_shaixuan_listview);
            shaixuanListView.setAdapter(shaiXuanAdapter);
            shaiXuanAdapter.setData(searchBean.getTypeBeanList());
        }
        // Each call toggles the popup: it closes the popup if it is open and otherwise drops it
        // below the sort bar. The confirm button relies on this to close it.
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }else{
            popupWindow.showAsDropDown(shaixuanContainer,0,0,Gravity.RIGHT);
        }
    }
    /**
     * Reuses the ViewHolder stored as the row's tag. A new ViewHolder stores itself as the tag in
     * its constructor, so later calls for the same view find it.
     */
    ViewHolder getHolder(View convertView){
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if(holder == null){
            holder = new ViewHolder(convertView);
        }
        return holder;
    }


    /**
     * Result page number sent with each search. Load-more increases it by one.
     */
    private int page = 1;
    /**
     * Sort code sent as "px": 0 for the 综合 button, 2 for the 销量 button, and 3 or 4 for the price
     * button, depending on isSheng.
     */
    private int pxCode = 0;
    /**
     * These six flags are 0 or 1, each mirroring one top check box in the filter popup. They are
     * sent unchanged with every search.
     */
    private int isrecommand = 0;
    private int isnew = 0;
    private int ishot = 0;
    private int isdiscount = 0;
    private int issendfree = 0;
    private int istime = 0;
    /**
     * Category id of the checked row in the filter list, sent as "pcate". An empty string means no
     * row is chosen.
     */
    private String typeid = "";
    /**
     * Index of the checked category row. -1 means none, and both the reset button and the row
     * click handler test this value before touching the list.
     */
    private int shaixuanpositionChecked = -1;
    //重置筛选
    private void initShaiXuan(){
        pxCode = 0;
        isrecommand = 0;
        isnew = 0;
        ishot = 0;
        isdiscount = 0;
        issendfree = 0;
        istime = 0;
        typeid = "";
    }
    /**
     * Posts one search using the given keyword and the current page, sort and filter fields. The
     * keyword is stored in key first, so later sort or filter clicks repeat the same query.
     */
    private void search_search(String keyString){
        key = keyString;
        // Every value goes as a string form body parameter. Flags and codes are sent even when
        // they are 0, and typeid is sent even when empty.
        final ANRequest.PostRequestBuilder builder = AndroidNetworking.post(Contact.SEARCH_SHOP)
                .addBodyParameter("key", keyString)
                .addBodyParameter("page", String.valueOf(page))
                .addBodyParameter("px", String.valueOf(pxCode))
                .addBodyParameter("isrecommand", String.valueOf(isrecommand))
                .addBodyParameter("isnew", String.valueOf(isnew))
                .addBodyParameter("ishot", String.valueOf(ishot))
                .addBodyParameter("isdiscount", String.valueOf(isdiscount))
                .addBodyParameter("issendfree", String.valueOf(issendfree))
                .addBodyParameter("istime", String.valueOf(istime))
                .addBodyParameter("istime", String.valueOf(istime))
                .addBodyParameter("pcate", String.valueOf(typeid));
        // A logged-in user's keyword is sent with mid, so the server keeps it in their history.
        if(PreferenceUtil.getLoginStatue(this)){
            builder.addBodyParameter("mid",PreferenceUtil.getUserId(this));
        }
        // The response is parsed by JsonUtil into searchBean. Both branches switch the screen to
        // the results view before filling the grid.
        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.i("搜索结果:"+response.toString());
                //解析
                searchBean = JsonUtil.parseSearchResult(response);

                // If isLoading is set, the new goods are appended (load-more). Otherwise they
                // replace the grid, as they do for a fresh keyword, a sort change or a filter
                // confirm.
                if(isLoading){
                    showSearch(true);
                    adapter.addData(searchBean.getGoodsBeanList());
                }else{
                    showSearch(true);
                    adapter.setData(searchBean.getGoodsBeanList());
                }
                // Cleared after either outcome, so the next non-load-more search replaces the list
                // again.
                isLoading = false;
            }

            @Override
            public void onError(ANError anError) {
                Logg.i("搜索结果anError:"+anError.toString());
                // On a network or server error, the grid and panels are left as they were. Only
                // the flag is cleared and the error is logged.
                isLoading = false;
            }
        });
    }
    /**
     * Every clicked view is routed here by its id. Each sort case unchecks the other two sort
     * buttons, sets pxCode, clears isLoading and searches again with the stored key.
     */
    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()){
            case R.id.search_layout_zonghe:
                //综合...

                jiage.setChecked(false);
                xiaoliangButton.setChecked(false);
                jiageIv.setImageResource(R.mipmap.search_price_icon_press);
                isSheng = false;
                // Choosing 综合 also clears isSheng, so the next price click starts from the
                // isSheng-false state.
                pxCode = 0;

                isLoading  = false;
                search_search(key);
                break;
            case R.id.search_layout_xiaoliang:
                jiage.setChecked(false);
                zonghe.setChecked(false);
                jiageIv.setImageResource(R.mipmap.search_price_icon_press);
                isSheng = false;
                // Choosing 销量 sends sort code 2 and, like 综合, resets the price arrow and isSheng.
                pxCode = 2;
                isLoading  = false;
                search_search(key);
                break;
            case R.id.search_layout_jiage:
                //价格...
                zonghe.setChecked(false);
                xiaoliangButton.setChecked(false);

                // If the price button reads unchecked, isSheng is set to true. Otherwise isSheng
                // flips and the arrow icon follows it. Starting from isSheng false, one click
                // gives true and pxCode 3, and the next click gives false and pxCode 4.
                if(!jiage.isChecked()){
                    jiageIv.setImageResource(R.mipmap.search_price_icon_top);
                    isSheng = true;
                }else{
                    if(isSheng){
                        jiageIv.setImageResource(R.mipmap.search_price_icon_bottom);
                    }else{
                        jiageIv.setImageResource(R.mipmap.search_price_icon_top);
                    }
                    isSheng = !isSheng;
                }
                if(isSheng){
                    pxCode = 3;
                }else{
                    pxCode = 4;
                }
                isLoading  = false;
                search_search(key);
                break;
            case R.id.search_layout_shaixuan:
                showPopuShaiXuan();
                break;
            case R.id.search_layout_clear:
                //清空搜索
                searchEditText.setText("");
                break;
            // The back arrow and this view are the way out of the screen: they close the activity
            // instead of starting a search.
            case R.id.search_layout_back:
            case R.id.search_layout_search:
                finish();
                break;
            case R.id.id_search_shaixuan_button_chongzhi:
                // Reset always clears the filter flags and sort code (initShaiXuan), the checked
                // category row and the six top boxes, so the boxes show what confirm will send.
                if(shaixuanpositionChecked != -1){
                    List<TypeBean> data = shaiXuanAdapter.getData();
                    if(data != null){
                        TypeBean bean = data.get(shaixuanpositionChecked);
                        bean.setChecked(false);
                        shaiXuanAdapter.notifyDataSetChanged();
                    }
                    shaixuanpositionChecked = -1;
                }
                initShaiXuan();
                topButton1.setChecked(false);
                topButton2.setChecked(false);
                topButton3.setChecked(false);
                topButton4.setChecked(false);
                topButton5.setChecked(false);
                topButton6.setChecked(false);
                break;
            // Confirm searches with the stored key and the filter fields as they stand. isLoading
            // is not set here, so the results replace the grid.
            case R.id.id_search_shaixuan_button_queren:
                //查询...

                search_search(key);

                // The popup is open at this point, so this toggle call closes it.
                showPopuShaiXuan();
                break;
            // Each top box only updates its flag. Nothing is requested until the confirm button is
            // pressed.
            case R.id.id_search_shaixuan_topbutton1:
                if(topButton1.isChecked()){
                    isrecommand = 1;
                }else{
                    isrecommand = 0;
                }
                break;
            case R.id.id_search_shaixuan_topbutton2:
                if(topButton2.isChecked()){
                    isnew = 1;
                }else{
                    isnew = 0;
                }
                break;
            case R.id.id_search_shaixuan_topbutton3:
                if(topButton3.isChecked()){
                    ishot = 1;
                }else{
                    ishot = 0;
                }
                break;
            case R.id.id_search_shaixuan_topbutton4:
                if(topButton4.isChecked()){
                    isdiscount = 1;
                }else{
                    isdiscount = 0;
                }
                break;
            case R.id.id_search_shaixuan_topbutton5:
                if(topButton5.isChecked()){
                    issendfree = 1;
                }else{
                    issendfree = 0;
                }
                break;
            //istime
            case R.id.id_search_shaixuan_topbutton6:
                if(topButton6.isChecked()){
                    istime = 1;
                }else{
                    istime = 0;
                }
                break;
        }
    }

    //true是显示搜索结果的(显示的是综合,价格,销量,筛选)
    //false是显示的是热门搜索和历史搜索
    void showSearch(boolean isShow){
        // Switches between the two states of the screen. The sort bar and grid are shown together,
        // and the five hot/history views are hidden together, and the reverse.
        if(isShow){
            shaixuanContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            hotSearch.setVisibility(View.GONE);
            historySearch.setVisibility(View.GONE);
            historyClear.setVisibility(View.GONE);
            hotTabLinearLayout.setVisibility(View.GONE);
            historyTabLinearLayout.setVisibility(View.GONE);
        }else{
            shaixuanContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            hotSearch.setVisibility(View.VISIBLE);
            historySearch.setVisibility(View.VISIBLE);
            historyClear.setVisibility(View.VISIBLE);
            hotTabLinearLayout.setVisibility(View.VISIBLE);
            historyTabLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void getData() {
        getHotOrHistory();
    }
    //热门搜索和历史搜索
    private void getHotOrHistory(){
        // mid is added only for a logged-in user. Without it, the request carries no body
        // parameters.
        ANRequest.PostRequestBuilder post = AndroidNetworking.post(Contact.SEARCH_SHOP_HOT_HISTORY);
        if(PreferenceUtil.getLoginStatue(this)){
            post.addBodyParameter("mid",PreferenceUtil.getUserId(this));
        }
        post.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.i("热门搜索和搜索记录:"+response.toString());
                try {
                    // The response must hold a "data" object with both a "lishi" and a "remen"
                    // array. If either is missing, the JSONException skips both tag containers, so
                    // neither is filled.
                    JSONObject data = response.getJSONObject("data");
                    JSONArray lishi = data.getJSONArray("lishi");
                    JSONArray remen = data.getJSONArray("remen");
                    List<String> lishiList = parseHotOrHistory(lishi);
                    List<String> remenList = parseHotOrHistory(remen);
                    initHotSearchTabContainer(remenList);
                    initHistorySearchTabContainer(lishiList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ANError anError) {
                Logg.i("热门搜索和搜索记录anError:"+anError.toString());
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Emptying the box hides the clear button and brings back the hot and history panels.
        // Typing text does not show results until a search response arrives.
        if(charSequence.length() == 0){
            clear.setVisibility(View.GONE);
            showSearch(false);
        }else{
            clear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition is applied on every close, whether it comes from the back arrow or
        // the search view.
        overridePendingTransition(R.anim.activity_alpha_in_anim, R.anim.activity_alpha_out_anim);
    }
    /**
     * Reads each array element with getString. An element that throws is logged and skipped, so
     * the list can be shorter than the array.
     */
    private List<String> parseHotOrHistory(JSONArray array){
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                String string = array.getString(i);
                list.add(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Rebuilds the hot tag area from the list, one inflated search_tab_item per keyword. Each tag
     * has a light grey rounded background and 9sp text, and is wired to the shared tag click
     * listener.
     */
    private void initHotSearchTabContainer(List<String> data){
        if(data != null){
            hotTabLinearLayout.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(Color.parseColor("#f4f4f4"));
                drawable.setCornerRadius(3);
                View inflate = getLayoutInflater().inflate(R.layout.search_tab_item, hotTabLinearLayout, false);
                TextView textView = (TextView) inflate.findViewById(R.id.search_tab_item_tv);
                textView.setOnClickListener(onClickListener);
                textView.setText(data.get(i));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                textView.setBackground(drawable);
                hotTabLinearLayout.addView(inflate);
            }
        }
    }
    /**
     * Fills the history tag area in the same way as the hot tags. A null list leaves the previous
     * tags in place, because removeAllViews is skipped.
     */
    private void initHistorySearchTabContainer(List<String> data){
        if(data != null){
            historyTabLinearLayout.removeAllViews();
            String[] tabs = getResources().getStringArray(R.array.search_tab_colors);
            int length = tabs.length;
            String[] strokeColors = getResources().getStringArray(R.array.search_tab_stroke_colors);
            int length1 = strokeColors.length;
            for (int i = 0; i < data.size(); i++) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(Color.parseColor("#f4f4f4"));
                drawable.setCornerRadius(3);
                View inflate = getLayoutInflater().inflate(R.layout.search_tab_item, historyTabLinearLayout, false);
                TextView textView = (TextView) inflate.findViewById(R.id.search_tab_item_tv);
                textView.setOnClickListener(onClickListener);
                textView.setText(data.get(i));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                textView.setBackground(drawable);
                historyTabLinearLayout.addView(inflate);
            }
        }
    }
    private TabOnClickListener onClickListener;
    /**
     * A single listener instance is shared by all hot and history tags.
     */
    class TabOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Clicks on a tag search with its trimmed text. The search box itself is not changed.
            TextView textView = (TextView) view;
            String trim = textView.getText().toString().trim();
            search_search(trim);

        }
    }
    /**
     * Adapter for the category rows in the filter popup. The checked state comes from each
     * TypeBean, so changing a bean and notifying redraws the rows.
     */
    class ShaiXuanAdapter extends MyBaseAdapter<TypeBean> {
        @Override
        protected View getItemView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_popu_item_item, null);
            }
            // The row's click listener is told its current index on every bind, so a recycled row
            // reports the item it now shows.
            ViewHolder holder = getHolder(view);
            TypeBean item = getItem(i);
            holder.onItemClick.setPosition(i);
            holder.radioButton.setChecked(item.isChecked());
            holder.radioButton.setText(item.getName
                    ());
            return view;
        }
    }
    /**
     * Holds the row's radio button and one onItemClick listener, which is attached once when the
     * holder is created.
     */
    class ViewHolder{
        RadioButton radioButton;
        onItemClick onItemClick = new onItemClick();
        ViewHolder(View view){
            radioButton = (RadioButton) view.findViewById(R.id.id_search_popu_item_item_button);
            radioButton.setOnClickListener(onItemClick);
            view.setTag(this);
        }
    }
    /**
     * Keeps single choice across the category rows. It unchecks the previously stored row, checks
     * the clicked one, stores its index and sets typeid from it.
     */
    class onItemClick implements View.OnClickListener{
        int position = -1;
        void setPosition(int position){
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Position stays -1 until the adapter binds the row, and clicks before that are
            // ignored.
            if(position != -1){
                // Clicking the row that is already checked unchecks and re-checks the same bean,
                // so it stays selected.
                if(shaixuanpositionChecked != -1){
                    List<TypeBean> data = shaiXuanAdapter.getData();
                    TypeBean bean = data.get(shaixuanpositionChecked);
                    bean.setChecked(false);
                }
                shaixuanpositionChecked = position;
                List<TypeBean> data = shaiXuanAdapter.getData();
                TypeBean bean = data.get(shaixuanpositionChecked);
                // The chosen category only changes typeid here. It is sent with the next confirm,
                // and reset sets it back to an empty string.
                typeid = bean.getId();
                bean.setChecked(true);
                shaiXuanAdapter.notifyDataSetChanged();
            }
        }
    }
}
