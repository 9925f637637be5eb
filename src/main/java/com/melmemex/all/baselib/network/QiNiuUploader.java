/*
 * Uploads local files to Qiniu storage one at a time, using a static token shared by all
 * instances. upload resets the progress and starts the chain. Each successful completion stores
 * the returned key and moves on to the next file. The first failure reports its status code
 * through onFail and stops; after the last file, onSuccess gets all keys in input order.
 */
package com.melmemex.all.baselib.network;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.melmemex.all.baselib.util.TextUtil;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class QiNiuUploader {

  public interface UploadSuccess {
    void onSuccess(List<String> urls);

    void onFail(String str);
  }

  Configuration config = new Configuration.Builder().zone(AutoZone.autoZone)
      .build();

  UploadManager uploadManager = new UploadManager(config);

  public static String token;

  public void upload(List<String> local, UploadSuccess uploadSuccess) {
    index = 0;
    remouteUrls.clear();

    this.uploadSuccess = uploadSuccess;
    // When isValidate rejects the list or the token, nothing is uploaded and neither callback
    // fires.
    if (TextUtil.isValidate(local) && TextUtil.isValidate(token)) {
      uploadFile(local);
    }
  }

  public int index;
  public List<String> remouteUrls = new ArrayList<>();
  public UploadSuccess uploadSuccess;

  private void uploadFile(final List<String> localUrl) {
    if (index < localUrl.size()) {
      // The key is pro/<ext>/<uuid without dashes>.<ext>, where ext is the text after the last
      // dot. For example, /a/b.jpg gives pro/jpg/<32 hex chars>.jpg.
      String uuid = "pro/" + localUrl.get(index).substring(
          localUrl.get(index).lastIndexOf(".") + 1) + "/" + UUID.randomUUID()
          .toString()
          .replace("-", "") + "." + localUrl.get(index).substring(
          localUrl.get(index).lastIndexOf(".") + 1);
      Log.i("Perfect", "url=" + localUrl.get(index) + "  uuid=" + uuid);
      uploadManager.put(localUrl.get(index), uuid, token,
          new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info,
                JSONObject response) {
              if (info.isOK()) {
                remouteUrls.add(key);

                // The next upload starts only from this callback, so the files go strictly in
                // sequence.
                index++;
                uploadFile(localUrl);
              } else {
                uploadSuccess.onFail(info.statusCode + "");
                Logger.i("statusCode=" + info.statusCode);
              }
            }
          }, null);
    } else {
      uploadSuccess.onSuccess(remouteUrls);
    }
  }

  public static void setToken(String token) {
    QiNiuUploader.token = token;
  }
}
