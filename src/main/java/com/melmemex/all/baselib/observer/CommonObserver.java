/*
 * Shared API calls for screens: SMS sending, agreement text, image upload and system config. Each
 * call takes the CommonApi proxy from ApiUtil, observes on the Android main thread and subscribes
 * a LoadObserver bound to the given view, whose onSuccess and onFailMsg route results to the view
 * or a listener. Images are sent as multipart images[] parts. uploadImages2 and uploadImages3
 * accept remote http URLs mixed with local paths, upload only the local ones and put the returned
 * URLs back in place. uploadImages3 sends batches of five, tracked in the offset and netPhotos
 * fields, so one instance should run one such upload at a time.
 */
package com.melmemex.all.baselib.observer;

import com.melmemex.all.baselib.api.CommonApi;
import com.melmemex.all.baselib.mvp.IBaseView;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.RSAUtil;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CommonObserver {
  public static final String USER_STROKE = "user_stroke";
  public static final String USER_HOTEL = "user_hotel";
  public static final String USER_CHARTER = "user_charter";
  public static final String USER_CARPOOL = "user_carpool";

  public static final String DRIVER_CARPOOL = "driver_carpool";
  public static final String D_PROBLEM = "d_problem";
  public static final String BOND = "bond";
  public static final String AGREEMENT_TYPE_PLATFORM = "platform";
  public static final String AGREEMENT_TYPE_PROBLEM = "problem";
  public static final String AGREEMENT_TYPE_USER_REG = "user_reg";
  public static final String AGREEMENT_TYPE_DRIVER_REG = "driver_reg";
  public static final String TRAVEL = "travel";

  public static final String ABOUT_US = "about_us";

  /**
   * The mobile number is passed through RSAUtil.getMoblieEncrypt before sending. On success, the
   * response map goes to dataFinish and the server message is toasted.
   */
  public void SendSMS(String mobile, IBaseView iBaseView,
      final DataFinish<Object> dataFinish) {
    ApiUtil.getApiconfig(CommonApi.class)
        .sendSms(RSAUtil.getMoblieEncrypt(mobile))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LoadObserver<Map<String, Object>>(iBaseView) {

          @Override public void onSuccess(Map<String, Object> map, String msg) {
            dataFinish.onDataSuccess(map);
            iBaseView.toast(msg);
          }

          @Override public void onFailMsg(String msg, int errorCode) {
            dataFinish.onDataSuccess(msg);
            iBaseView.toast(msg);
          }
        });
  }

  public interface SendSMSListener {
    void onSuccess();

    void onFailMsg(String msg, int errorCode);
  }

  /**
   * Same request as SendSMS, but it reports through SendSMSListener after toasting the server
   * message in both outcomes.
   */
  public void SendSMS2(String mobile, IBaseView iBaseView,
      final SendSMSListener sendSMSListener) {
    ApiUtil.getApiconfig(CommonApi.class)
        .sendSms(RSAUtil.getMoblieEncrypt(mobile))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LoadObserver<Map<String, Object>>(iBaseView) {

          @Override public void onSuccess(Map<String, Object> map, String msg) {

            iBaseView.toast(msg);
            sendSMSListener.onSuccess();
          }

          @Override public void onFailMsg(String msg, int errorCode) {
            iBaseView.toast(msg);
            sendSMSListener.onFailMsg(msg, errorCode);
          }
        });
  }

  /**
   * Sets the view's name and content from the article_name and article_content entries. Both are
   * cast to String, so a non-string value throws ClassCastException.
   */
  public void getAgreement(final IArticleView iBaseView, String code) {
    ApiUtil.getApiconfig(CommonApi.class)
        .getAgreement(code)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LoadObserver<Map<String, Object>>(iBaseView) {

          @Override public void onSuccess(Map<String, Object> map, String msg) {
            String article_name = (String) map.get("article_name");
            String article_content = (String) map.get("article_content");

            iBaseView.setTvContent(article_content);
            iBaseView.setName(article_name);
          }

          @Override public void onFailMsg(String msg, int errorCode) {
            iBaseView.onFail(msg);
          }
        });
  }

  /**
   * Wraps one path in a list for uploadImages. When isValidate rejects the path, nothing is sent
   * and the view gets no callback.
   */
  public void uploadImage(String path, final IUploadImageView iBaseView) {
    if (TextUtil.isValidate(path)) {
      List<String> urls = new ArrayList<>();
      urls.add(path);
      uploadImages(urls, iBaseView);
    }
  }

  /**
   * Sends every path in one request, each as an images[] part declared image/png whatever the file
   * type. The server's URL list goes straight to uploadImgSuccess.
   */
  public void uploadImages(List<String> paths,
      final IUploadImageView iBaseView) {
    MultipartBody.Part[] files = new MultipartBody.Part[paths.size()];
    for (int i = 0; i < paths.size(); i++) {
      File file = new File(paths.get(i));
      RequestBody requestBody =
          RequestBody.create(MediaType.parse("image/png"), file);

      MultipartBody.Part filepart =
          MultipartBody.Part.createFormData("images[]", file.getName(),
              requestBody);
      files[i] = filepart;
    }

    // No subscribeOn is needed, because the RxJava2 adapter configured in ApiUtil already
    // subscribes on the io scheduler.
    ApiUtil.getApiconfig(CommonApi.class)
        .uploadImage(files)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LoadObserver<List<String>>(iBaseView) {

          @Override public void onSuccess(List<String> list, String msg) {
            iBaseView.uploadImgSuccess(list);
          }

          @Override public void onFailMsg(String msg, int errorCode) {

            iBaseView.toast(msg);
          }
        });
  }

  public void uploadImages2(List<String> paths,
      final IUploadImageView iBaseView) {

    List<String> mPath = new ArrayList<>();
    List<String> imgUrls = new ArrayList<>();
    for (int i = 0; i < paths.size(); i++) {
      // Paths starting with http are kept as they are; every other path is uploaded.
      if (!paths.get(i).startsWith("http")) {
        mPath.add(paths.get(i));
        // A null slot marks where an uploaded URL belongs, so the result keeps the order of paths.
        imgUrls.add(null);
      } else {
        imgUrls.add(paths.get(i));
      }
    }
    if (mPath.size() > 0) {

      MultipartBody.Part[] files = new MultipartBody.Part[mPath.size()];
      for (int i = 0; i < mPath.size(); i++) {
        File file = new File(mPath.get(i));
        RequestBody requestBody =
            RequestBody.create(MediaType.parse("image/png"), file);

        MultipartBody.Part filepart =
            MultipartBody.Part.createFormData("images[]", file.getName(),
                requestBody);
        files[i] = filepart;
      }

      ApiUtil.getApiconfig(CommonApi.class)
          .uploadImage(files)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new LoadObserver<List<String>>(iBaseView) {

            @Override
            public void onSuccess(List<String> upImgUrls, String msg) {
              int imgIndex = 0;
              for (int i = 0; i < imgUrls.size(); i++) {
                if (imgUrls.get(i) == null) {
                  imgUrls.set(i, upImgUrls.get(imgIndex));
                  imgIndex++;
                }
              }

              iBaseView.uploadImgSuccess(imgUrls);
            }

            @Override public void onFailMsg(String msg, int errorCode) {
              iBaseView.toast(msg);
            }
          });
    } else {
      // Nothing local to upload, so the remote URLs are returned without a request.
      iBaseView.uploadImgSuccess(imgUrls);
    }
  }

  /**
   * Like uploadImages2, but the local files go out in batches of five, one request after another.
   */
  public void uploadImages3(List<String> paths,
      final IUploadImageView iBaseView) {
    List<String> mPath = new ArrayList<>();
    List<String> imgUrls = new ArrayList<>();
    for (int i = 0; i < paths.size(); i++) {
      if (!paths.get(i).startsWith("http")) {
        mPath.add(paths.get(i));
        imgUrls.add(null);
      } else {
        imgUrls.add(paths.get(i));
      }
    }
    if (mPath.size() > 0) {
      // Resets the shared batch state before the first batch.
      offset = 0;
      netPhotos.clear();
      uploadImages2(iBaseView, mPath, imgUrls);
    } else {
      iBaseView.uploadImgSuccess(imgUrls);
    }
  }

  /**
   * Position in the local path list where the next batch starts; only a successful batch advances
   * it.
   */
  int offset = 0;
  /**
   * URLs returned by all finished batches, in upload order.
   */
  private List<String> netPhotos = new ArrayList<>();

  private void uploadImages2(final IUploadImageView iBaseView,
      final List<String> mPath, final List<String> imgUrls) {
    List<String> mPhotos = new ArrayList<>();
    // Takes files offset to offset+5, or up to the end when fewer remain. For example, 12 paths
    // give the batches 0-5, 5-10 and 10-12.
    if (mPath.size() >= offset + 5) {
      mPhotos.addAll(mPath.subList(offset, offset + 5));
    } else {
      mPhotos.addAll(mPath.subList(offset, mPath.size()));
    }

    MultipartBody.Part[] files = new MultipartBody.Part[mPhotos.size()];
    for (int i = 0; i < mPhotos.size(); i++) {
      File file = new File(mPhotos.get(i));
      RequestBody requestBody =
          RequestBody.create(MediaType.parse("image/png"), file);

      MultipartBody.Part filepart =
          MultipartBody.Part.createFormData("images[]", file.getName(),
              requestBody);
      files[i] = filepart;
    }

    ApiUtil.getApiconfig(CommonApi.class)
        .uploadImage(files)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LoadObserver<List<String>>(iBaseView, false) {

          @Override public void onSuccess(List<String> list, String msg) {

            netPhotos.addAll(list);
            // Advances by the number of files sent, not the number of URLs returned, so the next
            // batch starts right after this one.
            offset = offset + mPhotos.size();
            if (offset < mPath.size()) {
              // The next batch starts only after this one succeeds. A failed batch just toasts, so
              // uploadImgSuccess is never called.
              uploadImages2(iBaseView, mPath, imgUrls);
            } else {
              // All batches are done, so the null slots are filled from netPhotos in order, as in
              // the single-request version.
              int imgIndex = 0;
              for (int i = 0; i < imgUrls.size(); i++) {
                if (imgUrls.get(i) == null) {
                  imgUrls.set(i, netPhotos.get(imgIndex));
                  imgIndex++;
                }
              }
              iBaseView.uploadImgSuccess(imgUrls);
            }
          }

          @Override public void onFailMsg(String msg, int errorCode) {
            iBaseView.toast(msg);
          }
        });
  }

  private void uploadImages(final IUploadImageView iBaseView,
      final List<String> mPath, final List<String> imgUrls) {
    List<String> mPhotos = new ArrayList<>();
    if (mPath.size() >= offset + 5) {
      mPhotos.addAll(mPath.subList(offset, offset + 5));
    } else {
      mPhotos.addAll(mPath.subList(offset, mPath.size()));
    }

    MultipartBody.Part[] files = new MultipartBody.Part[mPhotos.size()];
    for (int i = 0; i < mPhotos.size(); i++) {
      File file = new File(mPhotos.get(i));
      RequestBody requestBody =
          RequestBody.create(MediaType.parse("image/png"), file);

      MultipartBody.Part filepart =
          MultipartBody.Part.createFormData("images[]", file.getName(),
              requestBody);
      files[i] = filepart;
    }

    ApiUtil.getApiconfig(CommonApi.class)
        .uploadImage(files)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LoadObserver<List<String>>(iBaseView) {

          @Override public void onSuccess(List<String> list, String msg) {

            netPhotos.addAll(list);
            offset = offset + mPhotos.size();
            if (offset < mPath.size()) {
              uploadImages(iBaseView, mPath, imgUrls);
            } else {
              int imgIndex = 0;
              for (int i = 0; i < imgUrls.size(); i++) {
                if (imgUrls.get(i) == null) {
                  imgUrls.set(i, netPhotos.get(imgIndex));
                  imgIndex++;
                }
              }
              iBaseView.uploadImgSuccess(imgUrls);
            }
          }

          @Override public void onFailMsg(String msg, int errorCode) {
            iBaseView.toast(msg);
          }
        });
  }

  public interface SystemConListener {
    void onSuccess(Map<String, String> map);

    void onFailMsg(String msg, int errorCode);
  }

  /**
   * Hands the system configuration map to the listener. A failure is only toasted; the listener's
   * onFailMsg is not called.
   */
  public void getSystemConfig(final IBaseView iBaseView,
      final SystemConListener systemConListener) {
    ApiUtil.getApiconfig(CommonApi.class)
        .getSystemConfig()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LoadObserver<Map<String, String>>(iBaseView, false) {

          @Override
          public void onSuccess(Map<String, String> map, String msg) {
            systemConListener.onSuccess(map);
          }

          @Override public void onFailMsg(String msg, int errorCode) {
            iBaseView.toast(msg);
          }
        });
  }
}
