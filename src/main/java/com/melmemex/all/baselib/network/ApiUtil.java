/*
 * Builds and caches one Retrofit instance and one API proxy for the main host. getApiconfig
 * returns the cached proxy, calling reSetUrl to rebuild it when none exists, another interface
 * class is asked for, or setAppinterceptor has flagged a new interceptor. reSetUrl resets the
 * shared client builder's interceptors, then builds Retrofit with the custom converter and an
 * RxJava2 adapter that subscribes on the io scheduler. getQQ builds a separate, uncached proxy
 * from the same builder.
 */
package com.melmemex.all.baselib.network;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit管理类
 */
public class ApiUtil {

  public static Retrofit retrofit;

  public static Object apiconfig;

  /**
   * Interface class the cached apiconfig proxy was created for; getApiconfig compares it by
   * identity.
   */
  public static Class oldclass;

  /**
   * Set by setAppinterceptor and cleared by getApiconfig after rebuilding, so a replaced
   * interceptor takes effect on the next getApiconfig call.
   */
  public static boolean appinterceptorIsChange;

  private static final OkHttpClient.Builder CLIENT = new OkHttpClient.Builder()
      .connectTimeout(60, TimeUnit.SECONDS)
      .readTimeout(60, TimeUnit.SECONDS)
      .writeTimeout(60, TimeUnit.SECONDS);

  static String versionName;

  static HttpLoggingInterceptor loggingInterceptor =
      new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override public void log(String message) {
        }
      });

  private ApiUtil() {

  }


  public static Interceptor Appinterceptor;

  /**
   * 头拦截器 适用于所有config
   */
  public static Interceptor headInterceptor = new Interceptor() {
    @Override public Response intercept(Chain chain) throws IOException {

      Request originalRequest = chain.request();
      Request compressedRequest =
          originalRequest.newBuilder()
              .method(originalRequest.method(), originalRequest.body())
              .build();

      return chain.proceed(compressedRequest);
    }
  };

  /**
   * 设置新的config
   */

  public static void setAppinterceptor(Interceptor interceptor) {
    appinterceptorIsChange = true;
    Appinterceptor = interceptor;
  }

  /**
   * 获取相应的config  主要用于每个不同的域名使用的config
   */
  public static synchronized <T> T getApiconfig(Class<T> t) {

    // The whole method holds the lock, so that only one thread rebuilds when the class changes,
    // no config exists yet, or the interceptor was replaced, and the proxy returned is the one for t.
    if (apiconfig == null || t != oldclass || appinterceptorIsChange) {
      reSetUrl(t);
      appinterceptorIsChange = false;
    }
    return (T) apiconfig;
  }

  /**
   * 重新初始化config
   */
  public static synchronized <T> void reSetUrl(Class<T> t) {
    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    // Clearing first keeps repeated rebuilds from stacking duplicate interceptors on the shared
    // builder.
    CLIENT.interceptors().clear();
    CLIENT.addInterceptor(headInterceptor);
    if (Appinterceptor != null) {
      CLIENT.addInterceptor(Appinterceptor);
    }

    //设置 baseUrl 每个服务器地址不同
    retrofit = new Retrofit.Builder().baseUrl(System.getProperty("lrtravel.host", "https://api.example/index.php/") + "api/")
        //Gson转换器
        .addConverterFactory(ResponseConverterFactory.create())
        //RxJava2.0适配器
        .addCallAdapterFactory(
            RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        //构建OKHttp，可省略，采用默认构建
        .client(CLIENT.build())
        .build();

    //获取接口的代理类
    ApiUtil.apiconfig = retrofit.create(t);
    ApiUtil.oldclass = t;
  }

  /**
   * Every call builds a new Retrofit and proxy. It uses CLIENT as reSetUrl last configured it, so
   * it carries whatever interceptors were set then.
   */
  public static <T> T getQQ(Class<T> t) {
    return new Retrofit.Builder().baseUrl("https://graph.qq.com/")
        //Gson转换器
        .addConverterFactory(ResponseConverterFactory.create())
        //RxJava2.0适配器
        .addCallAdapterFactory(
            RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        //构建OKHttp，可省略，采用默认构建
        .client(CLIENT.build())
        .build().create(t);
  }
}
