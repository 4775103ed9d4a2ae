/*
 * Mutable holder for one message: id, date, subject, content and an int readFlag. Each has a
 * getter and setter that store and return the value as given.
 */
package mdq.com.msurvey.bean;

import java.util.Date;

//消息
public class Msgs {
    private int id;
    private Date date;
    private String content;
    private String subject;
    /**
     * readFlag starts at 0 until a setter runs.
     */
    private int readFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }
}
