/*
 * Serializable wrapper extending ParentDoamin that carries one UpLoadInfo, a nested holder with
 * public id and path fields; data is null until setData.
 */
package com.melsavo.mylibrary.system.ossutils;

import com.melsavo.mylibrary.entity.ParentDoamin;

import java.io.Serializable;

public class UpLoad extends ParentDoamin implements Serializable{
    private UpLoadInfo data;

    public UpLoadInfo getData() {
        return data;
    }

    public void setData(UpLoadInfo data) {
        this.data = data;
    }

    public static class UpLoadInfo{
        public int id;
        public String path;
    }


}
