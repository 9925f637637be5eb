package com.evvatec.lrtravel.bean;

/**
 * A traveller typed into the self-drive enrol form; the list is sent as JSON, so every getter
 * becomes a key.
 */
public class SelfUserBean {

    private String username;
    private String id_card;

    /**
     * Adding, removing or renaming a getter changes the keys of the posted JSON.
     */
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
}
