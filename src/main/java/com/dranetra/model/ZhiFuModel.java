/*
 * Holds two payment Strings, partner and mail, set together by the constructor and changeable
 * through setters.
 */
package com.dranetra.model;

/**
 * 支付信息
 */
public class ZhiFuModel {
    private String partner;
    private String mail;

    public ZhiFuModel(String partner, String mail) {
        super();
        this.partner = partner;
        this.mail = mail;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    @Override
    public String toString() {
        // There is no separator between fields: mail a and partner b print as mail:apartner:b.
        String string = "mail:"+mail+"partner:"+partner;
        return string;
    }


}
