/*
 * Extends TripBean with the stored facts of one trip: status, start and end time, day count, head
 * counts, start and end province and city as id-name pairs, and the waypoint string. Every field
 * here is a String with a plain getter and setter. The only logic is getTripWay, which splits
 * trip_way into a new list on each call. Values set through TripBean's own members sit on the same
 * object.
 */
package com.evvatec.lrtravel.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Detail of a trip: the trip of the list (TripBean) plus its dates, people, cities and waypoints.
 * status is "1" once the trip is planned; times are in seconds.
 */
public class TripDetailBean extends TripBean {

    /**
     * status is text, so a check for the planned state compares with the string "1" rather than
     * the int 1.
     */
    private String status;
    private String trip_start_time;
    private String trip_end_time;
    private String trip_day;
    /**
     * trip_person and the three split counts are separate strings; nothing here adds trip_man,
     * trip_lady and trip_child or compares their sum with trip_person.
     */
    private String trip_person;
    private String trip_man;
    private String trip_lady;
    private String trip_child;
    /**
     * Each end of the route is kept as both an id and a name, so changing a city means setting its
     * id and name together, or the two will disagree.
     */
    private String start_province_id;
    private String start_province_name;
    private String start_city_id;
    private String start_city_name;
    private String end_province_id;
    private String end_province_name;
    private String end_city_id;
    private String end_city_name;
    /**
     * Waypoints, comma-separated, as the route screens post them.
     */
    private String trip_way;

    /**
     * The waypoints of trip_way as a list, e.g. "A,B" gives [A, B]; empty when there are none.
     */
    public List<String> getTripWay() {
        // A fresh ArrayList on each call: Arrays.asList alone is fixed-size, so copying into an
        // ArrayList lets callers add or remove waypoints without touching trip_way.
        List<String> ways = new ArrayList<>();
        // A null or empty trip_way yields the empty list, since "".split(",") would otherwise give
        // one empty entry.
        if (trip_way != null && trip_way.length() > 0) {
            // String.split drops trailing empty strings, so "A,B," gives [A, B], but "A,,B" keeps
            // an empty middle entry.
            ways.addAll(Arrays.asList(trip_way.split(",")));
        }
        return ways;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrip_start_time() {
        return trip_start_time;
    }

    public void setTrip_start_time(String trip_start_time) {
        this.trip_start_time = trip_start_time;
    }

    public String getTrip_end_time() {
        return trip_end_time;
    }

    public void setTrip_end_time(String trip_end_time) {
        this.trip_end_time = trip_end_time;
    }

    public String getTrip_day() {
        return trip_day;
    }

    public void setTrip_day(String trip_day) {
        this.trip_day = trip_day;
    }

    public String getTrip_person() {
        return trip_person;
    }

    public void setTrip_person(String trip_person) {
        this.trip_person = trip_person;
    }

    public String getTrip_man() {
        return trip_man;
    }

    public void setTrip_man(String trip_man) {
        this.trip_man = trip_man;
    }

    public String getTrip_lady() {
        return trip_lady;
    }

    public void setTrip_lady(String trip_lady) {
        this.trip_lady = trip_lady;
    }

    public String getTrip_child() {
        return trip_child;
    }

    public void setTrip_child(String trip_child) {
        this.trip_child = trip_child;
    }

    public String getStart_province_id() {
        return start_province_id;
    }

    public void setStart_province_id(String start_province_id) {
        this.start_province_id = start_province_id;
    }

    public String getStart_province_name() {
        return start_province_name;
    }

    public void setStart_province_name(String start_province_name) {
        this.start_province_name = start_province_name;
    }

    public String getStart_city_id() {
        return start_city_id;
    }

    public void setStart_city_id(String start_city_id) {
        this.start_city_id = start_city_id;
    }

    public String getStart_city_name() {
        return start_city_name;
    }

    public void setStart_city_name(String start_city_name) {
        this.start_city_name = start_city_name;
    }

    public String getEnd_province_id() {
        return end_province_id;
    }

    public void setEnd_province_id(String end_province_id) {
        this.end_province_id = end_province_id;
    }

    public String getEnd_province_name() {
        return end_province_name;
    }

    public void setEnd_province_name(String end_province_name) {
        this.end_province_name = end_province_name;
    }

    public String getEnd_city_id() {
        return end_city_id;
    }

    public void setEnd_city_id(String end_city_id) {
        this.end_city_id = end_city_id;
    }

    public String getEnd_city_name() {
        return end_city_name;
    }

    public void setEnd_city_name(String end_city_name) {
        this.end_city_name = end_city_name;
    }

    public String getTrip_way() {
        return trip_way;
    }

    public void setTrip_way(String trip_way) {
        // Setting trip_way changes what the next getTripWay call returns; lists returned earlier
        // keep their old entries.
        this.trip_way = trip_way;
    }
}
