/*
 * Holds one feedback entry as plain fields: an id, a date, the content and feedback text, and
 * qtype and qstatus kept as strings. Setters store values as given, with no checks.
 */
package mdq.com.msurvey.bean;

import java.util.Date;

//问题反馈
public class FeedBack {
    private int id;
    private Date date;
    private String content;
    private String feedback;
    private String qtype;
    private String qstatus;

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The Date is kept as passed, not copied, so a caller that changes that Date later changes
     * this entry too.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getQtype() {
        return qtype;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
    }

    public String getQstatus() {
        return qstatus;
    }

    public void setQstatus(String qstatus) {
        this.qstatus = qstatus;
    }
}
