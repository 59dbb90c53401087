package com.obnedor.flattummy.progress.model;

/**
 * One row of the weight table: the row id, the day as epoch milliseconds in text, the weight as
 * entered and its unit. Plain getters and setters, as DatabaseHelper uses both the setDate() and
 * the .date form.
 */
public class Weight {
    private String id;
    /**
     * Epoch milliseconds as text, e.g. "1700000000000", which WeightAdapter parses with toLong().
     */
    private String date;
    /**
     * Kept as entered text, with no conversion or rounding here.
     */
    private String weight;
    private String weightType;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getWeight() { return weight; }

    public void setWeight(String weight) { this.weight = weight; }

    public String getWeightType() { return weightType; }

    public void setWeightType(String weightType) { this.weightType = weightType; }
}
