/*
 * Shows the logged-in user's profile from the UserLoginBean cached in UserApplication and lets it
 * be edited in place. The edit/save button switches between read-only and edit mode through
 * setEnableEdit. In edit mode the photo grid gains an add cell that opens PictureSelector, and the
 * picked images come back through onActivityResult as local paths. Saving first uploads any local
 * paths through CommonObserver, which answers in uploadImgSuccess or uploadFail, then joins the
 * network URLs into a comma list and sends every field through UserObserver.updateUserInfo. A
 * successful save arrives in setUserLoginBean, which stores the bean, broadcasts the change,
 * leaves edit mode and refills the views through initData.
 */
package com.evvatec.lrtravel.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.bean.UserLoginBean;
import com.evvatec.lrtravel.observable.UserObserver;
import com.evvatec.lrtravel.popupwindow.SexPop;
import com.evvatec.lrtravel.view.IUserInfoView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.PictureShowActivity;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.observer.IUploadImageView;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 用户信息页面
 */
public class UserInfoActivity extends BaseActivity implements IUploadImageView, IUserInfoView {

    /**
     * Opens this screen only for a logged-in user; anyone else is sent to RegisterActivity
     * instead.
     */
    public static void startActivity(Context activity) {
        if (UserApplication.isLogin()) {
            Intent intent = new Intent(activity, UserInfoActivity.class);
            activity.startActivity(intent);
        } else {
            RegisterActivity.startActivity(activity);
        }
    }

    private EditText edName;
    private EditText edHeight;
    private TextView edAge;

    private EditText edCardId;
    private EditText edH;
    private RecyclerView rv;
    private BaseAdapter<String> photoAdapter;
    private TextView tvEditSave;
    /**
     * True while the fields are editable; besides the enabled state of the views, it also decides
     * the photo grid's cell count and whether the delete icons show.
     */
    private boolean isEnableEdit = false;
    private LinearLayout llSex;
    private TextView tvSex;
    private SexPop sexPop;
    /**
     * Sex code sent on save: it starts as the bean's value in initData and becomes the picked
     * position as text once SexPop reports a choice.
     */
    String sexType;
    private UserObserver userObserver;
    /**
     * Uploads local photo paths; the results come back to this activity through its
     * IUploadImageView methods.
     */
    private CommonObserver commonObserver;

    @Override
    protected void setContentView() {
        // Pans instead of resizing, so the layout keeps its size when the keyboard opens, and
        // keeps the keyboard hidden when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user_info);
    }

    @Override
    protected void getDataFromLocal() {
        userObserver = new UserObserver();
        commonObserver=new CommonObserver();
    }

    @Override
    protected void initView() {
        edName = (EditText) findViewById(R.id.ed_name);
        edAge = (TextView) findViewById(R.id.tv_age);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        edHeight = (EditText) findViewById(R.id.ed_height);
        edCardId = (EditText) findViewById(R.id.ed_cardId);
        edH = (EditText) findViewById(R.id.ed_h);
        rv = (RecyclerView) findViewById(R.id.rv);
        // Lets the enclosing scroll container do the scrolling instead of the grid.
        rv.setNestedScrollingEnabled(false);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        edH.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rv.setLayoutManager(new GridLayoutManager(context, 3));
        tvEditSave = (TextView) findViewById(R.id.tv_edit_save);
        tvEditSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnableEdit) {//当前处于可编辑状态，点击后上传新图片并保存信息
                    List<String>data=new ArrayList<>();
                    for (int i = 0; i <photoAdapter.getDatas().size() ; i++) {
                        String url = photoAdapter.getData(i);
                        if (!url.startsWith("http")){//非网络路径
                            data.add(url);
                        }
                    }

                    // With local photos, the save continues in uploadImgSuccess once the upload
                    // finishes; with none, the existing network URLs are saved directly, so an
                    // album with no photos saves as an empty string.
                    if (TextUtil.isValidate(data)){
                        showLoading("提交信息中...");
                        commonObserver.uploadImages3(data,UserInfoActivity.this);
                    }else{
                        saveData(getAllUrls(null));
                    }

                } else {//当前处于不可编辑状态，点击后进入编辑，下面文字变成  保存
                    setEnableEdit(true);
                    // Focus goes to the name field, and the adapter refresh redraws the grid with
                    // delete icons and the trailing add cell.
                    edName.requestFocus();
                    tvEditSave.setText("保存");
                    photoAdapter.notifyDataSetChanged();
                }

                return;


            }
        });
        edName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Puts the cursor after the last character whenever the field gains focus; the
                    // card ID, height and edH fields below do the same.
                    edName.setSelection(edName.getText().toString().length());
                }
            }
        });
        edCardId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edCardId.setSelection(edCardId.getText().toString().length());
                }
            }
        });
        edCardId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String id = UserInfoActivity.this.edCardId.getText().toString().trim();
                // Age is recomputed on every change once the text reaches 14 characters, enough to
                // hold the birth date digits at positions 6 to 13; shorter text clears the age.
                if (edCardId.length()>=14){
                    edAge.setText(""+IdNOToAge(id));
                }else{
                    edAge.setText("");
                }


            }
        });
        edHeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edHeight.setSelection(edHeight.getText().toString().length());
                }
            }
        });
        edH.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edH.setSelection(edH.getText().toString().length());
                }
            }
        });
        photoAdapter = new BaseAdapter<String>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                // View type 1 is the add cell, which getItemViewType returns for any position past
                // the last photo.
                if (viewType == 1) {
                    return LayoutInflater.from(context).inflate(R.layout.item_userinfo_photo_add, parent, false);
                }
                return LayoutInflater.from(context).inflate(R.layout.item_userinfo_photo, parent, false);
            }

            @Override
            public int getItemViewType(int position) {
                if (position >= getDatas().size()) {
                    return 1;
                }
                return super.getItemViewType(position);
            }

            @Override
            public int getItemCount() {
                if (!isEnableEdit) {
                    return super.getItemCount();
                }
                // In edit mode, one add cell follows the photos while there are fewer than nine:
                // four photos give five cells with the add cell at position 4, and nine photos
                // give nine cells and no add cell.
                if (super.getItemCount() < 9) {
                    return super.getItemCount() + 1;
                }

                return super.getItemCount();
            }

            @Override
            public void bindView(final BaseHolder holder, final int position) {
                if (position >= getDatas().size()) {
                    holder.getView(R.id.img).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Lets the user pick only as many square-cropped, compressed images as
                            // still fit under nine; with four photos maxSelectNum is 5. The
                            // results return to onActivityResult under request code 101.
                            PictureSelector.create(UserInfoActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(9 - getDatas().size())
                                    .previewImage(true)
                                    .withAspectRatio(1, 1)
                                    .enableCrop(true)
                                    .compress(true)
                                    .showCropFrame(true)
                                    .minimumCompressSize(100)
                                    .isCamera(true)
                                    .forResult(101);

                        }
                    });
                } else {
                    String url = getData(position);
                    // Network URLs and local file paths are loaded through different GlideUtils
                    // calls.
                    if (url.startsWith("http")) {
                        GlideUtils.setRoundImageView(context, url, (ImageView) holder.getView(R.id.img), 5f, 96, 96);
                    } else {
                        GlideUtils.setRoundLocalImageView(context, url, (ImageView) holder.getView(R.id.img), 5f, 96, 96);
                    }
                    ImageView im_del = (ImageView) holder.getView(R.id.im_del);
                    if (!isEnableEdit) {
                        im_del.setVisibility(View.GONE);
                    } else {
                        im_del.setVisibility(View.VISIBLE);
                    }

                    im_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured at bind time stays correct because
                            // notifyDataSetChanged rebinds every cell after each removal.
                            getDatas().remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    holder.getView(R.id.img).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a viewer over the whole photo list, starting at the tapped
                            // photo.
                            PictureShowActivity.start(context, (ArrayList<String>) getDatas(), position);
                        }
                    });
                }
            }
        };
        rv.setAdapter(photoAdapter);
        rv.addItemDecoration(new MyColorDecoration(context, 1, 0, 10));
        llSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnableEdit) {
                    sexPop.show(llSex);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Needs initView to have run first, since it fills the views and the photoAdapter created
        // there; it is called again after a successful save to redraw from the new bean.
        UserLoginBean userLoginBean= UserApplication.application.userLoginBean;

        edName.setText(userLoginBean.getUsername());
        edH.setText(userLoginBean.getHobby());
        edHeight.setText(""+userLoginBean.getHeight());
        // A stored height of "0" is shown as an empty field rather than a zero.
        if ("0".equals(userLoginBean.getHeight())){
            edHeight.setText("");
        }
        edCardId.setText(userLoginBean.getId_card());
        if (userLoginBean.getId_card()!=null){
            // A result of 0, which IdNOToAge also returns when the date digits cannot be parsed,
            // is shown as blank.
            if (IdNOToAge(userLoginBean.getId_card())==0){
                edAge.setText("");
            }else{
                edAge.setText(""+IdNOToAge(userLoginBean.getId_card()));
            }


        }

        // Sex code "1" shows the male label and "2" the female one; anything else, including null,
        // leaves the label empty.
        if ("1".equals(userLoginBean.getSex())) {
            tvSex.setText("男");
        } else if ("2".equals(userLoginBean.getSex())) {
            tvSex.setText("女");
        } else {
            tvSex.setText("");
        }
        List<String> photoUrls = new ArrayList<>();
        // The album is stored as one comma-separated string of URLs; clearing the adapter before
        // adding keeps a reload from doubling the list.
        if (TextUtil.isValidate(userLoginBean.getAlbum())) {
            photoUrls.addAll(Arrays.asList(userLoginBean.getAlbum().split(",")));
        }
        photoAdapter.clear();
        photoAdapter.adddatas(photoUrls);


        sexType = userLoginBean.getSex();
        // A new SexPop is built on each call so that it starts from the current sex code; its
        // choice updates both sexType and the label.
        sexPop = new SexPop(context, sexType, new SexPop.OnSexSelector() {
            @Override
            public void onselect(int pos, String sexName) {
                sexType = pos + "";
                tvSex.setText(sexName);
            }
        });
    }

    /**
     * Toggles every editable view and the edit flag together. Hints show only in edit mode, and
     * the sex label gets its hint only when it has no text, since a hint is not drawn over text.
     */
    private void setEnableEdit(boolean isEnable) {
        llSex.setEnabled(isEnable);
        edCardId.setEnabled(isEnable);
        edName.setEnabled(isEnable);
        edHeight.setEnabled(isEnable);
        edH.setEnabled(isEnable);
        tvSex.setEnabled(isEnable);
        isEnableEdit = isEnable;
        if (isEnableEdit){
            edH.setHint("请输入");
            edCardId.setHint("请输入");
            edName.setHint("请输入");
            edHeight.setHint("请输入");
            edAge.setHint("请先输入身份证号");
            if (!TextUtil.isValidate(tvSex.getText().toString().trim())){
                tvSex.setHint("请选择");
            }
        }else{
            edH.setHint("");
            edCardId.setHint("");
            edName.setHint("");
            edHeight.setHint("");
            edAge.setHint("");
            if (!TextUtil.isValidate(tvSex.getText().toString().trim())){
                tvSex.setHint("");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the gallery request (101) count; each picked image is added by its
        // compressed local path, which the save click later uploads.
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && data != null) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < result.size(); i++) {
                photoAdapter.adddata(result.get(i).getCompressPath());
            }
        }
    }

    @Override
    public void uploadImgSuccess(List<String> urlList) {
        // urlList holds the network URLs of the photos that were just uploaded.
        showLoading("提交信息中...");
        saveData(getAllUrls(urlList));
    }

    @NonNull
    private String getAllUrls(List<String> urlList) {
        String urls = "";
        List<String> adapaterNetUrls = getAdapterNetUrl();
        if (TextUtil.isValidate(urlList)) {
            adapaterNetUrls.addAll(urlList);
        }
        for (Iterator<String> iterator = adapaterNetUrls.iterator(); iterator.hasNext(); ) {
            String next = iterator.next();
            urls += next;
            if (iterator.hasNext()) {
                urls += ",";
            }
        }
        return urls;
    }

    @Override
    public void uploadFail(String msg, int error) {
        // Only the loading indicator is closed; edit mode and the local photos stay, so the user
        // can press save again.
        closeLoading();
    }

    /**
     * Keeps only the entries that start with "http", in grid order; local paths not yet uploaded
     * are left out.
     */
    public List<String> getAdapterNetUrl() {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < photoAdapter.getDatas().size(); i++) {
            String url = photoAdapter.getData(i);
            if (url.startsWith("http")) {
                urls.add(url);
            }
        }
        return urls;
    }

    public void saveData(String url) {
        // Each field passes through only when TextUtil.isValidate accepts it, otherwise an empty
        // string is sent; the age is taken from the age label, not recomputed.
        String name = TextUtil.isValidate(edName.getText().toString()) ? edName.getText().toString() : "";
        String cardId = TextUtil.isValidate(edCardId.getText().toString()) ? edCardId.getText().toString() : "";
        String height = TextUtil.isValidate(edHeight.getText().toString()) ? edHeight.getText().toString() : "";
        String h = TextUtil.isValidate(edH.getText().toString()) ? edH.getText().toString() : "";
        String age=TextUtil.isValidate(edAge.getText().toString())?edAge.getText().toString():"";
        String sexType = this.sexType;
        userObserver.updateUserInfo(this, name, null, sexType, height, cardId, h, url,age);

    }

    @Override
    public void onInfofail(String msg, int error) {

    }

    @Override
    public void setUserLoginBean(UserLoginBean bean) {//保存成功result，这里更新
        UserApplication.application.userLoginBean = bean;
        // Other screens that listen for the "userInfoChange" broadcast learn that the profile has
        // changed.
        sendBroadcast(new Intent("userInfoChange"));
        setEnableEdit(false);
        tvEditSave.setText("编辑");
        // initData reloads every view, the photo list and SexPop from the stored bean.
        initData();
        return;
    }

    /**
     * Reads the birth date out of an ID number and returns the whole years since that date.
     */
    public static int IdNOToAge(String IdNO) {
        String year = "";
        String month = "";
        String date = "";
        // A 15-digit ID holds a two-digit year of the 1900s: "19" is put in front of it.
        if (IdNO.length() == 15) {
            IdNO = IdNO.substring(0, 6) + "19" + IdNO.substring(6);
        }
        // Characters 6 to 9 are the year, 10 and 11 the month, and 12 and 13 the day; with fewer
        // than 14 characters these stay empty and parsing fails.
        if (IdNO.length() >= 14){
            year = IdNO.substring(6, 10);
            month = IdNO.substring(10, 12);
            date = IdNO.substring(12, 14);
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        // 获取当前时间
        Date now = new Date();
        Date birthday = new Date();
        try {
            // If parsing fails, birthday keeps the current time and the age comes out as 0. For
            // the digits 19900515 read in March, the age is the current year minus 1990, then one
            // less because the fifth month has not yet been reached.
            birthday = df.parse(year + "/" + month + "/" + date);
        } catch (ParseException e) {
            //这个异常不处理
        }
        // Age is the number of whole calendar years since the birth date, counting the year only
        // once the birthday has been reached. A future birth date gives zero or a negative
        // value.
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        Calendar birthCal = Calendar.getInstance();
        birthCal.setTime(birthday);
        int age = nowCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
        if (nowCal.get(Calendar.MONTH) < birthCal.get(Calendar.MONTH)
                || (nowCal.get(Calendar.MONTH) == birthCal.get(Calendar.MONTH)
                && nowCal.get(Calendar.DAY_OF_MONTH) < birthCal.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        System.out.println(age);
        return age;
    }


}
