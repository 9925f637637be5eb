/*
 * Searches news by keyword and lists the results page by page. Pressing the keyboard's search
 * action or pulling to refresh resets page to 1 and calls getData; loading more calls getData with
 * the current page. getData sends the trimmed search text with page and limit, then on success
 * replaces or appends the results and advances page. Tapping a result opens NewDetailActivity with
 * that item, and a clear icon appears whenever the box has text.
 */
package com.evvatec.lrtravel.activity.travel;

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
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.NewBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.KeyUtils;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class NewsSearchActivity extends BaseActivity {

    private ImageView imdel;
    private EditText edSearch;
    private RecyclerView rv;
    private SmartRefreshLayout smartRefreshLayout;
    private BaseAdapter<NewBean> baseAdapter;
    /**
     * Next page to request, starting at 1. It advances only after a successful response, so a
     * failed load retries the same page.
     */
    int page = 1;
    /**
     * Page size sent with every request.
     */
    int limit = 10;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_news_search);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        edSearch = (EditText) findViewById(R.id.ed_search);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
        rv = (RecyclerView) findViewById(R.id.rv);
        imdel = (ImageView) findViewById(R.id.im_del);

        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.transparent, 1f));
        baseAdapter = new BaseAdapter<NewBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_home_news, parent, false);
            }

            @Override
            public void bindView(final BaseHolder holder, final int position) {
                // Inside the adapter, getData(position) is the adapter's item accessor, not the
                // activity's no-argument getData request.
                holder.setText(R.id.tv_title, getData(position).getNews_title());
                holder.setText(R.id.tv_content, getData(position).getNews_content());
                GlideUtils.setRoundImageView(context, getData(position).getNews_img(), (ImageView) holder.getView(R.id.img), 5, 104, 80);
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewDetailActivity.startActivity(context, getData(position));
                    }
                });
            }
        };
        rv.setAdapter(baseAdapter);

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts only on the search action with non-blank text. It restarts paging at page 1
                // and clears any earlier no-more-data state, so load-more works again for the new
                // keyword. Returning false leaves the event marked as unhandled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && TextUtil.isValidate(edSearch.getText().toString().trim())) {
                    //搜索操作
                    //隐藏键盘并搜索数据
                    page = 1;
                    smartRefreshLayout.setNoMoreData(false);
                    getData();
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
                // Shows the clear icon for any non-empty text, including whitespace only, and
                // hides it when the box is empty.
                if (s.toString().length() > 0) {
                    imdel.setVisibility(View.VISIBLE);
                } else {
                    imdel.setVisibility(View.GONE);
                }
            }
        });
        imdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which hides the icon. The listed
                // results stay until the next search.
                edSearch.setText("");
            }
        });
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets paging before the fetch, so the response is treated as page 1 and
                // replaces the list.
                page = 1;
                getData();
                smartRefreshLayout.setNoMoreData(false);
            }
        });
    }

    private void getData() {
        String key = edSearch.getText().toString().trim();
        // A blank keyword sends no request, so an empty box fetches nothing.
        if (!TextUtil.isValidate(key)) {
            return;
        }
        ApiUtil.getApiconfig(HomeApi.class).getNewsList(null, page, limit, key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<NewBean>>(this, false) {
                    @Override
                    public void onSuccess(List<NewBean> datas, String message) {
                        // page still holds the number just requested, so page 1 means a fresh
                        // search whose results replace the old list; later pages are appended.
                        if (page == 1) {
                            baseAdapter.clear();
                            smartRefreshLayout.finishRefresh();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        // A result that fails TextUtil.isValidate turns off further load-more.
                        // Trace: a search requests page 1 and page becomes 2; load more requests 2
                        // and page becomes 3; if page 3 comes back empty, no more data is flagged
                        // and page becomes 4.
                        if (!TextUtil.isValidate(datas)) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        baseAdapter.adddatas(datas);
                        page++;
                    }

                    @Override
                    public void onFailMsg(String errorMsg, int code) {
                        // Stops both the refresh and the load-more indicators, since either could
                        // have started this request. page is left unchanged.
                        toast(errorMsg);
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    protected void initData() {
    }
}
