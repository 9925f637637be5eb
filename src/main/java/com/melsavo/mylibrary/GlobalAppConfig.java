/*
 * Process-wide switches kept in static fields, read and written through static accessors. Both
 * default to false until a setter is called.
 */
package com.melsavo.mylibrary;

/**
 * @introduction 全局配置
 */

public class GlobalAppConfig {

    //是不是测试环境  true 测试环境，false 正式环境
    private static boolean TEST_VERSION;
    //是否全局提示http请求错误 true 提示，false 不提示
    private static boolean GLOBAL_TOAST_HTTP_ERROR;

    public static boolean isTestVersion() {
        return TEST_VERSION;
    }

    /**
     * Takes effect at once for every later caller, because the value is shared statically.
     */
    public static void setTestVersion(boolean testVersion) {
        TEST_VERSION = testVersion;
    }

    public static boolean isGlobalToastHttpError() {
        return GLOBAL_TOAST_HTTP_ERROR;
    }

    public static void setGlobalToastHttpError(boolean globalToastHttpError) {
        GLOBAL_TOAST_HTTP_ERROR = globalToastHttpError;
    }
}
