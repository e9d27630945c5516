package com.talvavia.whatsmessage.Models;

/**
 * One status update of a contact: the photo's path and the time it was added, epoch milliseconds
 * as a string like MsgResult's time.
 */
public class StatusData {

    String path = "";
    String time = "";

    public StatusData(String path, String time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }
}
