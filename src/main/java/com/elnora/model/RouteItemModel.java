package com.elnora.model;

/**
 * One recorded route, as stored in the track routes table. Every value except the id is kept as
 * the text it was saved with.
 */
public class RouteItemModel {

    private int id;
    private String geoPoints;
    private String steps;
    private String calories;
    private String distance;
    private String hours;
    private String date;
    private String units;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGeoPoints() {
        return geoPoints;
    }

    public void setGeoPoints(String geoPoints) {
        this.geoPoints = geoPoints;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }
}
