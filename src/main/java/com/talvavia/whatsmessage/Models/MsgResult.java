/*
 * A chat message model that Android can pass between components as a Parcel: chat id and type,
 * text, photo and record strings, a sender int, a time string and a status int. writeToParcel and
 * the Parcel constructor work as a pair, and CREATOR is the hook the platform calls to rebuild
 * instances from a Parcel.
 */
package com.talvavia.whatsmessage.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class MsgResult implements Parcelable {

    public int chatID;
    public  int chatType = 0;
    public String message;
    public String photo;
    public String record;
    public int from;
    public String time;
    public int status = 0;

    /**
     * A new message gets the current time as the decimal text of epoch milliseconds, while
     * chatType and status keep their default of 0.
     */
    public MsgResult() {

        time = String.valueOf(Calendar.getInstance().getTimeInMillis());
    }


    public MsgResult(int chatID, int chatType, String message, String photo, String record, int from, String time, int status) {
        this.chatID = chatID;
        this.chatType = chatType;
        this.message = message;
        this.photo = photo;
        this.record = record;
        this.from = from;
        this.time = time;
        this.status = status;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, four ints and four strings
     * interleaved. Adding, removing or reordering a field on only one side shifts every later
     * value and corrupts the object.
     */
    protected MsgResult(Parcel in) {
        chatID = in.readInt();
        chatType = in.readInt();
        message = in.readString();
        photo = in.readString();
        record = in.readString();
        from = in.readInt();
        time = in.readString();
        status = in.readInt();
    }

    /**
     * Android requires a public static CREATOR of this type on each Parcelable class; newArray
     * only allocates the array and leaves each slot null.
     */
    public static final Creator<MsgResult> CREATOR = new Creator<MsgResult>() {
        @Override
        public MsgResult createFromParcel(Parcel in) {
            return new MsgResult(in);
        }

        @Override
        public MsgResult[] newArray(int size) {
            return new MsgResult[size];
        }
    };

    public int getChatID() {
        return chatID;
    }

    public void setChatID(int chatID) {
        this.chatID = chatID;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(chatID);
        dest.writeInt(chatType);
        dest.writeString(message);
        dest.writeString(photo);
        dest.writeString(record);
        dest.writeInt(from);
        dest.writeString(time);
        dest.writeInt(status);
    }
}
