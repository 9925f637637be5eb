/*
 * Collects a group-booking order for the carpool passed in the intent and submits it. The user
 * enters a contact, picks a passenger count (capped by the seats still open), and fills one card
 * per passenger with name, sex, ID number and optional ID-card photos. On confirm, the inputs are
 * checked and any photos are uploaded through CommonObserver. The returned paths are written back
 * into the passenger beans in the same order as the upload, and then the order request is posted.
 * The agreement title arrives asynchronously through setName.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.user.UserInfoActivity;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.CarPoolDetail;
import com.evvatec.lrtravel.bean.CarPoolUserBean;
import com.evvatec.lrtravel.bean.UseCarUserBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.CommonArticleActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.observer.IArticleView;
import com.melmemex.all.baselib.observer.IUploadImageView;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.Num2CN;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//拼团下单
public class CarpoolingActivity extends BaseActivity implements IUploadImageView, IArticleView {
    private EditText edName;
    private EditText edPhone;
    private EditText edJob;
    private TextView tvPersonLimit;
    private EditText edAddr;
    private RecyclerView rv;
    /**
     * Adapter over carPoolUserBeans; each row edits its bean in place through listeners created in
     * bindView.
     */
    private BaseAdapter<CarPoolUserBean> baseAdapter;
    /**
     * Single source of truth for passenger data: its size follows passengerNum via
     * setTotalNumView, and row edits and photo picks write into its entries.
     */
    private List<CarPoolUserBean> carPoolUserBeans = new ArrayList<>();
    /**
     * Count chosen in the picker, 0 until a choice is made; setTotalNumView resizes the list to
     * it.
     */
    int passengerNum = 0;
    private CheckBox cbk;
    private TextView tvAgreement;
    /**
     * Shared helper for both the agreement lookup and the photo upload, so it must exist before
     * either the agreement link is used or confirm is pressed.
     */
    private CommonObserver commonObserver;
    private Button btSure;
    /**
     * Read from the intent in getDataFromLocal; supplies seat counts for the picker and the order
     * id for the request.
     */
    private CarPoolDetail carPoolDetail;

    /**
     * Only logged-in users reach this screen; otherwise the registration screen opens and the
     * detail is not passed on.
     */
    public static void start(Context context, CarPoolDetail carPoolDetail) {
        if (UserApplication.isLogin()) {
            Intent intent = new Intent(context, CarpoolingActivity.class);
            intent.putExtra("carPoolDetail", carPoolDetail);
            context.startActivity(intent);
        } else {
            RegisterActivity.startActivity(context);
        }

    }

    @Override
    protected void setContentView() {
        getWindow().setSoftInputMode(240);

        setContentView(R.layout.activity_carpooling);
    }

    @Override
    protected void getDataFromLocal() {
        // getDataFromLocal runs before initView in the base class flow, so carPoolDetail is
        // available to the picker listener.
        carPoolDetail = (CarPoolDetail) getIntent().getSerializableExtra("carPoolDetail");
        commonObserver = new CommonObserver();
        // The agreement's title comes back later through setName, which fills tvAgreement; the
        // same key is used when the link is tapped.
        commonObserver.getAgreement(this, "user_carpool");
    }

    @Override
    protected void initView() {
        edName = findViewById(R.id.ed_name);
        edPhone = findViewById(R.id.ed_phone);
        edJob = findViewById(R.id.ed_job);
        tvPersonLimit = findViewById(R.id.tv_person_limit);
        edAddr = findViewById(R.id.ed_addr);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        Num2CN num2CN = new Num2CN();
        baseAdapter = new BaseAdapter<CarPoolUserBean>(carPoolUserBeans, context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_carpooling_passenger, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                // Holders are kept out of recycling, so a row's views stay tied to the position
                // captured by its listeners.
                holder.setIsRecyclable(false);
                // The row title is built from position + 1 through num2CN, so the first row uses
                // 1.
                holder.setText(R.id.tv_number, "成员" + num2CN.cvt(position + 1));
                EditText edPassengerName = (EditText) holder.getView(R.id.ed_passenger_name);
                EditText edPassengerCard = (EditText) holder.getView(R.id.ed_passenger_card);
                RadioGroup rgSex = (RadioGroup) holder.getView(R.id.rg_passenger_sex);
                final ImageView imgFront = (ImageView) holder.getView(R.id.img_font);
                final ImageView imgBack = (ImageView) holder.getView(R.id.img_back);
                final TextView tvAge = (TextView) holder.getView(R.id.tv_age);

                // Sex 1 checks male and 2 checks female; any other value, such as that of a fresh
                // bean, leaves both unchecked.
                if (this.getData(position).getSex() == 1) {
                    rgSex.check(R.id.rb_psex_male);
                } else if (this.getData(position).getSex() == 2) {
                    rgSex.check(R.id.rb_psex_female);
                }
                // Views are filled from the bean before the watchers below are attached, so this
                // prefill does not fire the new watchers and overwrite the bean.
                if (TextUtil.isValidate(getData(position).getId_card())) {
                    edPassengerCard.setText(getData(position).getId_card());
                } else {
                    edPassengerCard.setText("");
                }
                if (TextUtil.isValidate(getData(position).getUsername())) {
                    edPassengerName.setText(getData(position).getUsername());
                } else {
                    edPassengerName.setText("");
                }
                if (TextUtil.isValidate(getData(position).getAge())) {
                    tvAge.setText(getData(position).getAge());
                } else {
                    tvAge.setText("");
                }

                // A chosen photo is shown rounded from its local path; an empty path falls back to
                // the placeholder image.
                if (TextUtil.isValidate(getData(position).getCard_front())) {
                    GlideUtils.setRoundLocalImageView(
                            context, getData(position).getCard_front(), imgFront, 5, 156, 112);
                } else {
                    imgFront.setImageResource(R.mipmap.pic_sczp);
                }

                if (TextUtil.isValidate(getData(position).getCard_back())) {
                    GlideUtils.setRoundLocalImageView(
                            context, getData(position).getCard_back(), imgBack, 5, 156, 112);
                } else {
                    imgBack.setImageResource(R.mipmap.pic_sczp);
                }
                //监听输入值
                edPassengerName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        getData(position).setUsername(s.toString());
                    }
                });

                edPassengerCard.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The raw text is stored, while the age is computed from the trimmed text.
                        getData(position).setId_card(s.toString());
                        String idNo = edPassengerCard.getText().toString().trim();
                        // The 14-character minimum matches the check in uploadImage; shorter input
                        // clears the age both on screen and in the bean.
                        if (idNo.length() >= 14) {
                            tvAge.setText("" + IdNOToAge(idNo));
                            getData(position).setAge("" + IdNOToAge(idNo));
                        } else {
                            tvAge.setText("");
                            getData(position).setAge("");
                        }
                    }
                });
                // Only the two known buttons map to a sex value; other ids leave the bean
                // unchanged.
                rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_psex_male:
                                getData(position).setSex(1);
                                break;
                            case R.id.rb_psex_female:
                                getData(position).setSex(2);
                                break;
                        }
                    }
                });

                imgFront.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request code packs the row and the side: (position + 1) * 10 + 1 for
                        // the front, so row 0 gives 11 and row 2 gives 31. onActivityResult
                        // reverses this.
                        int choiceCodeFront = ((Integer) (position + 1)) * 10;
                        choiceCodeFront = choiceCodeFront + 1;
                        PictureSelector.create(CarpoolingActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .previewImage(true)
                                .withAspectRatio(1, 1)
                                .compress(true)
                                .showCropFrame(true)
                                .minimumCompressSize(100)
                                .isCamera(true)
                                .forResult(choiceCodeFront);
                    }
                });

                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same scheme with +2 for the back side, so row 2 gives 32.
                        int choiceCodeBack = ((Integer) (position + 1)) * 10;
                        choiceCodeBack = choiceCodeBack + 2;
                        PictureSelector.create(CarpoolingActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .previewImage(true)
                                .withAspectRatio(1, 1)
                                .compress(true)
                                .showCropFrame(true)
                                .minimumCompressSize(100)
                                .isCamera(true)
                                .forResult(choiceCodeBack);
                    }
                });
            }
        };
        rv.setAdapter(baseAdapter);

        cbk = findViewById(R.id.cbk);
        tvAgreement = findViewById(R.id.tv_agreement);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonArticleActivity.startActivity(context, "", "user_carpool");
            }
        });
        btSure = findViewById(R.id.bt_sure);

        tvPersonLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsPickerView pvOptions;
                // Seats still open are max_person minus join_person. For example, 5 and 2 give the
                // options "1", "2", "3"; with none left, no picker is shown.
                int max_person = carPoolDetail.getMax_person() - carPoolDetail.getJoin_person();
                final List<String> stringList = new ArrayList<>();
                if (max_person >= 1) {
                    for (int i = 0; i < max_person; i++) {
                        int num = i + 1;
                        stringList.add(num + "");
                    }
                    //条件选择器
                    pvOptions = new OptionsPickerBuilder(CarpoolingActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            tvPersonLimit.setText(stringList.get(options1));
                            // The picker index is zero-based, so picking "2" (index 1) sets
                            // passengerNum to 2 before the list is resized.
                            passengerNum = options1 + 1;
                            setTotalNumView();
                        }
                    })
                            .setTitleText("人数限制")
                            .setTitleColor(Color.parseColor("#222222"))
                            .setTitleSize(16)
                            .setCancelColor(Color.parseColor("#ff666666"))
                            .setCancelText("取消")
                            .setSubmitText("确认")
                            .setSubmitColor(Color.parseColor("#33cccc"))
                            .setContentTextSize(17)
                            .setTitleBgColor(Color.WHITE)
                            .build();
                    pvOptions.setPicker(stringList);
                    pvOptions.show();
                }
            }
        });

        // Confirm starts with validation and photo upload; the order itself is sent only after
        // uploadImgSuccess.
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage();
            }
        });
    }

    /**
     * Validates in this order and stops at the first failure with a toast: contact name, phone,
     * passenger count, each passenger's name and ID number, then the agreement box. It then queues
     * the photos for upload. Photos are optional, so a passenger without them passes validation.
     */
    private void uploadImage() {
        if (!TextUtil.isValidate(edName.getText().toString().trim())) {
            toast("请输入订单联系人姓名");
            return;
        }

        if (!TextUtil.isValidate(edPhone.getText().toString().trim())) {
            toast("请输入订单联系人电话");
            return;
        }

        if (!TextUtil.isValidate(tvPersonLimit.getText().toString().trim())) {
            toast("请选择乘车人数量");
            return;
        }

        // Assigning to the UseCarUserBean type compiles because CarPoolUserBean extends it.
        for (int i = 0; i < carPoolUserBeans.size(); i++) {
            UseCarUserBean useCarUserBean = carPoolUserBeans.get(i);
            if (!TextUtil.isValidate(useCarUserBean.getUsername())) {
                toast("请输入乘车人姓名");
                return;
            }

            if (!TextUtil.isValidate(useCarUserBean.getId_card()) || useCarUserBean.getId_card().length() < 14) {
                toast("请输入有效身份证号");
                return;
            }
        }
        if (!cbk.isChecked()) {
            toast("请先同意服务条款");
            return;
        }

        // Records, per passenger index, the front (key 0) and back (key 1) paths as they stood at
        // upload time, so uploadImgSuccess knows which passengers contributed entries to the flat
        // list.
        photosMap = new HashMap<>();
        // The flat upload list goes passenger by passenger, front before back, skipping empty
        // sides. Front and back for passenger 0 plus only a back for passenger 1 gives three
        // entries.
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < carPoolUserBeans.size(); i++) {
            if (TextUtil.isValidate(carPoolUserBeans.get(i).getCard_front())) {
                photos.add(carPoolUserBeans.get(i).getCard_front());
            }

            if (TextUtil.isValidate(carPoolUserBeans.get(i).getCard_back())) {
                photos.add(carPoolUserBeans.get(i).getCard_back());
            }
            Map<Integer, String> photoMap = new HashMap<>();
            photoMap.put(0, carPoolUserBeans.get(i).getCard_front());
            photoMap.put(1, carPoolUserBeans.get(i).getCard_back());
            photosMap.put(i, photoMap);
        }

        commonObserver.uploadImages2(photos, this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every OK result carrying data is treated as a picture pick from the selectors started in
        // bindView.
        if (resultCode == RESULT_OK && data != null) {
            // Decoding the code from bindView: 32 gives row 32 / 10 - 1 = 2, and 32 % 10 = 2 means
            // the back side.
            int position = (requestCode / 10) - 1;
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selection is used, since the selector allows one image; its
            // compressed path is stored.
            String media = selectList.get(0).getCompressPath();
            int choiceType = requestCode % 10;

            if (choiceType == 1) {
                carPoolUserBeans.get(position).setCard_front(media);
            } else if (choiceType == 2) {
                carPoolUserBeans.get(position).setCard_back(media);
            }
            // Rebinding the rows shows the new image through the bean's path.
            baseAdapter.notifyDataSetChanged();
        }
    }

    private void setTotalNumView() {
        // Resizes the passenger list to passengerNum, keeping entries already filled in. Growing
        // appends blank passengers at the end; shrinking removes from the end, so going from 3
        // to 1 keeps only the first passenger.
        int item = passengerNum - carPoolUserBeans.size();
        for (int i = 0; i < item; i++) {
            CarPoolUserBean carPoolUserBean = new CarPoolUserBean();
            carPoolUserBeans.add(carPoolUserBean);
        }
        if (carPoolUserBeans.size() > passengerNum) {
            int itemRemove = carPoolUserBeans.size() - passengerNum;
            for (int i = 0; i < itemRemove; i++) {
                carPoolUserBeans.remove(carPoolUserBeans.size() - 1);
            }
        }
        baseAdapter.notifyDataSetChanged();
    }

    /*
     * 根据身份编号获取年龄
     *
     * @param IdNO   身份编号
     * @return 年龄
     */
    public static int IdNOToAge(String IdNO) {
        // The same reading of the birth date as the profile's.
        return UserInfoActivity.IdNOToAge(IdNO);
    }

    /**
     * Built fresh on each confirm in uploadImage and read only in uploadImgSuccess.
     */
    Map<Integer, Map<Integer, String>> photosMap;

    /**
     * Walks the passengers in the same order used to build the upload list and consumes one
     * returned entry for each non-empty side. With the example above, entry 0 goes to passenger
     * 0's front, entry 1 to its back, and entry 2 to passenger 1's back. This relies on the
     * results coming back in upload order and count.
     */
    @Override
    public void uploadImgSuccess(List<String> localMedias) {
        // Index into localMedias; it advances only when a side had a photo.
        int f = 0;
        for (int i = 0; i < carPoolUserBeans.size(); i++) {
            UseCarUserBean useCarUserBean = carPoolUserBeans.get(i);
            Map<Integer, String> photoMap = photosMap.get(i);
            String frontPhoto = photoMap.get(0);
            String backPhoto = photoMap.get(1);
            if (TextUtil.isValidate(frontPhoto)) {
                useCarUserBean.setCard_front(localMedias.get(f));
                f++;
            }

            if (TextUtil.isValidate(backPhoto)) {
                useCarUserBean.setCard_back(localMedias.get(f));
                f++;
            }
        }
        // The beans now hold the uploaded values in place of local paths, so the order can be
        // sent.
        carpooling();
    }

    @Override
    public void uploadFail(String error_reason, int error_code) {
        // Upload failure shows the reason and leaves the inputs as they were, so confirm can be
        // pressed again.
        toast(error_reason);
    }

    /**
     * order_id	Y	int	订单ID
     * order_username	Y	string	联系人姓名
     * order_mobile	Y	string	联系人电话
     * occupation	N	string	职业
     * person_num	N	string	乘车人数限制
     * address	N	string	上车地点
     * person_info	Y	string	乘车人信息json
     */
    private void carpooling() {
        // Occupation and address are sent only when non-empty; the other fields are always sent.
        // person_num is the picker's text, which equals passengerNum.
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", "" + carPoolDetail.getOrder_id());
        map.put("order_username", edName.getText().toString().trim());
        map.put("order_mobile", edPhone.getText().toString().trim());
        if (TextUtil.isValidate(edJob.getText().toString().trim())) {
            map.put("occupation", edJob.getText().toString().trim());
        }
        map.put("person_num", tvPersonLimit.getText().toString());
        if (TextUtil.isValidate(edAddr.getText().toString().trim())) {
            map.put("address", edAddr.getText().toString().trim());
        }
        Logger.json(JSON.toJSONString(carPoolUserBeans));
        // The passenger list goes as a fastjson tree built from the beans, including names, ID
        // numbers, ages, sex and the uploaded photo values.
        map.put("person_info", JSON.toJSON(carPoolUserBeans));
        ApiUtil.getApiconfig(HomeApi.class)
                .carpooling(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String s) {
                        // On success the success screen opens and this screen closes, so going
                        // back does not return to a form that has already been submitted.
                        PublicSeccessActivity.start(context);
                        finish();
                    }

                    @Override
                    public void onFailMsg(String s, int i) {
                        toast(s);
                    }
                });

    }

    @Override
    public void setTvContent(String tvContent) {

    }

    @Override
    public void onFail(String s) {
        // Failure of the agreement lookup is shown as a toast; the link text then stays as laid
        // out.
        toast(s);
    }

    @Override
    public void setName(String name) {
        tvAgreement.setText("我已阅读《" + name + "》");
    }
}
