/*
 * Holds one group's id, title, category, join URL and image URL, filled through setters and read
 * through getters. No value is checked, and each field stays null until its setter is called.
 */
package com.pritara.HelperClasses;

public class GroupList {

    private String id, title, category, joinUrl, img_url;

    public void setGrpTitle(String tit) {
        title = tit;
    }

    public String getGrpTitle() {
        return title;
    }

    public void setGrpId(String i) {
        id = i;
    }

    public String getGrpId() {
        return id;
    }

    public void setImgUrl(String i) {
        img_url = i;
    }

    public String getImgUrl() {
        return img_url;
    }

    public void setGrpCat(String i) {
        category = i;
    }

    public String getGrpCat() {
        return category;
    }

    public void setJoinUrl(String i){
        joinUrl = i;
    }

    public String getJoinUrl(){
        return joinUrl;
    }



}
