/*
 * Wraps an API reply for BaseObserver; status starts at -1, which is not the success code 200.
 */
package com.melmemex.all.baselib.util.rxjavaUtil;

//接口返回的包装实体
public class BResponse<T> {
    public Integer status=-1;
    public String msg;
    public long time;
    public int count;//数据条数
    public T data;
}
