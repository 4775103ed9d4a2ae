/*
 * Mutable holder for a prize and its order details: id, title and points, plus address, status,
 * ordercode and date. ShopActivity fills only id, title and points from the shop list, so for
 * those entries the order fields stay null or zero.
 */
package mdq.com.msurvey.bean;

import java.util.Date;

//奖品订单
public class Prize {
    private int id;
    private String title;
    private String address;
    private int points;
    private int status;
    private String ordercode;
    /**
     * Like the other reference fields, date is kept as passed, not copied.
     */
    private Date date;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
