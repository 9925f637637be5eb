/*
 * Lets the user rate a driver and write a comment with up to nine photos, then submits the review
 * for one of three order kinds. The start methods put the driver id, order id and order type into
 * the Intent, and getDataFromLocal reads them back. initData loads the driver's profile into the
 * header. The photo grid grows from picker results delivered to onActivityResult. Tapping tvRent
 * checks the text and hands the photo list to CommonObserver for upload; the upload's outcome
 * returns through uploadImgSuccess or uploadFail. On success the joined URLs go to the evaluate
 * endpoint that matches orderType.
 */
package com.evvatec.lrtravel.activity.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.DriverBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.observer.IUploadImageView;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Iterator;
import java.util.List;

public class CommentActivity extends BaseActivity implements IUploadImageView {
    /**
     * These three values are the only orderType values compared in uploadImgSuccess; each one
     * selects a different evaluate endpoint.
     */
    public static final String JOIN_ORDER = "joinOrder";
    public static final String CHARTER_ORDER = "charterOrder";
    public static final String CARPOOL_ORDER = "carpoolOrder";
    private TextView tvLabel;

    private TextView tvRent;
    private ImageView img;
    private TextView tvName;
    private RatingBar rbStar;
    private TextView tvCarType;
    String driverId;
    String orderId;
    String orderType;
    private EditText edComment;
    private RecyclerView rvPhoto;

    /**
     * Overload that defaults the order type to CHARTER_ORDER.
     */
    public static void start(Context context, String driverId, String orderId) {
        start(context, driverId, orderId, CHARTER_ORDER);
    }

    /**
     * The extra keys written here must match the ones getDataFromLocal reads.
     */
    public static void start(Context context, String driverId, String orderId, String orderType) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("driverId", driverId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        context.startActivity(intent);
    }

    private CommonObserver commonObserver;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    protected void getDataFromLocal() {
        commonObserver = new CommonObserver();
        driverId = getIntent().getStringExtra("driverId");
        orderId = getIntent().getStringExtra("orderId");
        orderType = getIntent().getStringExtra("orderType");
    }

    @Override
    protected void initView() {
        tvLabel = (TextView) findViewById(R.id.tv_label);
        tvRent = (TextView) findViewById(R.id.tv_rent);
        img = (ImageView) findViewById(R.id.img);
        tvName = (TextView) findViewById(R.id.tv_name);
        rbStar = (RatingBar) findViewById(R.id.rb_star);
        tvCarType = (TextView) findViewById(R.id.tv_car_type);
        edComment = (EditText) findViewById(R.id.ed_comment);
        rvPhoto = (RecyclerView) findViewById(R.id.rv_photo);
        // Three photos per row.
        rvPhoto.setLayoutManager(new GridLayoutManager(context, 3));
        // The adapter's data holds image paths: remote URLs or local picker paths. Its item count
        // adds one extra trailing cell that opens the picker.
        photoAdapter = new BaseAdapter<String>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                // View type 1 comes from getItemViewType and marks the trailing add cell.
                if (viewType == 1) {
                    return LayoutInflater.from(context).inflate(R.layout.item_userinfo_photo_add, parent, false);
                } else {
                    return LayoutInflater.from(context).inflate(R.layout.item_userinfo_photo, parent, false);
                }
            }

            @Override
            public void bindView(final BaseHolder holder, final int position) {
                // Any position at or beyond the data size is the add cell, so its image opens the
                // picker instead of showing a photo.
                if (position >= getDatas().size()) {
                    holder.getView(R.id.img).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The picker allows only the slots left under nine. For example, with
                            // 4 photos already chosen, maxSelectNum is 5.
                            PictureSelector.create(CommentActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(9 - getDatas().size())
                                    .previewImage(true)// 是否可预览图片 true or false
                                    .withAspectRatio(1, 1)
                                    .enableCrop(true)
                                    .compress(true)// 是否压缩 true or false
                                    .showCropFrame(true)
                                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                                    .isCamera(true)// 是否显示拍照按钮
                                    .forResult(101);
                        }
                    });
                } else {
                    String url = getData(position);
                    // Paths beginning with "http" are loaded as remote images. Anything else is
                    // treated as a local file path from the picker.
                    if (url.startsWith("http")) {
                        GlideUtils.setRoundImageView(context, url, (ImageView) holder.getView(R.id.img), 5, 96, 96);
                    } else {
                        GlideUtils.setRoundLocalImageView(context, url, (ImageView) holder.getView(R.id.img), 5, 96, 96);
                    }
                    ImageView delete = (ImageView) holder.getView(R.id.im_del);
                    delete.setVisibility(View.VISIBLE);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The grid is redrawn after removal. When the count drops below nine,
                            // getItemCount brings the add cell back.
                            getDatas().remove(position);
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                // With 4 photos the grid shows 5 cells, the last being the add cell. With 9 photos
                // it shows only the 9 photos, so no more can be added.
                if (super.getItemCount() < 9) {
                    return super.getItemCount() + 1;
                }
                return super.getItemCount();
            }

            @Override
            public int getItemViewType(int position) {
                // Uses the same test as bindView, so both agree on which cell is the add cell.
                if (position >= getDatas().size()) {
                    return 1;
                }
                return super.getItemViewType(position);
            }
        };

        rvPhoto.setAdapter(photoAdapter);
        //发表评论
        tvRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addComment();
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    private BaseAdapter<String> photoAdapter;

    /**
     * Fetches the driver's profile by driverId and fills the name, avatar, car model with seat
     * count, and label.
     */
    private void getData() {
        ApiUtil.getApiconfig(HomeApi.class)
                .getDiverInfo(driverId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<DriverBean>(this) {
                    @Override
                    public void onSuccess(DriverBean bean, String msg) {

                        tvName.setText("姓名：" + bean.getUsername());
                        GlideUtils.setRoundImageView(context, bean.getAvatar(), img, 5, 100, 100);
                        tvCarType.setText("车型：" + bean.getCar_mode() + "（" + bean.getCar_seat() + "座）");
                        // Only the first label is shown, and only when TextUtil.isValidate accepts
                        // the list; otherwise tvLabel keeps its layout text.
                        if (TextUtil.isValidate(bean.getLabel_name())) {
                            tvLabel.setText("司机标签：" + bean.getLabel_name().get(0));
                        }

                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker request started with code 101 that returned OK with data.
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectList.size(); i++) {
                // The compressed path is used because the picker was opened with compress(true).
                // Photos are appended in selection order.
                photoAdapter.adddata(selectList.get(i).getCompressPath());
            }
        }
    }

    /**
     * Requires comment text before anything is sent. The upload step always runs, even with no
     * photos, and the review itself is posted only from uploadImgSuccess.
     */
    private void addComment() {
        if (!TextUtil.isValidate(edComment.getText().toString())) {
            toast("请输入评论内容");
            return;
        }
        showLoading("提交评论中...");
        // Passes this activity as the IUploadImageView that receives the upload result.
        commonObserver.uploadImages3(photoAdapter.getDatas(), this);
    }

    @Override
    public void uploadImgSuccess(List<String> list) {
        // Joins the uploaded URLs with commas and no trailing comma. For example, ["a","b","c"]
        // becomes "a,b,c", and an empty list gives "".
        String str = "";
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            str += iterator.next();
            if (iterator.hasNext()) {
                str += ",";
            }
        }
        showLoading("提交评论中...");
        // The three branches differ only in the UserCenterApi method called. All of them send the
        // order id, the star count, the joined URLs and the trimmed comment text.
        if (CHARTER_ORDER.equals(orderType)) {
            ApiUtil.getApiconfig(UserCenterApi.class)
                    .evaluateCharterOrder(orderId, (int) rbStar.getRating(), str, edComment.getText().toString().trim())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<Object>(this) {
                        @Override
                        public void onSuccess(Object o, String msg) {
                            toast(msg);
                            // On success the screen closes after the server message is shown.
                            finish();
                            closeLoading();
                        }

                        @Override
                        public void onFailMsg(String msg, int code) {
                            toast(msg);
                            closeLoading();
                        }
                    });
        } else if (CARPOOL_ORDER.equals(orderType)) {
            ApiUtil.getApiconfig(UserCenterApi.class)
                    .evaluateCarpoolOrder(orderId, (int) rbStar.getRating(), str, edComment.getText().toString().trim())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<Object>(this) {
                        @Override
                        public void onSuccess(Object o, String msg) {
                            toast(msg);
                            finish();
                            closeLoading();
                        }

                        @Override
                        public void onFailMsg(String msg, int code) {
                            toast(msg);
                            closeLoading();
                        }
                    });
        } else if (JOIN_ORDER.equals(orderType)) {
            ApiUtil.getApiconfig(UserCenterApi.class)
                    .evaluateJoinOrder(orderId, (int) rbStar.getRating(), str, edComment.getText().toString().trim())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<Object>(this) {
                        @Override
                        public void onSuccess(Object o, String msg) {
                            toast(msg);
                            finish();
                            closeLoading();
                        }

                        @Override
                        public void onFailMsg(String msg, int code) {
                            toast(msg);
                            closeLoading();
                        }
                    });
        }

    }

    @Override
    public void uploadFail(String msg, int code) {
        // On upload failure the message is shown and loading is hidden. The review is not sent,
        // and the screen stays open for a retry.
        toast(msg);
        closeLoading();
    }
}
