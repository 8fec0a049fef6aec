/*
 * Holds one news post as strings, with a getter and setter per field. It has no parsing code of
 * its own: BaseModel.parse fills it by matching each field name to a JSON key.
 */
package com.soltatia.kaifa.model;

/**
 * Passing itself as T makes parse and getSample typed to NewsModel.
 */
public class NewsModel extends BaseModel<NewsModel> {

    /**
     * Field names are the JSON keys, so they are case-sensitive: ID reads the key "ID", not "id".
     * Renaming a field changes which key it is filled from.
     */
    private String ID;
    private String post_date;
    private String post_content;
    private String post_title;
    private String post_excerpt;
    private String item_small_pic;
    private String post_cart;
    private String post_hd;
    private String post_link;
    /**
     * Kept as a String because parse assigns only string values; a numeric type here would make
     * parse fail.
     */
    private String comments_num;

    /**
     * Gives an empty instance for parse to fill; parse writes into this same object and returns
     * it.
     */
    public NewsModel() {
    }


    /**
     * Sets every field directly, without any JSON.
     */
    public NewsModel(String ID, String post_date, String post_content, String post_title, String post_excerpt,
                     String item_small_pic, String post_cart, String post_hd, String post_link, String comments_num) {
        this.ID = ID;
        this.post_date = post_date;
        this.post_content = post_content;
        this.post_title = post_title;
        this.post_excerpt = post_excerpt;
        this.item_small_pic = item_small_pic;
        this.post_cart = post_cart;
        this.post_hd = post_hd;
        this.post_link = post_link;
        this.comments_num = comments_num;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_excerpt() {
        return post_excerpt;
    }

    public void setPost_excerpt(String post_excerpt) {
        this.post_excerpt = post_excerpt;
    }

    public String getItem_small_pic() {
        return item_small_pic;
    }

    public void setItem_small_pic(String item_small_pic) {
        this.item_small_pic = item_small_pic;
    }

    public String getPost_cart() {
        return post_cart;
    }

    public void setPost_cart(String post_cart) {
        this.post_cart = post_cart;
    }

    public String getPost_hd() {
        return post_hd;
    }

    public void setPost_hd(String post_hd) {
        this.post_hd = post_hd;
    }

    public String getPost_link() {
        return post_link;
    }

    public void setPost_link(String post_link) {
        this.post_link = post_link;
    }

    public String getComments_num() {
        return comments_num;
    }

    public void setComments_num(String comments_num) {
        this.comments_num = comments_num;
    }
}
