package com.evvatec.lrtravel.bean;

/**
 * A passenger typed into a booking form. Sent to the server with fastjson, so every getter here
 * becomes a key of the posted JSON; card_front and card_back hold a local photo path until the
 * upload replaces them with the uploaded value.
 */
public class UseCarUserBean {

    private String username;
    private String id_card;
    /**
     * Upload both photos before posting. Until the upload replaces them, these fields hold a local
     * file path, and the posted JSON would carry that path.
     */
    private String card_front;
    private String card_back;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getCard_front() {
        return card_front;
    }

    public void setCard_front(String card_front) {
        this.card_front = card_front;
    }

    public String getCard_back() {
        return card_back;
    }

    public void setCard_back(String card_back) {
        this.card_back = card_back;
    }
}
