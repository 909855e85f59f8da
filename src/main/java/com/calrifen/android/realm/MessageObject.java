/*
 * Realm record of one message: sender, post, link, title, content, type, times and read state are
 * plain fields that Realm maps to columns, and all access goes through the getters and setters.
 */
package com.calrifen.android.realm;

import io.realm.RealmObject;

public class MessageObject extends RealmObject {
    private String content;
    /**
     * The creation and send times are kept as strings, so sorting or comparing them follows the
     * text format rather than a date type.
     */
    private String created_time;
    private String from_user_id;
    private String from_user_image;
    private String from_user_name;
    /**
     * id carries no primary-key annotation, so Realm itself does not keep records with the same id
     * from being stored twice.
     */
    private String id;
    private String link;
    private String post_id;
    private String post_image;
    private String send_time;
    private String sender;
    private String title;
    private String type;
    /**
     * unread is a boxed Boolean and stays null until set, so unboxing getUnread() into a boolean
     * on such a record throws NullPointerException.
     */
    private Boolean unread;

    public String getContent() {
        return this.content;
    }

    public String getCreated_time() {
        return this.created_time;
    }

    public String getFrom_user_id() {
        return this.from_user_id;
    }

    public String getFrom_user_image() {
        return this.from_user_image;
    }

    public String getFrom_user_name() {
        return this.from_user_name;
    }

    public String getId() {
        return this.id;
    }

    public String getLink() {
        return this.link;
    }

    public String getPost_id() {
        return this.post_id;
    }

    public String getPost_image() {
        return this.post_image;
    }

    public String getSend_time() {
        return this.send_time;
    }

    public String getSender() {
        return this.sender;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public Boolean getUnread() {
        return this.unread;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public void setFrom_user_image(String from_user_image) {
        this.from_user_image = from_user_image;
    }

    public void setFrom_user_name(String from_user_name) {
        this.from_user_name = from_user_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

}
