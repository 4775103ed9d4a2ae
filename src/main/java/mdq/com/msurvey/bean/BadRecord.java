/*
 * Mutable holder of a record's date, operation and subject, with a getter and setter for each and
 * no checks on the values stored.
 */
package mdq.com.msurvey.bean;

import java.util.Date;

//不良记录
public class BadRecord {
    private Date date;
    private String operation;
    private String subject;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
