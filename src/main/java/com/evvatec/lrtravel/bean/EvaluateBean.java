/*
 * Holds one review and its reply: reviewer name and avatar, content, image, score, review time and
 * reply time. It has one getter and one setter per field and no validation. Unlike several sibling
 * beans it does not implement Serializable, so Java serialization of an instance fails as it
 * stands.
 */
package com.evvatec.lrtravel.bean;

/**
 *评价实体类
 */

public class EvaluateBean {
    /**
     * evaluate_img is a single String, not a list. The reply fields stay null until they are set.
     */
    private String  username,avatar,evaluate_content,evaluate_img,replay_content;
    /**
     * score has no range check here. replay_time stays 0 until it is set, and the class does not
     * fix the unit of either time field.
     */
    private int  evaluate_id,score,evaluate_time,replay_time;

    public int getEvaluate_id() {
        return evaluate_id;
    }

    public void setEvaluate_id(int evaluate_id) {
        this.evaluate_id = evaluate_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getEvaluate_time() {
        return evaluate_time;
    }

    public void setEvaluate_time(int evaluate_time) {
        this.evaluate_time = evaluate_time;
    }

    public String getEvaluate_content() {
        return evaluate_content;
    }

    public void setEvaluate_content(String evaluate_content) {
        this.evaluate_content = evaluate_content;
    }

    public String getEvaluate_img() {
        return evaluate_img;
    }

    public void setEvaluate_img(String evaluate_img) {
        this.evaluate_img = evaluate_img;
    }

    public String getReplay_content() {
        return replay_content;
    }

    public void setReplay_content(String replay_content) {
        this.replay_content = replay_content;
    }

    public int getReplay_time() {
        return replay_time;
    }

    public void setReplay_time(int replay_time) {
        this.replay_time = replay_time;
    }
}
