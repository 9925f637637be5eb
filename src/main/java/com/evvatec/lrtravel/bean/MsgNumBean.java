/*
 * Keeps the unread message counts per category plus a total, with one decrement helper per counter
 * for marking a message read. Each helper lowers only its own counter. A caller marking one
 * message read must also call subTotolNum to keep the total in step: system 3 and total 5 become 2
 * and 4.
 */
package com.evvatec.lrtravel.bean;

/**
 * 消息数量
 */

public class MsgNumBean {

    /**
     * total_num	int
     * 总数
     * system_num	int
     * 系统消息数量
     * carpool_num	int
     * 拼车消息数量
     * charter_num	int
     * 包车消息数量
     * travel_num	int
     * 行中消息数量
     * trip_num	int
     * 行程申请消息数量
     */
    private int total_num,system_num,carpool_num,charter_num,travel_num,trip_num;

    /**
     * There is no floor at zero, so calling this when the count is 0 gives -1. The same holds for
     * every helper below.
     */
    public void subTotolNum() {
        total_num--;
    }

    public void subSystemNum() {
        system_num--;
    }

    public void subTravelNum() {
        travel_num--;
    }

    public void subCarpoolNum() {
        carpool_num--;
    }

    /**
     * Lowers trip_num, the count of trip-application messages in the field list above.
     */
    public void subtripNum() {
        trip_num--;
    }

    public void subCharterNum() {
        charter_num--;
    }



    public int getSystem_num() {
        return system_num;
    }

    public void setSystem_num(int system_num) {
        this.system_num = system_num;
    }

    public int getCharter_num() {
        return charter_num;
    }

    public void setCharter_num(int charter_num) {
        this.charter_num = charter_num;
    }

    public int getCarpool_num() {
        return carpool_num;
    }

    public void setCarpool_num(int carpool_num) {
        this.carpool_num = carpool_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getTravel_num() {
        return travel_num;
    }

    public void setTravel_num(int travel_num) {
        this.travel_num = travel_num;
    }

    public int getTrip_num() {
        return trip_num;
    }

    public void setTrip_num(int trip_num) {
        this.trip_num = trip_num;
    }
}
