/*
 * A serializable record for one chat-list entry: an int id, name and photo strings, three int
 * flags for online, typing and read state, and a status text. Fields are public and also have
 * getters and setters, so both routes read and write the same values.
 */
package com.talvavia.whatsmessage.Models;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance go into an Intent extra or Bundle as one object, and
 * every field type here is itself serializable.
 */
public class ChatsResult implements Serializable {

    public int id;
    public String name;
    public String photo;
    public int isOnline;
    public int isTyping;
    public int isRead;
    public String status;

    public ChatsResult(int id, String name, String photo, int isOnline, int isTyping, int isRead, String status) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.isOnline = isOnline;
        this.isTyping = isTyping;
        this.isRead = isRead;
        this.status = status;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsTyping() {
        return isTyping;
    }

    public void setIsTyping(int isTyping) {
        this.isTyping = isTyping;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
