/*
 * Mutable holder for a user's profile and account fields. These run from contact data (email, tel,
 * alipay) to the numbers count, sincerity, fuheCount, gender and status, plus the emailVStatus
 * flag. Every setter stores its value as given, with no checks on format or range, so any
 * validation has to happen before a value reaches this object.
 */
package mdq.com.msurvey.bean;

import java.util.Date;

//用户
public class User {
    private int userId;
    private int count;
    private String email;
    /**
     * gender is an int; AccountTest reads back 1 from the server after signing up with the female
     * button.
     */
    private int gender;
    /**
     * birthday is a Date kept as passed, so later changes to that Date object show here too.
     */
    private Date birthday;
    private String photo;
    private int status;
    private String tel;
    private String userName;
    private int sincerity;
    private int fuheCount;
    private String alipay;
    /**
     * A boolean, so it reads false until set.
     */
    private boolean emailVStatus;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSincerity() {
        return sincerity;
    }

    public void setSincerity(int sincerity) {
        this.sincerity = sincerity;
    }

    public int getFuheCount() {
        return fuheCount;
    }

    public void setFuheCount(int fuheCount) {
        this.fuheCount = fuheCount;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public boolean isEmailVStatus() {
        return emailVStatus;
    }

    public void setEmailVStatus(boolean emailVStatus) {
        this.emailVStatus = emailVStatus;
    }
}
