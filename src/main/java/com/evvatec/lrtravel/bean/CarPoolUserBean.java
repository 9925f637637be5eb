package com.evvatec.lrtravel.bean;

/**
 * A carpool passenger: the booking-form passenger plus sex (1 male, 2 female, 0 not chosen) and the
 * age worked out from the ID number.
 */
public class CarPoolUserBean extends UseCarUserBean {

    /**
     * An int starts at 0, so a new passenger reads as sex "not chosen" until it is set.
     */
    private int sex;
    private String age;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
