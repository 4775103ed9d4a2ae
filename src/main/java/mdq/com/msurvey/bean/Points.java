/*
 * Records one points entry whose fields are set once through the constructor and never changed,
 * since there are no setters. Getters return countVal, createDate and note.
 */
package mdq.com.msurvey.bean;

import java.util.Date;

//积分明细
public class Points {
    private int userId;
    private int countVal;
    private Date createDate;
    private String note;

    public Points(int userId, int countVal, Date createDate, String note) {
        this.userId = userId;
        this.countVal = countVal;
        this.createDate = createDate;
        this.note = note;
    }

    public int getCountVal() {
        return countVal;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getNote() {
        return note;
    }
}
