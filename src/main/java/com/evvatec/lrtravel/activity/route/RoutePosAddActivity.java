/*
 * Lets the user edit an ordered list of intermediate stops between a start and an end city, then
 * hands the list back to the caller as an activity result. The caller launches it with
 * startForResult, passing the stop list and the cities as serializable extras and optionally a
 * TripDetailBean; getDataFromLocal reads them back into fields. The RecyclerView rows edit the
 * datas list in place: each row's text watcher writes into its PosBean, the delete icon removes
 * that stop, and the add row appends a blank one. Confirming checks every entry and returns the
 * list under the "positions" extra with RESULT_OK.
 */
package com.evvatec.lrtravel.activity.route;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.TripDetailBean;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.PosBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;

import java.util.ArrayList;

public class RoutePosAddActivity extends BaseActivity {

    private TextView tvStartCity;
    private ImageView imChange;
    private TextView tvEndCity;
    private LinearLayout llAdd;
    private RecyclerView rv;
    /**
     * Stops being edited. getDataFromLocal replaces it with the list from the intent, and the row
     * bindings and both click handlers read and change it directly.
     */
    private ArrayList<PosBean> datas = new ArrayList<>();
    private BaseAdapter<PosBean> adapter;
    private TextView tvHasRoute;
    private CityBean startCity;
    private CityBean endCity;
    private TripDetailBean tripDetailBean;

    /**
     * Launches the editor without a TripDetailBean, so tripDetailBean stays null and the header
     * shows only the passed cities. REQUEST is the request code the caller matches when the result
     * comes back.
     */
    public static void startForResult(Activity activity, ArrayList<PosBean> datas, CityBean startCity, CityBean endCity, int REQUEST) {
        Intent intent = new Intent(activity, RoutePosAddActivity.class);
        intent.putExtra("datas", datas);
        intent.putExtra("startCity", startCity);
        intent.putExtra("endCity", endCity);
        activity.startActivityForResult(intent, REQUEST);
    }

    /**
     * Same as the other overload, but also carries a TripDetailBean. Its province and city names
     * fill the header on any side whose CityBean argument is null.
     */
    public static void startForResult(Activity activity,  CityBean startCity, CityBean endCity,ArrayList<PosBean> datas,TripDetailBean tripDetailBean, int REQUEST) {
        Intent intent = new Intent(activity, RoutePosAddActivity.class);
        intent.putExtra("datas", datas);
        intent.putExtra("tripDetailBean", tripDetailBean);
        intent.putExtra("startCity", startCity);
        intent.putExtra("endCity", endCity);
        activity.startActivityForResult(intent, REQUEST);
    }



    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_route_pos_add);
    }

    @Override
    protected void getDataFromLocal() {
        // The cast relies on the caller having stored an ArrayList<PosBean> under "datas", as both
        // startForResult overloads do.
        datas = (ArrayList<PosBean>) getIntent().getSerializableExtra("datas");
        if (getIntent().hasExtra("startCity")) {
            startCity = (CityBean) getIntent().getSerializableExtra("startCity");
        }
        if (getIntent().hasExtra("endCity")) {
            endCity = (CityBean) getIntent().getSerializableExtra("endCity");
        }
        if (getIntent().hasExtra("endCity")) {
            tripDetailBean = (TripDetailBean) getIntent().getSerializableExtra("tripDetailBean");
        }
    }

    @Override
    protected void initView() {
        tvHasRoute = (TextView) findViewById(R.id.tv_sure);
        tvStartCity = (TextView) findViewById(R.id.tv_start_city);
        imChange = (ImageView) findViewById(R.id.im_change);
        tvEndCity = (TextView) findViewById(R.id.tv_end_city);
        rv = (RecyclerView) findViewById(R.id.rv);
        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        rv.setLayoutManager(new LinearLayoutManager(context));

        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 1f));
        adapter = new BaseAdapter<PosBean>(datas, context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_travel_pos, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                // Every bind adds another TextWatcher and listeners that capture this position.
                // Keeping the holder out of reuse stops a recycled row from writing its text into
                // a different stop.
                holder.setIsRecyclable(false);
                // The label counts from one, so position 0 reads 第1站 and position 2 reads 第3站.
                holder.setText(R.id.tv_number, "第" + (position + 1) + "站");
                EditText edPos = (EditText) holder.getView(R.id.ed_pos);
                // The text is set before this bind's watcher is attached, so filling the field
                // does not write back through the new watcher.
                edPos.setText(datas.get(position).position);
                holder.getView(R.id.im_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured at bind time. notifyDataSetChanged then
                        // rebinds the rows, so labels and captured positions shift down: deleting
                        // stop 2 of 4 turns the old stop 3 into 第2站.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
                // Focuses the last row, which after the add button is pressed is the blank stop
                // just appended.
                if (position==datas.size()-1){
                    edPos.requestFocus();
                }
                edPos.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // This guard is needed because a watcher can fire after a delete has
                        // shortened the list, when its captured position may already be past the
                        // end.
                        if (position < datas.size()) {
                            datas.get(position).position = edPos.getText().toString();
                        }
                    }
                });
            }
        };
        rv.setAdapter(adapter);

        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new stop can only be added once every existing entry passes
                // TextUtil.isValidate after trimming. With an empty list the loop is skipped and
                // the first stop is added.
                for (int i = 0; i < datas.size(); i++) {
                    if (!TextUtil.isValidate(datas.get(i).position.trim())) {
                        toast("请填写后再继续添加");
                        return;
                    }
                }
                datas.add(new PosBean());
                adapter.notifyDataSetChanged();
            }
        });

        tvHasRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as adding, but run before returning the result. An empty list passes
                // and returns an empty result.
                for (int i = 0; i < datas.size(); i++) {
                    if (!TextUtil.isValidate(datas.get(i).position.trim())) {
                        toast("请填写完整");
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("positions", datas);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        refreshCity();
    }

    /**
     * Fills the header from tripDetailBean first, then lets startCity and endCity overwrite their
     * own side when present, so a passed CityBean wins over the trip's names.
     */
    private void refreshCity() {
        if (tripDetailBean !=null){
            tvStartCity.setText(tripDetailBean.getStart_province_name()+tripDetailBean.getStart_city_name());
            tvEndCity.setText(tripDetailBean.getEnd_province_name()+tripDetailBean.getEnd_city_name());
        }
        if (startCity != null) {
            tvStartCity.setText(startCity.getProvince().getProvince() + startCity.getCity());
        }
        if (endCity != null) {
            tvEndCity.setText(endCity.getProvince().getProvince() + endCity.getCity());
        }
    }
}
