/*
 * Plain data holder for one banner entry with seven public String fields, set directly or all at
 * once through the seven-argument constructor; the no-argument constructor leaves every field
 * null.
 */
package com.dranetra.model;

public class BannerModel {
    public String image;
    public String url;
    public String param;
    public String title;
    public String type;
    public String sort;
    public String link;
    public BannerModel(String image,String url,String param,String title,String type,String sort,String link){
        this.image = image;
        this.url = url;
        this.param = param;
        this.title = title;
        this.type = type;
        this.sort = sort;
        this.link = link;
    }

    public BannerModel(){}
}
