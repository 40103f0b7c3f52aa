/*
 * Runs the shop's home screen: a two-column goods grid under a header of shortcut buttons, a
 * banner image and a flow fragment, filled page by page from the FIRST endpoint. initView builds
 * the views and calls getData, which reruns the app version check and posts the current page;
 * setData replaces the list and header from the parsed MainBean. MyloadMore posts the next page,
 * and addData appends it. Both requests share the page field: a pull refresh resets it to 1, and
 * load more raises it first and lowers it again on failure. Most header buttons and every grid
 * item open other screens, several only when the stored login status is true.
 */
package com.melbevik.baseshop.mainactivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.activity.AgentActivity;
import com.melbevik.baseshop.activity.MainWebViewActivity;
import com.melbevik.baseshop.activity.MessageActivity;
import com.melbevik.baseshop.activity.MiaoshaActivity;
import com.melbevik.baseshop.activity.SearchActivity;
import com.melbevik.baseshop.activity.ShangWuHeZuoActivity;
import com.melbevik.baseshop.activity.SignInActivity;
import com.melbevik.baseshop.activity.TodaySpecialShopActivity;
import com.melbevik.baseshop.activity.WebViewActivity;
import com.melbevik.baseshop.adapter.BaseRecyclerAdapter;
import com.melbevik.baseshop.adapter.MainAdapter;
import com.melbevik.baseshop.base.BaseApplication;
import com.melbevik.baseshop.base.BaseMainActivity;
import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.bean.MainBean;
import com.melbevik.baseshop.bean.UpdateBean;
import com.melbevik.baseshop.fragment.FlowFragment;
import com.melbevik.baseshop.utils.CProgressDialogUtils;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.GsonUtils;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.MyRecyclerViewOnScroll;
import com.melbevik.baseshop.utils.OkGoUpdateHttpUtil;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.melbevik.baseshop.view.GridDividerItemDecoration;
import com.melbevik.baseshop.view.XXRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, header scroll callbacks, the list's refresh and load-more
 * events and grid item clicks, so each of these events comes back into methods of this class.
 */
public class MainActivity extends BaseMainActivity implements View.OnClickListener,
        MyRecyclerViewOnScroll.RecyclerViewOnScrollListener, XRecyclerView.LoadingListener, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Badge icons in the list header, filled with drawables by setData once a page arrives.
     */
    private ImageView badgeMiao;
    private ImageView badgeChou;
    private ImageView badgeSign;
    private XXRecyclerView mRecyclerView;
    private MainAdapter adapter;
    /**
     * Banner image in the header; both setData and addData load the page's image URL into it.
     */
    private ImageView guanggaoImageView;
    private SmartRefreshLayout mSwLayout;
    /**
     * Page number sent with every FIRST request: it starts at 1, onRefresh resets it to 1, and
     * MyloadMore raises it before each request and lowers it again if that request fails, so 3
     * becomes 4 and goes back to 3 on an error.
     */
    private int page = 1;

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the home entry of the bottom bar inherited from BaseMainActivity as checked each
        // time this screen returns to the front; the null check skips this when the base class has
        // not set that button.
        if (mainBaseMainButton != null) {
            mainBaseMainButton.setChecked(true);
        }
    }

    /**
     * Asks the update server whether a newer build exists, sending the installed version code as
     * the ben parameter. The callbacks show a progress dialog around the request, turn the reply
     * into an UpdateAppBean and, when the library reports a new version, show its dialog. getData
     * calls this method, so each pull refresh repeats the check.
     */
    public void updateDiy() {
        Map<String, String> params = new HashMap<>();
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionCode is the integer build number of the installed package, sent as a string, so
        // 12 becomes "12".
        int app_VersionCode = packageInfo.versionCode;
        params.put("ben", app_VersionCode + "");
        // Configures the check with this activity, OkGoUpdateHttpUtil as the HTTP helper, the ben
        // parameter, an error handler that only prints the trace, and the dialog's top image and
        // theme colour; the cancel listener is empty.
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(this)
                //更新地址
                .setHttpManager(new OkGoUpdateHttpUtil())
                .setUpdateUrl(Contont.get_version)
                .setParams(params)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }
                })
                .setTopPic(R.mipmap.top_8)
                .setThemeColor(0xffffac5d)
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean) {
                        //用户点击退出按钮回调(如果是强制更新,该回调不会执行)
                    }
                })
                .setIgnoreDefParams(true)
                .build()
                //检测是否有新版本
                .checkNewApp(new UpdateCallback() {
                     /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        Logg.i("版本更新的json:" + json);
                        // A bean is returned even when parsing fails; it then holds only the
                        // fields set before the exception, because the catch below just prints the
                        // trace.
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            UpdateBean updateBean = GsonUtils.parseJsonToBean(json, UpdateBean.class);

                            String newVersionNum = updateBean.getNew_version();
                            // new_version must be a plain integer string; a value such as "1.2"
                            // throws NumberFormatException, which lands in the catch below.
                            int newVersionCode = Integer.parseInt(newVersionNum);
                            //获取当前app version code
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            int app_VersionCode = packageInfo.versionCode;
                            // Compares build numbers: installed 12 against server 13 sets "Yes",
                            // while server 13 against installed 13, or any lower server number,
                            // sets "no".
                            if (app_VersionCode < newVersionCode) {
                                updateAppBean.setUpdate("Yes");
                            } else {
                                updateAppBean.setUpdate("no");
                            }

                            // A constraint of 0 clears the flag, and any other number, such as 1
                            // or 2, sets it.
                            if (updateBean.getConstraint() == 0) {
                                updateAppBean.setConstraint(false);
                            } else {
                                updateAppBean.setConstraint(true);
                            }
                            // The version string, download URL, prefixed log text and size are
                            // copied from the server reply.
                            updateAppBean
                                    //（必须）新版本号，
                                    .setNewVersion(updateBean.getNew_version())
                                    //（必须）下载地址
                                    .setApkFileUrl(updateBean.getApk_file_url())
                                    .setUpdateLog("版本更新：" + updateBean.getUpdate_log())
                                    //大小，不设置不显示大小，可以不设置
                                    .setTargetSize(updateBean.getTarget_size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return updateAppBean;
                    }

                    /**
                    * 有新版本
                    *
                    * @param updateApp        新版本信息
                    * @param updateAppManager app更新管理器
                    */
                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        /**
                        * 此处可以处理自己的业务,自己实现新版本提示界面
                        */
                        updateAppManager.showDialogFragment();
                    }

                    /**
                     * 网络请求之前
                     */
                    @Override
                    public void onBefore() {
                        // The dialog opens here before the request and closes in onAfter, so it
                        // covers the whole version check.
                        CProgressDialogUtils.showProgressDialog(MainActivity.this);
                    }

                    /**
                     * 网路请求之后
                     */
                    @Override
                    public void onAfter() {
                        CProgressDialogUtils.cancelProgressDialog(MainActivity.this);
                    }

                    /**
                     * 没有新版本
                     */
                    @Override
                    public void noNewApp(String error) {


                    }
                });

    }

    @Override
    protected void initView() {
        super.initView();
        setDarkStatusIcon(false);
        hideSystemStatue();
        // The layout is set before initScrollView, whose findViewById calls search the views it
        // brings in.
        setActivityLayout(R.layout.main_activity_layout);
        initStatueView(R.id.main_base_top_bar);
        initScrollView();

    }


    /**
     * Wires the search and message icons and the back-to-top button, sets the list up as a
     * two-column grid with a header of shortcut buttons, attaches the adapter and then requests
     * the first page. The adapter must exist before getData, because the response handler fills
     * it.
     */
    private void initScrollView() {
        findViewById(R.id.main_topbar_search).setOnClickListener(this);
        findViewById(R.id.search_base_message_iv).setOnClickListener(this);
        mRecyclerView = (XXRecyclerView) findViewById(R.id.main_id_recyclerview);
        ImageView ivTop = (ImageView) findViewById(R.id.iv_top);
        ivTop.setOnClickListener(this);

        mSwLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The refresh layout's load-more gesture drives paging through MyloadMore, the same method
        // that the list's own onLoadMore calls.
        mSwLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                MyloadMore();
            }
        });
        // Two columns, so goods appear two per row below the header.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(10, Color.parseColor("#ffffff"), true));
        // The list's own load-more footer is disabled, so load more comes from the refresh layout
        // set above, while pull refresh still reaches onRefresh through the loading listener.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setLoadingMoreProgressStyle(4);
        //添加头布局
        View headView = getLayoutInflater().inflate(R.layout.main_tab_head_layout, null);
        // The header views are looked up on headView rather than on the activity, because the
        // header layout is inflated on its own and joins the list only at addHeaderView.
        guanggaoImageView = (ImageView) headView.findViewById(R.id.main_tab_head_tab_title_tv);
        badgeSign = (ImageView) headView.findViewById(R.id.iv_badge_sign);
        badgeChou = (ImageView) headView.findViewById(R.id.iv_badge_chou);
        badgeMiao = (ImageView) headView.findViewById(R.id.iv_badge_miao);
        headView.findViewById(R.id.id_main_button_all_type).setOnClickListener(this);
        headView.findViewById(R.id.id_main_button_sign).setOnClickListener(this);
        headView.findViewById(R.id.id_main_button_agent).setOnClickListener(this);
        headView.findViewById(R.id.id_main_button_woshou).setOnClickListener(this);
        headView.findViewById(R.id.id_main_button_game).setOnClickListener(this);
        headView.findViewById(R.id.id_main_button_choujiang).setOnClickListener(this);

        headView.findViewById(R.id.id_main_button_tuangou).setOnClickListener(this);
        headView.findViewById(R.id.id_main_button_jinritejia).setOnClickListener(this);
        headView.findViewById(R.id.id_main_button_miaosha).setOnClickListener(this);


        // The header is added once, here; setData and addData later change its contents but never
        // add or remove the header itself.
        mRecyclerView.addHeaderView(headView);
        // The scroll helper receives the header and this activity as its listener; this activity's
        // four scroll callbacks are all empty.
        new MyRecyclerViewOnScroll(headView, this);

        //适配器
        adapter = new MainAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        //请求数据
        getData();
    }

    /**
     * Loads the goods for the current page, which is 1 at start and after a refresh, and reruns
     * the version check. Both outcomes end the pull-refresh animation, but only a successful reply
     * reaches setData.
     */
    private void getData() {
        updateDiy();


        AndroidNetworking.post(Contact.FIRST)
                .addBodyParameter("page", page + "")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //刷新停止
                        mRecyclerView.refreshComplete();
                        Logg.i("TAG", "首页下拉刷新:" + response.toString());
                        // parseMainJson's result may be null or lack a goods list, in which case
                        // setData leaves the screen as it was.
                        MainBean bean = JsonUtil.parseMainJson(response);
                        setData(bean);
                    }

                    @Override
                    public void onError(ANError anError) {
                        //刷新停止
                        mRecyclerView.refreshComplete();
                        Logg.i("TAG", "首页下拉刷新anError:" + anError.toString());

                    }
                });
    }

    /**
     * Replaces the screen content from a page: it stores the banner URL in the static
     * BaseApplication.guanggao, loads the banner into the header, swaps the adapter's list, builds
     * a new FlowFragment from the flow entries and loads the three badge drawables. Nothing
     * changes unless both the bean and its goods list are present.
     */
    private void setData(MainBean bean) {
        if (bean != null && bean.getGoodsBeanList() != null) {

            BaseApplication.guanggao = bean.getImage();
            GlideUtils.openMainHorizontal(getApplicationContext(), bean.getImage(), guanggaoImageView);


            adapter.setData(bean.getGoodsBeanList());

            FlowFragment flowFragment = new FlowFragment(bean.getFlowbeanList(), this);
            // commitAllowingStateLoss lets the replace go through even when the reply arrives
            // after the activity has saved its state, where a plain commit would throw
            // IllegalStateException; each call replaces the previous FlowFragment in the
            // container.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_tab_head_flow_container, flowFragment).commitAllowingStateLoss();

            // RESOURCE keeps the decoded images in Glide's disk cache, so later refreshes can
            // reload the badges without decoding them again.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(this).load(R.drawable.badge_sign).apply(options).into(badgeSign);
            Glide.with(this).load(R.drawable.badge_chou).apply(options).into(badgeChou);
            Glide.with(this).load(R.drawable.badge_miao).apply(options).into(badgeMiao);
        }
    }

    /**
     * Appends a further page's goods to the adapter and refreshes the banner from that page.
     * Unlike setData, it leaves the flow fragment and the badges alone, and it ignores a null bean
     * or goods list.
     */
    private void addData(MainBean bean) {

        if (bean != null && bean.getGoodsBeanList() != null) {
            BaseApplication.guanggao = bean.getImage();
            GlideUtils.openMainHorizontal(getApplicationContext(), bean.getImage(), guanggaoImageView);
            adapter.addData(bean.getGoodsBeanList());
        }

    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
     * the first press always passes the 2000 ms test in onKeyDown.
     */
    long preMillionTime = 0;


    /**
     * Routes the header shortcuts, the top bar and the back-to-top button. Group buying, lottery,
     * game, today's specials, sign-in, agent and flash sale need the stored login status and
     * otherwise show a toast asking the user to log in; all categories, woshou, search and
     * messages open without it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_main_button_tuangou://团购
                if (PreferenceUtil.getLoginStatue(this)) {
                    // The three web entries share MainWebViewActivity and differ only in their
                    // name and id extras: 2 here, 3 for the lottery and 1 for the game.
                    Intent intent = new Intent(this, MainWebViewActivity.class);
                    intent.putExtra("name", "团购");
                    intent.putExtra("id", 2);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_main_button_choujiang://抽奖
                if (PreferenceUtil.getLoginStatue(this)) {
                    Intent intent = new Intent(this, MainWebViewActivity.class);
                    intent.putExtra("name", "抽奖");
                    intent.putExtra("id", 3);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_main_button_game://游戏
                if (PreferenceUtil.getLoginStatue(this)) {
                    Intent intent = new Intent(this, MainWebViewActivity.class);
                    intent.putExtra("name", "游戏");
                    intent.putExtra("id", 1);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_main_button_all_type://所有分类
                Intent intent = new Intent(this, SortActivity.class);
                startActivity(intent);
                break;
            case R.id.id_main_button_jinritejia://今日特价
                if (PreferenceUtil.getLoginStatue(this)) {
                    Intent intent1 = new Intent(this, TodaySpecialShopActivity.class);
                    startActivity(intent1);
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_main_button_sign://签到
                if (PreferenceUtil.getLoginStatue(this)) {
                    Intent intent1 = new Intent(this, SignInActivity.class);
                    startActivity(intent1);
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_main_button_agent://我要代理
                if (PreferenceUtil.getLoginStatue(this)) {
                    Intent intent1 = new Intent(this, AgentActivity.class);
                    startActivity(intent1);
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_main_button_woshou://我要代售
                Intent intent1 = new Intent(this, ShangWuHeZuoActivity.class);
                startActivity(intent1);
                break;
            case R.id.id_main_button_miaosha://秒杀
                if (PreferenceUtil.getLoginStatue(this)) {
                    startActivity(new Intent(this, MiaoshaActivity.class));
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_top://回到顶部
                // Jumps straight to position 0, the header, without a smooth scroll.
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.main_topbar_search://搜索
                // Opens search with the alpha in and out animations.
                startOrtherActivity(SearchActivity.class, R.anim.activity_alpha_in_anim, R.anim.activity_alpha_out_anim);
                break;
            case R.id.search_base_message_iv://点击消息图标
                Intent messageIntent = new Intent(this, MessageActivity.class);
                startActivity(messageIntent);
                break;
        }
    }


    /**
     * Needs two back presses within 2000 ms to leave. With preMillionTime at 10000, a press at
     * 11000 gives 1000, which is not over 2000, so the default handling runs. A press at 13000
     * gives 3000, so the time is stored, the hint shows and returning true consumes the key. Other
     * keys go straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - preMillionTime > 2000) {
                preMillionTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scroll callbacks from MyRecyclerViewOnScroll; this screen leaves all four empty.
     */
    @Override
    public void onScrollStop() {

    }

    @Override
    public void onAlpha255() {

    }

    @Override
    public void onAlpha0() {

    }

    @Override
    public void onScroll(int alpha) {

    }

    /**
     * Pull refresh starts again from page 1, so getData's reply replaces the list through setData
     * instead of appending to it.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        MyloadMore();
    }

    /**
     * Requests the next page from the same FIRST endpoint and appends it through addData. Success
     * and failure both close the refresh layout's load-more footer, with false marking a failure.
     */
    private void MyloadMore() {
        Log.d("TAG", "加载更多:");
        page++;
        // page was raised just above, so after page 1 this request asks for page 2.
        AndroidNetworking.post(Contact.FIRST)
                .addBodyParameter("page", page + "")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //刷新停止
                        mSwLayout.finishLoadMore(true);
                        Log.d("TAG", "首页加载更多:" + response.toString());
                        MainBean bean = JsonUtil.parseMainJson(response);
                        addData(bean);
                    }

                    @Override
                    public void onError(ANError anError) {
                        //刷新停止
                        mSwLayout.finishLoadMore(false);
                        // The page that failed is asked for again by the next load more.
                        page--;
                        Logg.i("TAG", "首页加载更多anError:" + anError.toString());

                    }
                });
    }

    /**
     * Opens the detail page of the clicked goods in WebViewActivity. The URL adds the goods id
     * and, for a logged-in user, the user id: id 42 and user 7 give DETAILS_SHOP followed by
     * &id=42&userid=7, while a logged-out user gets only &id=42.
     */
    @Override
    public void onItemClick(View v, int postion) {
        GoodsBean item = adapter.getItem(postion);
        //跳转详情，传id
        Intent intent = new Intent(this, WebViewActivity.class);
        String url = Contact.DETAILS_SHOP + "&id=" + item.getId();
        if (PreferenceUtil.getLoginStatue(this)) {
            url = url + "&userid=" + PreferenceUtil.getUserId(this);
        }
        intent.putExtra("name", item.getTitle());
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
