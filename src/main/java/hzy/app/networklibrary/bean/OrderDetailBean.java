/*
 * Holds the trip part of an order as plain fields, each with a getter and setter. OrderInfoBean
 * keeps one as its orderDetail and starts with an empty instance. The setters store whatever they
 * are given, so passing null replaces the empty-string defaults.
 */
package hzy.app.networklibrary.bean;

/**
 * The trip of an order: start and end (an end latitude of 0 means no end was given), the booked
 * time ("yyyy-MM-dd HH:mm:ss", null when not booked), the passenger's phone and name (ordering for
 * someone else), the seats, and the distance (km) and duration (minutes) of the trip. Java,
 * because callers use both `userNum` and `getUserNum()`.
 */
public class OrderDetailBean {
    /**
     * Text fields start as the empty string, so a bean that was never filled reads as blank, not
     * null. Only timeOfAppointment starts as null, which is how an order without a booked time
     * shows.
     */
    private String startAddr = "";
    private String startLocationAddr = "";
    /**
     * Coordinates default to 0. For the end, 0 is how a missing destination shows, so check endLat
     * before using endLat and endLon as a point.
     */
    private double startLat;
    private double startLon;
    private String endAddr = "";
    private String endLocationAddr = "";
    private double endLat;
    private double endLon;
    private String timeOfAppointment;
    private String tel = "";
    private String name = "";
    /**
     * A bean that never receives a seat count reports one seat, not 0.
     */
    private int userNum = 1;
    /**
     * Both are doubles here, while createOrder sends duration as a String, so convert these values
     * when reusing them for a new order or a fare estimate.
     */
    private double distance;
    private double duration;

    public String getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }

    public String getStartLocationAddr() {
        return startLocationAddr;
    }

    public void setStartLocationAddr(String startLocationAddr) {
        this.startLocationAddr = startLocationAddr;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLon() {
        return startLon;
    }

    public void setStartLon(double startLon) {
        this.startLon = startLon;
    }

    public String getEndAddr() {
        return endAddr;
    }

    public void setEndAddr(String endAddr) {
        this.endAddr = endAddr;
    }

    public String getEndLocationAddr() {
        return endLocationAddr;
    }

    public void setEndLocationAddr(String endLocationAddr) {
        this.endLocationAddr = endLocationAddr;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getEndLon() {
        return endLon;
    }

    public void setEndLon(double endLon) {
        this.endLon = endLon;
    }

    public String getTimeOfAppointment() {
        return timeOfAppointment;
    }

    public void setTimeOfAppointment(String timeOfAppointment) {
        this.timeOfAppointment = timeOfAppointment;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }
}
