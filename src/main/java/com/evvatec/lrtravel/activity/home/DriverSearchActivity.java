/*
 * Searches drivers by name and lists them page by page inside a pull-to-refresh layout. Each new
 * query resets page to 1 and re-enables load-more: pressing the search key, a change to non-empty
 * text, or a pull-down. getDriver sends page, limit 20 and the trimmed name. Its callback clears
 * the list for page 1 and appends for later pages, and page advances only on success. Tapping a
 * row opens DriverDetailActivity in browsing mode.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.DriverBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.KeyUtils;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//搜索司机
public class DriverSearchActivity extends BaseActivity {
    private EditText edSearch;
    private SmartRefreshLayout smartRefresh;
    private RecyclerView rvDriverList;
    private BaseAdapter<DriverBean> driverAdapter;

    @Override
    protected void setContentView() {
       setContentView(R.layout.activity_driver_search);
    }



    @Override
    protected void initView() {
        edSearch=(EditText)findViewById(R.id.ed_search);
        smartRefresh=(SmartRefreshLayout)findViewById(R.id.smartRefresh);
        rvDriverList=(RecyclerView)findViewById(R.id.rv_driver_list);




        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key restarts at page 1 and hides the keyboard; returning
                // false leaves the key event to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    page = 1;
                    getDriver();
                    smartRefresh.setNoMoreData(false);
                    KeyUtils.closeKeybord(edSearch, context);
                    return false;
                }
                return false;
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change to non-empty text sends a new page-1 request, one per edit; clearing
                // the box sends none and leaves the last results shown.
                if (TextUtil.isValidate(edSearch.getText().toString())) {
                    page = 1;
                    getDriver();
                    smartRefresh.setNoMoreData(false);
                }
            }
        });


        rvDriverList.setLayoutManager(new LinearLayoutManager(context));
        driverAdapter=new BaseAdapter<DriverBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_driver_list,parent,false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                GlideUtils.setRoundImageView(context,getData(position).getAvatar(),(ImageView)holder.getView(R.id.img),5f,96,96);

                holder.setText(R.id.tv_name,"姓名："+getData(position).getUsername());
                holder.setText(R.id.tv_price,"¥"+getData(position).getIn_total()+"起");
                holder.setText(R.id.tv_car_type,"车型："+getData(position).getCar_mode());
                RatingBar rb=(RatingBar)holder.getView(R.id.rb_star);
                // The stars are display-only here, so a tap on the bar cannot change the score.
                rb.setIsIndicator(true);
                rb.setRating(getData(position).getScore());
                // Labels are joined after a fixed prefix with two spaces each; for example
                // ["a","b"] gives "司机标签：a  b  ", and no labels leave only the prefix.
                String labels="司机标签：";
                if (TextUtil.isValidate(getData(position).getLabel_name())){
                    for (int i=0;i<getData(position).getLabel_name().size();i++){
                        labels+=getData(position).getLabel_name().get(i)+"  ";
                    }
                }
                holder.setText(R.id.tv_label,labels);

                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen without an order and with free set to false.
                        DriverDetailActivity.start(context,getData(position),false);
                    }
                });
            }
        };

        rvDriverList.setAdapter(driverAdapter);

        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            //上拉加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more requests the current page, which the previous successful response has
                // already advanced.
                getDriver();
            }

            //下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getDriver();
                smartRefresh.setNoMoreData(false);
            }
        });
    }

    @Override
    protected void getDataFromLocal() {

    }

    /**
     * page is the next page to request and limit is the page size sent to the server.
     */
    int page = 1;
    int limit =20;
    @Override
    protected void initData() {
        // The first request sends whatever the search box holds as the name filter.
        getDriver();
    }

    private void getDriver(){
        Map<String,Object> data=new HashMap<>();
        // The page is copied so the callback handles the page it actually requested even if page
        // changes meanwhile; for example, a successful page-1 reply clears the list and sets page
        // to 2.
        final int requestPage = page;
        data.put("page",requestPage);
        data.put("limit",limit);
        data.put("username",edSearch.getText().toString().trim());
        ApiUtil.getApiconfig(HomeApi.class).getDriverList(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<DriverBean>>(this,false) {
                    @Override
                    public void onSuccess(List<DriverBean> driverBeans, String msg) {
                        if (requestPage ==1) {
                            driverAdapter.clear();
                            smartRefresh.finishRefresh();
                        } else {
                            smartRefresh.finishLoadMore();
                        }
                        // An empty or invalid list ends paging: later load-more pulls are blocked
                        // until a new query calls setNoMoreData(false).
                        if (!TextUtil.isValidate(driverBeans)){
                            smartRefresh.finishLoadMoreWithNoMoreData();
                        }
                        driverAdapter.adddatas(driverBeans);
                        page = requestPage + 1;
                    }

                    @Override
                    public void onFailMsg(String msg,int code) {
                        toast(msg);
                        // On failure page is not advanced, so the next pull retries the same page;
                        // only the spinner that matches the requested page is stopped.
                        if (requestPage ==1) {
                            smartRefresh.finishRefresh();
                        } else {
                            smartRefresh.finishLoadMore();
                        }
                    }
                });
    }
}
