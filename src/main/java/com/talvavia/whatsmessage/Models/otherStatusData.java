/*
 * Pairs one name with a list of StatusData entries.
 */
package com.talvavia.whatsmessage.Models;

import java.util.ArrayList;
import java.util.List;

public class otherStatusData {

    String othername = "";
    List<StatusData> dataList = new ArrayList<>();

    /**
     * The list reference is stored as given and not copied, so later changes by the caller show up
     * here, and passing null replaces the empty default list.
     */
    public otherStatusData(String othername, List<StatusData> dataList) {
        this.othername = othername;
        this.dataList = dataList;
    }

    public String getOthername() {
        return othername;
    }

    public void setOthername(String othername) {
        this.othername = othername;
    }

    public List<StatusData> getDataList() {
        return dataList;
    }

    public void setDataList(List<StatusData> dataList) {
        this.dataList = dataList;
    }
}
