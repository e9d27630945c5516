/*
 * A plain holder for one call-log row that CallAdapter reads: a caller name and photo URL, two int
 * codes for call direction and media, and the date, time and repeat count, all kept as display
 * strings.
 */
package com.talvavia.whatsmessage.Models;

public class CallData {



    String name="",count="";
    String profileurl="",date="",time="";
    /**
     * CallAdapter reads anscall as 0 outgoing, 1 incoming and 2 missed icon, and calltype as 0
     * voice and 1 video; any other value falls back to the outgoing and voice icons.
     */
    int anscall=0,calltype=0;


    /**
     * The argument order puts anscall and calltype before time and date, which differs from the
     * order of the field declarations.
     */
    public CallData(String name, String profileurl, int anscall, int calltype, String time, String date, String count) {
        this.name = name;
        this.profileurl = profileurl;
        this.anscall = anscall;
        this.calltype = calltype;
        this.time = time;
        this.date = date;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getProfileurl() {
        return profileurl;
    }

    public void setProfileurl(String profileurl) {
        this.profileurl = profileurl;
    }


    public int getAnscall() {
        return anscall;
    }

    public void setAnscall(int anscall) {
        this.anscall = anscall;
    }

    public int getCalltype() {
        return calltype;
    }

    public void setCalltype(int calltype) {
        this.calltype = calltype;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
