/*
 * Plain data holder that pairs a GUI visibility flag with an expiration kept as unparsed text;
 * fields default to false and null.
 */
package com.sysavio.mfvppackaging.model;

public class Availability {

    private boolean gui;
    private String expiration;

    public boolean isGui() {
        return gui;
    }

    public void setGui(boolean gui) {
        this.gui = gui;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
