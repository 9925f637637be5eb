/*
 * Builds and submits a new article from a title, a cover image and a rich-text body edited in a
 * local HTML page inside a WebView. Both image buttons ask for the camera permission and open a
 * single-image picker with request code 101 for the cover or 102 for the body. onActivityResult
 * then uploads the compressed file through CommonObserver, and the upload callback reads
 * select_img_type to either show the result as the cover or inject it into the page through
 * androidSetContent. Posting runs the page's androidGetContent; text the page hands to the
 * bridge's onGetContent is moved to the main thread and checked by post() before sending.
 */
package com.evvatec.lrtravel.lmc.article;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.system.permission.Acp;
import com.melsavo.mylibrary.system.permission.AcpListener;
import com.melsavo.mylibrary.system.permission.AcpOptions;
import com.melsavo.mylibrary.utils.HtmlFormat;
import com.melsavo.mylibrary.utils.JsonManager;
import com.melsavo.mylibrary.utils.LogUtil;
import com.evvatec.lrtravel.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.all.baselib.customView.BackView;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.observer.IUploadImageView;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.util.List;

public class AddArticleActivity extends BaseActivity implements View.OnClickListener {
    private BackView back_iv;
    private ImageView add_img;
    private Button post;
    private RelativeLayout title_layout;
    private EditText article_title;
    private ImageView image;
    private LinearLayout image_layout;
    private View line2;
    private WebView webView;
    /**
     * Server path of the uploaded cover, set only by uploadImgSuccess when select_img_type is 1;
     * post() refuses to send while it is empty and sends it as the image field.
     */
    private String image_path;
    /**
     * Performs the image uploads; it is created in afterCreate, so onActivityResult relies on
     * afterCreate having run first.
     */
    private CommonObserver commonObserver;


    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // initView must run first because setWebView and the listener setup below dereference the
        // fields it fills.
        initView();

        setWebView();

        commonObserver = new CommonObserver();

        post.setOnClickListener(this);
        image.setOnClickListener(this);
        add_img.setOnClickListener(this);

    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        post = findViewById(R.id.post);
        title_layout = findViewById(R.id.title_layout);
        article_title = findViewById(R.id.article_title);
        image = findViewById(R.id.image);
        image_layout = findViewById(R.id.image_layout);
        line2 = findViewById(R.id.line2);
        webView = findViewById(R.id.webView);
        add_img = findViewById(R.id.add_img);


    }

    private void setWebView() {
        // Enables JavaScript and storage for the editor page in the app assets, registers the
        // bridge under the name control so page script can call WebViewJavascriptInterface's
        // annotated methods, and then loads the page; the post flow depends on that bridge to get
        // the editor text back.
        final WebSettings settings = webView.getSettings();
        // 设置类型为javascript
        settings.setJavaScriptEnabled(true);
        //是否允许访问sd卡
        settings.setAllowFileAccess(true);
        //是否启用内置缩放控件
        settings.setBuiltInZoomControls(true);
        //是否启动DOM Storage API
        settings.setDomStorageEnabled(true);
        // 最大缓存容量 8Mb
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 设置应用缓存路径
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 启用应用缓存
        settings.setAppCacheEnabled(true);
        // 设置webChromeClient
        webView.setWebChromeClient(new WebChromeClient());
        // 添加JS交互接口
        webView.addJavascriptInterface(new WebViewJavascriptInterface(), "control");
        // 加载页面
        webView.loadUrl("file:///android_asset/htmledit/utf8-php/index.html");
        webView.setWebViewClient(new WebViewClient() {
            //在同一个WebView内加载网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//在同一个WebView内加载网页
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //在网页加载完毕时回调
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //表单重新提交时直接重新发送
            @Override
            public void onFormResubmission(WebView view, final Message dontResend, final Message resend) {
                resend.sendToTarget();
                super.onFormResubmission(view, dontResend, resend);

            }
        });

    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        // The extra 16 is only an initial capacity hint; each escaped char adds six chars, and the
        // builder grows as needed.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '.' || c == '/' || c == ':' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Which slot the next upload fills: 1 is the cover, 2 is a body image. It is set when a picker
     * opens and read only when an upload finishes, so the picker opened last decides where a
     * finished upload lands.
     */
    private int select_img_type = 1;
    /**
     * Callbacks handed to CommonObserver.uploadImage; only uploadImgSuccess has a body, so the
     * loading, error and failure callbacks change nothing on screen.
     */
    private IUploadImageView iUploadImageView = new IUploadImageView() {
        @Override
        public void showLoading(String msg) {

        }

        @Override
        public void showLoadState() {

        }

        @Override
        public void uploadImgSuccess(List<String> paths) {
            // Only the first returned path is used, which matches the single-image selection.
            LogUtil.e("--------", "图片路径：" + paths.get(0));
            if (select_img_type == 1) {
                image_path = paths.get(0);
                GlideUtils.setImage(mContext, image_path, image);
            } else if (select_img_type == 2) {
                // For body images the uploaded path is turned into HTML text by
                // HtmlFormat.getHtmlText. That text is escaped before it is embedded, because the
                // call below passes it as a single-quoted JavaScript string.
                String url = HtmlFormat.getHtmlText(2, paths.get(0));
                LogUtil.e("*****图片***",url);
                String javas = "javascript:androidSetContent('" + escapeJsString(url) + "')";
                webView.loadUrl(javas);
            }

        }

        @Override
        public void toast(int strId) {

        }

        @Override
        public void showErrorState(String msg) {

        }

        @Override
        public void toast(String msg) {

        }

        @Override
        public void uploadFail(String msg, int code) {

        }

        @Override
        public void showContentState() {

        }

        @Override
        public void closeLoading() {

        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image:

                // Opening the picker is gated on the CAMERA permission, and the picker offers a
                // camera entry (isCamera). If the permission is denied, onDenied is empty, so no
                // picker opens and nothing else happens.
                Acp.getInstance(this).request(
                        new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA)
                                .setDeniedDialogState(true)
                                .setCloseBtnState(false)
                                .setDeniedMessage(getString(R.string.read_location_state))
                                .build(), new AcpListener() {

                            @Override
                            public void onGranted() {
                                // Set before the picker opens so uploadImgSuccess treats the
                                // result as the cover; the 3:2 crop and request code 101 belong to
                                // the cover path.
                                select_img_type = 1;
                                PictureSelector.create(AddArticleActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .maxSelectNum(1)
                                        .previewImage(true)
                                        .withAspectRatio(3, 2)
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
            case R.id.add_img:

                Acp.getInstance(this).request(
                        new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA)
                                .setDeniedDialogState(true)
                                .setCloseBtnState(false)
                                .setDeniedMessage(getString(R.string.read_location_state))
                                .build(), new AcpListener() {

                            @Override
                            public void onGranted() {
                                // Body images use a 1:1 crop and request code 102; the flag value
                                // 2 routes the finished upload into the editor page.
                                select_img_type = 2;
                                PictureSelector.create(AddArticleActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .maxSelectNum(1)
                                        .previewImage(true)
                                        .withAspectRatio(1, 1)
                                        .enableCrop(true)
                                        .compress(true)
                                        .showCropFrame(true)
                                        .minimumCompressSize(100)
                                        .isCamera(true)
                                        .forResult(102);

                            }

                            @Override
                            public void onDenied(List<String> permissions) {

                            }
                        });

                break;
            case R.id.post:
                // Nothing is sent here. The page is only asked for its content, and the text comes
                // back later through onGetContent, which calls post().
                webView.loadUrl("javascript:androidGetContent()");
                break;
        }
    }


    /**
     * Checks the trimmed title, then the cover path, then the content. The first one that is empty
     * shows its own toast and stops, so with title and cover both empty only the title message
     * appears. Otherwise sends image, article_title and article_content to ADD_ARTICLE.
     */
    private void post(String content) {
        String title = article_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(mContext, "标题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(image_path)) {
            Toast.makeText(mContext, "请选择封面图", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpManager.volleyPost(UrlEntity.ADD_ARTICLE
                , HttpManager.getMap("image",image_path,
                        "article_title",title,
                        "article_content",content), new HttpManager.Responses() {
                    @Override
                    public void onResponse(String response, String extra) {
                        LogUtil.e("----------",response+"     -----");
                        JSONObject jsonObject = JsonManager.parseJson(response,JSONObject.class);
                        // Only status 200 closes the screen. The server's msg is toasted either
                        // way, so a rejected post keeps the draft open for another try.
                        if(jsonObject.getInteger("status")==200) {
                            finish();
                        }
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String extra) {
                        // Transport errors show a fixed retry message, and the screen and its
                        // draft stay as they are.
                        Toast.makeText(mContext, "发布失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, with no data or a result other than RESULT_OK, does nothing. Both
        // branches upload the first selection's compressed file, so the request code only gates
        // entry; where the image goes is decided by select_img_type in uploadImgSuccess.
        if (data != null) {
            if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                commonObserver.uploadImage(selectList.get(0).getCompressPath(), iUploadImageView);
            }
            if (resultCode == RESULT_OK && requestCode == 102 && data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                commonObserver.uploadImage(selectList.get(0).getCompressPath(), iUploadImageView);
            }
        }
    }


    // 创建JS交互接口
    private class WebViewJavascriptInterface {
        /**
         * WebView calls bridge methods on a background thread, not the main thread. Posting to
         * webView moves post() onto the main thread, where it reads the title field, shows toasts
         * and starts the request.
         */
        @JavascriptInterface
        public void onGetContent(final String content) {
            LogUtil.e("===========H5的内容", content.toString() + "   -");
            webView.post(new Runnable() {
                @Override
                public void run() {
                    post(content);
                }
            });
        }

        /**
         * Only logs what the page sends; no Java state changes.
         */
        @JavascriptInterface
        public void onSetContent(final String content) {
            LogUtil.e("*********H5的内容", content.toString() + "    ---");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_article;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }
}
