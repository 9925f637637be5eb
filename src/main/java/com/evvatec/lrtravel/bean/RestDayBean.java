package com.evvatec.lrtravel.bean;

/**
 * A driver's rest day; rest_time is the day's timestamp in seconds.
 */
public class RestDayBean {

    /**
     * Seconds as text; parse and multiply by 1000 for milliseconds, e.g. "86400" gives 86400000.
     */
    private String rest_time;

    public String getRest_time() {
        return rest_time;
    }

    public void setRest_time(String rest_time) {
        this.rest_time = rest_time;
    }
}
