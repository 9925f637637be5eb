/*
 * Collects the fields of a carpool post. Start and end cities come from two-level province/city
 * pickers, and a date picker sets the departure day. Dialogs choose the head count, sex and age
 * range, and the route is returned by MyRouteActivity. A cover image goes through a camera
 * permission request, an image picker with request code 101, then an upload through
 * CommonObserver, whose success callback stores and shows the remote path. The agreement toggle
 * flips is_xy and swaps its icon. submit checks that three text fields are non-empty, stopping
 * with a toast at the first empty one.
 */
package com.evvatec.lrtravel.lmc.car;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.system.permission.Acp;
import com.melsavo.mylibrary.system.permission.AcpListener;
import com.melsavo.mylibrary.system.permission.AcpOptions;
import com.melsavo.mylibrary.utils.LogUtil;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.route.MyRouteActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.observer.IUploadImageView;
import com.melmemex.all.baselib.util.CityUtils;
import com.melmemex.all.baselib.util.OptionsPickerViewUtils;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StartCarPoolActivity extends BaseActivity implements View.OnClickListener {

    private Button post;
    private TextView s_location;
    private TextView e_location;
    private TextView select_line;
    private ImageView img;
    private TextView people;
    private TextView sex;
    private TextView age;
    private TextView s_time;
    private EditText content;
    private TextView xy;

    private List<ProvinceBean> provinceBeans;
    /**
     * Kept parallel to provinceBeans: entry i holds the cities of province i, which is how a
     * picker's (options1, options2) pair is turned into a city.
     */
    private List<List<CityBean>> citys = new ArrayList<>();

    private OptionsPickerView s_pvOptions;//选项选择器
    private OptionsPickerView e_pvOptions;//选项选择器
    private CityBean s_cityBean;//存储选择结果
    private CityBean e_cityBean;//存储选择结果
    private TimePickerView startPickView;
    /**
     * Stays null until a day is picked in the date picker, even though s_time shows the current
     * time from startup.
     */
    private Date startDate;//开始时间

    private CommonObserver commonObserver;

    private boolean is_xy = false;

    private String id,name;
    private int type;
    private EditText my_info,title_et;
    /**
     * Set only in uploadImgSuccess, so it holds the path returned by the upload, not the local
     * file.
     */
    private String image_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        // Created before any click can start the image picker, which onActivityResult needs when
        // it calls uploadImage.
        commonObserver = new CommonObserver();
        s_location.setOnClickListener(this);
        e_location.setOnClickListener(this);
        s_time.setOnClickListener(this);
        post.setOnClickListener(this);
        select_line.setOnClickListener(this);
        img.setOnClickListener(this);
        people.setOnClickListener(this);
        sex.setOnClickListener(this);
        age.setOnClickListener(this);
        xy.setOnClickListener(this);
    }

    private void initData() {
        provinceBeans = CityUtils.getProvinceBeans();
        // Builds citys in the same order as provinceBeans; the pickers depend on the two lists
        // lining up index for index.
        for (int i = 0; i < provinceBeans.size(); i++) {
            citys.add(provinceBeans.get(i).getCitys());
        }

        s_time.setText(DateFormatUtil.forString(DateFormatUtil.getTime()));

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start_car_pool;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {

    }

    private void initView() {
        post = findViewById(R.id.post);
        s_location = findViewById(R.id.s_location);
        e_location = findViewById(R.id.e_location);
        title_et = findViewById(R.id.title_et);
        select_line = findViewById(R.id.select_line);
        img = findViewById(R.id.img);
        my_info = findViewById(R.id.my_info);
        people = findViewById(R.id.people);
        sex = findViewById(R.id.sex);
        age = findViewById(R.id.age);
        s_time = findViewById(R.id.s_time);
        content = findViewById(R.id.content);
        xy = findViewById(R.id.xy);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post:
                submit();
                break;
            case R.id.xy:
                is_xy = !is_xy;
                if (is_xy) {
                    Drawable selected_y = ContextCompat.getDrawable(mContext, R.drawable.gou_y);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so these
                    // are set from the drawable's own minimum size first.
                    selected_y.setBounds(0, 0, selected_y.getMinimumWidth(), selected_y.getMinimumHeight());
                    xy.setCompoundDrawables(selected_y,null,null,null);  //设置左图标
                }else {
                    Drawable selected_s = ContextCompat.getDrawable(mContext, R.drawable.gou_s);
                    selected_s.setBounds(0, 0, selected_s.getMinimumWidth(), selected_s.getMinimumHeight());
                    xy.setCompoundDrawables(selected_s,null,null,null);  //设置左图标
                }
                break;
            case R.id.s_location:
                selectSCity();
                break;
            case R.id.e_location:
                selectECity();
                break;
            case R.id.select_line:
                MyRouteActivity.startActivityForResult(mContext);
                break;
            case R.id.img:
                // The gallery opens only from onGranted; onDenied is empty, so a refused camera
                // permission leaves the image unchanged.
                Acp.getInstance(this).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.CAMERA).setDeniedDialogState(true)
                                .setCloseBtnState(false)
                                .setDeniedMessage(getString(R.string.read_location_state))
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                // At most one image, cropped at 3:2 and compressed, with a camera
                                // entry; the result comes back through onActivityResult with
                                // request code 101.
                                PictureSelector.create(mContext)
                                        .openGallery(PictureMimeType.ofImage())
                                        .maxSelectNum(1)
                                        .previewImage(true)
                                        .withAspectRatio(3,2)
                                        .enableCrop(true)
                                        .compress(true)
                                        .showCropFrame(true)
                                        .minimumCompressSize(100)
                                        .isCamera(true)
                                        .forResult(101);

                            }

                            @Override
                            public void onDenied(List<String> permissions) {

                            }
                        });
                break;
            case R.id.people:
                selectPeople();
                break;
            case R.id.sex:
                selectSex();
                break;
            case R.id.age:
                selectAge();
                break;
            case R.id.s_time:
                selectTime();
                break;
            default:break;
        }
    }

    private void selectAge() {
        // The label shown is the array entry at the tapped index, so the labels in the array are
        // exactly what the field can show.
        final String[] ages = new String[]{"0-10","10-20","20-30","30-40","40-50","50以上"};
        new AlertDialog.Builder(mContext)
                .setItems(ages, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        age.setText(ages[which]);
                    }
                })
                .show();
    }

    private void selectSex() {
        final String[] sexs = new String[]{"男","女","无"};
        new AlertDialog.Builder(mContext)
                .setItems(sexs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sex.setText(sexs[which]);
                    }
                })
                .show();
    }

    private void selectPeople() {
        // The choices run from 1 to 17, and the chosen number is shown with a unit suffix
        // appended.
        final String[] counts = new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17"};
        new AlertDialog.Builder(mContext)
                .setItems(counts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        people.setText(counts[which]+"人");
                    }
                })
                .show();
    }

    /**
     * 选择开始时间
     */
    private void selectTime() {
        Calendar startDate = Calendar.getInstance();
        // Adding zero days leaves the current moment, which is used below as the earliest
        // selectable date with no upper bound.
        startDate.add(Calendar.DAY_OF_YEAR,0);
        // A new picker is built on every call, unlike the city pickers, which are built once and
        // reused.
        startPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar startDate = Calendar.getInstance();
                startDate.setTime(date);
                // The time of day is forced to 08:00:00.000. For example, a day picked while the
                // wheels show 17:45 is stored as 08:00 of that day, and the label shows only the
                // year-month-day part.
                startDate.set(Calendar.HOUR_OF_DAY, 8);
                startDate.set(Calendar.MINUTE, 00);
                startDate.set(Calendar.SECOND, 00);
                startDate.set(Calendar.MILLISECOND,00);
                StartCarPoolActivity.this.startDate = startDate.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                s_time.setText(sdf.format(StartCarPoolActivity.this.startDate));
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvTitle = v.findViewById(R.id.tvTitle);
                tvTitle.setText("出发时间");
                final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPickView.dismiss();
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a custom layout the picker's own buttons are replaced, so
                        // confirming must call returnData to fire onTimeSelect before dismissing;
                        // cancel only dismisses.
                        startPickView.returnData();
                        startPickView.dismiss();
                    }
                });
            }
        }).setRangDate(startDate, null)
                .build();

        startPickView.show();

    }

    private void selectECity() {
        // Built lazily on first use and kept, so later taps reopen the same picker instance.
        if (e_pvOptions == null) {
            e_pvOptions = OptionsPickerViewUtils.getView(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    e_cityBean = citys.get(options1).get(options2);
                    // The label joins the province name and the city name with no separator.
                    e_location.setText(e_cityBean.getProvince().getProvince()+e_cityBean.getCity());
                }
            });

            //两级联动效果
            e_pvOptions.setPicker(provinceBeans, citys);
        }
        e_pvOptions.show();
    }

    private void selectSCity() {
        if (s_pvOptions == null) {
            s_pvOptions = OptionsPickerViewUtils.getView(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    s_cityBean = citys.get(options1).get(options2);
                    s_location.setText(s_cityBean.getProvince().getProvince()+s_cityBean.getCity());
                }
            });

            //两级联动效果
            s_pvOptions.setPicker(provinceBeans, citys);
        }
        s_pvOptions.show();
    }

    private void submit() {
        // The checks run in a fixed order (title, info, content), and trim makes whitespace-only
        // input count as empty.
        if (TextUtils.isEmpty(title_et.getText().toString().trim())){
            Toast.makeText(this,"请输入标题",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(my_info.getText().toString().trim())){
            Toast.makeText(this,"请输入信息",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content.getText().toString().trim())){
            Toast.makeText(this,"编辑主题，以便更多人加入",Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // the image picker result carries no route extras
            if (requestCode != 101) {
                // Runs for any request code other than 101, whatever the result code; if the
                // extras are missing, id and name become null and type falls back to 1.
                id = data.getStringExtra("id");
                name = data.getStringExtra("name");
                type = data.getIntExtra("type",1);
                select_line.setText(name);
            }
            //返回结果回调
            if (resultCode == Activity.RESULT_OK && requestCode == 101 && data != null) {
                // The first entry is the only one, since the picker allows a single image, and its
                // compressed path exists because compression was enabled.
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                commonObserver.uploadImage(list.get(0).getCompressPath(), iUploadImageView);
            }
        }catch (Exception e){}
    }

    /**
     * Of all the callbacks, only uploadImgSuccess acts; the loading, state, failure and toast
     * callbacks do nothing.
     */
    private IUploadImageView iUploadImageView = new IUploadImageView() {
        @Override
        public void showLoading(String title) {

        }

        @Override
        public void closeLoading() {

        }

        @Override
        public void showLoadState() {

        }

        @Override
        public void showContentState() {

        }

        @Override
        public void showErrorState(String content) {

        }

        @Override
        public void uploadImgSuccess(List<String> imgPaths) {
            LogUtil.e("--------", "图片路径：" + imgPaths.get(0));
            // Only the first returned path is kept, matching the single image uploaded, and it is
            // loaded straight into the image view.
            image_path = imgPaths.get(0);
            GlideUtils.setImage(mContext, image_path, img);

        }

        @Override
        public void uploadFail(String msg, int time) {
        }

        @Override
        public void toast(String msg) {

        }

        @Override
        public void toast(int resId) {

        }
    };
}
