/*
 * Holds one chart point: the axis label key, up to four series values that ChartView reads as
 * value, value1, value2 and value3, and unit and description strings the chart drawing does not
 * use. Constructors that omit a value leave it at 0.0 and omitted strings at null; getMaxValue and
 * getMinValue give ChartView the per-node bounds it merges into the shared y range.
 */
package com.melmemex.all.baselib.customView.chart;

public class DataNode {
    public double value;
    public double value1;
    public double value2;
    public double value3;
    public String key;
    public String unity;
    public String description;

    /**
     * Passes null for description.
     */
    public DataNode(double value, String key, String unity) {
        this(value, key, unity, null);
    }

    public DataNode(double value, String key, String unity, String description) {
        this.value = value;
        this.key = key;
        this.unity = unity;
        this.description = description;
    }

    public DataNode(double value, double value1, double value2, double value3, String key) {
        this.value = value;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.key = key;
    }

    public DataNode(double value, double value1, String key, String unity, String description) {
        this.value = value;
        this.value1 = value1;
        this.key = key;
        this.unity = unity;
        this.description = description;
    }

    public DataNode(double value, double value1, double value2, String key, String unity, String description) {
        this.value = value;
        this.value1 = value1;
        this.value2 = value2;
        this.key = key;
        this.unity = unity;
        this.description = description;
    }

    public DataNode(double value, double value1, double value2, double value3, String key, String unity, String description) {
        this.value = value;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.key = key;
        this.unity = unity;
        this.description = description;
    }

    /**
     * Largest of the four values, ties going to the earlier field; e.g. 3, 7, 7, 1 returns 7 from
     * value1. Unset values count as 0.0, so a node built with one negative value yields 0.0.
     */
    public double getMaxValue() {
        if (value >= value1 && value >= value2 && value >= value3) {
            return value;
        } else if (value1 >= value2 && value1 >= value3) {
            return value1;
        } else if (value2 >= value3) {
            return value2;
        }
        return value3;
    }

    /**
     * Finds the first of value to value3 that is zero or negative and returns the smallest of the
     * fields before it, leaving that field and later ones out; if value itself is not positive it
     * is returned, and if none is, all four are compared. E.g. 5, 3, 0, -2 gives 3.
     */
    public double getMinValue() {
        if (value <= 0) {
            return value;
        } else if (value1 <= 0) {
            return value;
        } else if (value2 <= 0) {
            return value <= value1 ? value : value1;
        } else if (value3 <= 0) {
            if (value <= value1 && value <= value2) {
                return value;
            } else if (value1 <= value2) {
                return value1;
            }
            return value2;
        } else {
            if (value <= value1 && value <= value2 && value <= value3) {
                return value;
            } else if (value1 <= value2 && value1 <= value3) {
                return value1;
            } else if (value2 <= value3) {
                return value2;
            }
            return value3;
        }
    }
}
