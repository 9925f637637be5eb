package com.melsavo.mylibrary.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Update check payload; the flags in Data are ints from the server, not booleans.
 */
public class ApkUpdate extends ParentDoamin implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Holds the latest release; compare ver_id with the locally stored storage_ver_id to
         * decide on an update.
         */
        public Version app_version;
        public int close_weixin_pay;
        public int close_ali_pay;
        public int close_apple_pay;
        public int is_voip_phone;
        public int system_fix;
        /**
         * Starts as an empty list so reading it never hits null unless the parser writes null into
         * it.
         */
        public List<String> voip_phone_list = new ArrayList<>();
        public int not_nead_code;
    }

    /**app_type        int    版本类型:1安卓，2 IOS
     app_version    string    版本号
     ver_id    int    版本id 本地存储统一存storage_ver_id 字段名称
     update_info    string    更新日志
     force_update    int    强制升级:0不强制，1 强制
     down_url    string    升级地址
     */
    public static class Version implements Serializable {

        public int app_type;
        public String app_version;
        public int ver_id;
        public String update_info;
        /**
         * force_update is 1 for mandatory and 0 for optional.
         */
        public int force_update;
        public String down_url;
    }
}
