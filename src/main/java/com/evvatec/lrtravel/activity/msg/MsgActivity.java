/*
 * Runs the message center. The two tabs set messageType, and each tab switch, pull-to-refresh,
 * read or delete ends in refresh, which resets paging and reloads both the unread count and the
 * first page of the chosen list. getData appends further pages as the user scrolls; page advances
 * only after an accepted response, and listRequest lets only the newest request change the list.
 * The unread count lives in the MsgNumBean kept by SingleMsgBean: getMsgNum replaces it from the
 * server, while subMsgNum lowers it locally so the tab label changes before the next reload.
 */
package com.evvatec.lrtravel.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.MsgBean;
import com.evvatec.lrtravel.bean.MsgNumBean;
import com.evvatec.lrtravel.bean.SingleMsgBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.pop.DelDialog;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 消息中心：未读/已读两个列表，点击阅读并跳转到消息对应的页面，可删除
 */
public class MsgActivity extends BaseActivity {

    private TextView tvUnread;
    private TextView tvRead;
    private TextView tvEmpty;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rv;
    /**
     * Holds the rows of whichever tab is shown; a page-1 response clears it before appending.
     */
    private BaseAdapter<MsgBean> baseAdapter;

    /**
     * "0" lists the unread messages, "1" the read ones, as getMessageList expects.
     */
    private String messageType = "0";
    /**
     * Next page to ask for. refresh sets it to 1 and each accepted list response adds one, so
     * after a refresh and one load-more it is 3.
     */
    int page = 1;
    /**
     * Page size sent with every list request.
     */
    int limit = 20;
    /**
     * Number of the newest list request. getData increments it, and a response whose number no
     * longer matches is ignored.
     */
    private int listRequest;

    /**
     * A user who is not logged in is sent to RegisterActivity instead of this screen.
     */
    public static void start(Context context) {
        if (UserApplication.isLogin()) {
            context.startActivity(new Intent(context, MsgActivity.class));
        } else {
            RegisterActivity.startActivity(context);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_msg_center);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        tvUnread = (TextView) findViewById(R.id.tv_unread);
        tvRead = (TextView) findViewById(R.id.tv_read);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
        rv = (RecyclerView) findViewById(R.id.rv);
        baseAdapter = new BaseAdapter<MsgBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                final MsgBean msgBean = getData(position);
                holder.setText(R.id.tv_msg_title, msgBean.getMessage_title());
                holder.setText(R.id.tv_msg_time, msgBean.getTime_str());
                // A row shows the unread dot only when getUnread() is 1; any other value counts as
                // read.
                holder.getView(R.id.view_unread).setVisibility(msgBean.getUnread() == 1 ? View.VISIBLE : View.GONE);
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unread messages go through readMsg, which opens the page only after the
                        // server marks them read; read ones open at once.
                        if (msgBean.getUnread() == 1) {
                            readMsg(msgBean);
                        } else {
                            msgBean.toActivity(context);
                        }
                    }
                });
                holder.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // delMsg runs from the listener handed to DelDialog, not straight from the
                        // row.
                        new DelDialog(context, "确定删除该消息？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delMsg(msgBean);
                            }
                        }).show();
                    }
                });
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(baseAdapter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        tvUnread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab("0");
            }
        });
        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab("1");
            }
        });
    }

    @Override
    protected void initData() {
        // Opening the screen selects the unread tab, which also triggers the first load.
        selectTab("0");
    }

    /**
     * messageType is set before refresh so that both the new request and the stale-response check
     * use the new type; the chosen tab is highlighted and the other greyed.
     */
    private void selectTab(String type) {
        messageType = type;
        tvUnread.setTextColor(Color.parseColor("0".equals(type) ? "#33cccc" : "#666666"));
        tvRead.setTextColor(Color.parseColor("1".equals(type) ? "#33cccc" : "#666666"));
        refresh();
    }

    /**
     * Reloads the unread count and the current list from page 1.
     */
    private void refresh() {
        page = 1;
        // Clears the no-more-data state left by an earlier short page; otherwise load-more would
        // stay disabled after switching tabs or refreshing.
        smartRefreshLayout.setNoMoreData(false);
        getMsgNum();
        getData();
    }

    private void getMsgNum() {
        ApiUtil.getApiconfig(HomeApi.class).getUnreadMessageNum()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<MsgNumBean>(this, false) {
                    @Override
                    public void onSuccess(MsgNumBean msgNumBean, String msg) {
                        // Stores the server's counts in SingleMsgBean so subMsgNum can lower them
                        // later without another request.
                        SingleMsgBean.setMsgNum(msgNumBean);
                        showMsgNum();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    private void showMsgNum() {
        MsgNumBean msgNum = SingleMsgBean.getMsgNum();
        // With a total of 3 the tab reads 未读(3); a count not yet loaded, or of 0, shows the bare
        // label.
        if (msgNum != null && msgNum.getTotal_num() > 0) {
            tvUnread.setText("未读(" + msgNum.getTotal_num() + ")");
        } else {
            tvUnread.setText("未读");
        }
    }

    private void getData() {
        // The type is captured so that a response for a tab the user has since left is dropped.
        final String type = messageType;
        // The pre-increment gives this call its own number; a later refresh or load-more raises
        // listRequest and so retires this response.
        final int request = ++listRequest;
        ApiUtil.getApiconfig(HomeApi.class).getMessageList(page, limit, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<MsgBean>>(this, false) {
                    @Override
                    public void onSuccess(List<MsgBean> msgBeans, String msg) {
                        // For example, leaving the unread tab while its page loads makes type
                        // differ from messageType, and a refresh issued meanwhile makes request
                        // stale; either way neither the list nor page changes.
                        if (!type.equals(messageType) || request != listRequest) {
                            return;
                        }
                        // Page 1 replaces the list and ends the pull-to-refresh; later pages are
                        // appended and end the load-more spinner.
                        if (page == 1) {
                            baseAdapter.clear();
                            smartRefreshLayout.finishRefresh();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        // A page that TextUtil.isValidate rejects marks the end of the list, so
                        // further load-more is closed.
                        if (!TextUtil.isValidate(msgBeans)) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        baseAdapter.adddatas(msgBeans);
                        showEmpty();
                        // Page advances only here, so a failed or dropped request leaves it
                        // unchanged and the same page is asked for again.
                        page++;
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                        // Both indicators are finished because the failed call may have come from
                        // either a refresh or a load-more.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }

    private void showEmpty() {
        // The empty hint shows whenever the adapter's data fails TextUtil.isValidate, checked
        // after every append or removal.
        tvEmpty.setVisibility(TextUtil.isValidate(baseAdapter.getDatas()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks the message read, then opens the page it points to. In the unread list the message is
     * taken out, since it now belongs to the read list.
     */
    private void readMsg(final MsgBean msgBean) {
        ApiUtil.getApiconfig(HomeApi.class).readMessage(msgBean.getMessage_id() + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        // Clearing the flag first makes the read tab's rebind hide the dot.
                        msgBean.setUnread(0);
                        subMsgNum(msgBean);
                        // In the unread tab the row is removed at once. refresh then reloads the
                        // list and replaces the locally lowered count with the server's.
                        if ("0".equals(messageType)) {
                            baseAdapter.removedata(msgBean);
                            showEmpty();
                            refresh();
                        } else {
                            baseAdapter.notifyDataSetChanged();
                        }
                        // The target page opens only on success; if marking fails, the message
                        // stays unread and nothing opens.
                        msgBean.toActivity(context);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    private void delMsg(final MsgBean msgBean) {
        ApiUtil.getApiconfig(HomeApi.class).delMessage(msgBean.getMessage_id() + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        // Only unread messages are part of the count, so deleting a read one
                        // leaves the count alone.
                        if (msgBean.getUnread() == 1) {
                            subMsgNum(msgBean);
                        }
                        baseAdapter.removedata(msgBean);
                        showEmpty();
                        refresh();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    /**
     * Takes one message off the stored unread counts: the total and the kind of its message_type
     * (1 system, 2 carpool, 3 charter, 4 travel, 5 trip application, as getUnreadMessageNum counts
     * them; the page a message opens is the type in its extra, see MsgBean.toActivity).
     */
    private void subMsgNum(MsgBean msgBean) {
        MsgNumBean msgNum = SingleMsgBean.getMsgNum();
        // There is nothing to lower until getMsgNum has stored a count.
        if (msgNum == null) {
            return;
        }
        msgNum.subTotolNum();
        // Type 1 and any unknown type fall to the system counter; for example, a type-4 message
        // lowers both the total and the travel count by one.
        switch (msgBean.getMessage_type()) {
            case 2://拼车
                msgNum.subCarpoolNum();
                break;
            case 3://包车
                msgNum.subCharterNum();
                break;
            case 4://行中
                msgNum.subTravelNum();
                break;
            case 5://行程申请
                msgNum.subtripNum();
                break;
            default://系统消息
                msgNum.subSystemNum();
                break;
        }
        showMsgNum();
    }
}
