/*
 * Serializable result event: what holds success, type the request kind and obj any payload. It
 * also defines a VOIP_TOP_UP constant.
 */
package com.melsavo.mylibrary.entity;

import java.io.Serializable;

/**
 * 类描述：   网络请求返回
 */
public class PayRespEvent implements Serializable {

    private static final long serialVersionUID = -1000359413485941190L;

    // 拨打VoIP 关闭页面
    public static final int VOIP_TOP_UP = 1;

    /**
     * 网络请求结果（是否成功）
     */
    public int what;

    /**
     * 网络请求类型
     */
    public int type;

    public Object obj;

}
