/*
 * Mutable holder of a questionnaire's fields: identifiers (id, code, ncode), text (title,
 * description), a date, and the numbers nstatus, successRate, totalTime, count and sysFlag. Each
 * setter stores its value as given, with no range check. Each numeric field stays at zero until
 * set.
 */
package mdq.com.msurvey.bean;

import java.util.Date;

//问卷
public class Naire {
    private int id;
    private String title;
    private String code;
    private String description;
    private Date date;
    private String ncode;
    private int nstatus;
    /**
     * Kept as a double, so a fraction such as 0.75 is stored without rounding; the scale is
     * whatever the caller supplies.
     */
    private double successRate;
    private int totalTime;
    private int count;
    /**
     * sysFlag is a plain int, and this class gives none of its values a meaning.
     */
    private int sysFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The Date is kept as passed, not copied.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setNcode(String ncode) {
        this.ncode = ncode;
    }

    public int getNstatus() {
        return nstatus;
    }

    public void setNstatus(int nstatus) {
        this.nstatus = nstatus;
    }

    public double getSuccessRate() {
        return successRate;
    }

    public void setSuccessRate(double successRate) {
        this.successRate = successRate;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSysFlag() {
        return sysFlag;
    }

    public void setSysFlag(int sysFlag) {
        this.sysFlag = sysFlag;
    }
}
