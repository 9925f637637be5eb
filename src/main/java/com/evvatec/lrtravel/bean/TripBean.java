/*
 * Holds one trip summary as plain strings and derives display text from two coded fields.
 * getTripType1 maps trip_type to one of two labels. getTripMode1 turns the comma-separated
 * trip_mode codes into labels joined by "、". Both read only what the setters last stored.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;

public class TripBean implements Serializable{

    private String trip_apply_id;
    private String trip_name;
    private String trip_type;//1个人定制，其他为团队定制
    private String trip_mode;//逗号分隔的出行方式编号
    private String update_time;

    /**
     * Only the exact string "1" gives the personal label; null, empty, " 1", "01" or any other
     * value gives the team label.
     */
    public String getTripType1(){
        if("1".equals(trip_type)){
            return "个人定制";
        }else{
            return "团队定制";
        }
    }

    /**
     * Example: "1,4" splits into ["1","4"] and appends "自驾车、" and "飞机、"; the final character is
     * then cut, giving "自驾车、飞机". Codes outside 1 to 6 add nothing, and repeated codes repeat their
     * label.
     */
    public String getTripMode1(){
        try{
            String[] strs = trip_mode.split(",");
            StringBuffer buffer = new StringBuffer();
            for(String tripType:strs){
                switch (tripType){
                    case "1":{
                        buffer.append("自驾车");
                        buffer.append("、");
                    }break;
                    case "2":{
                        buffer.append("包车");
                        buffer.append("、");
                    }break;
                    case "3":{
                        buffer.append("拼车");
                        buffer.append("、");
                    }break;
                    case "4":{
                        buffer.append("飞机");
                        buffer.append("、");
                    }break;
                    case "5":{
                        buffer.append("动车");
                        buffer.append("、");
                    }break;
                    case "6":{
                        buffer.append("租车");
                        buffer.append("、");
                    }break;
                }
            }
            // Cutting one character is enough because the separator "、" is a single char. When no
            // code matched, the buffer is empty, substring(0,-1) throws, and the catch supplies
            // the result.
            return buffer.toString().substring(0,buffer.toString().length()-1);
        }catch (Exception e){
            if("1".equals(trip_mode)){
                return "自带车辆";
            }else{
                return "包车拼车";
            }
        }
    }

    public String getTrip_apply_id() {
        return trip_apply_id;
    }

    public void setTrip_apply_id(String trip_apply_id) {
        this.trip_apply_id = trip_apply_id;
    }

    public String getTrip_name() {
        return trip_name;
    }

    public void setTrip_name(String trip_name) {
        this.trip_name = trip_name;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(String trip_type) {
        this.trip_type = trip_type;
    }

    public String getTrip_mode() {
        return trip_mode;
    }

    public void setTrip_mode(String trip_mode) {
        this.trip_mode = trip_mode;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
