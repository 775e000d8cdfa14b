// Stand-in for OWM JAPIs (net.aksingh:owm-japis): only the members the app calls.
package net.aksingh.owmjapis.model.param;

import com.google.gson.annotations.SerializedName;

/** Temperatures of a weather report, in the unit asked for. */
public class Main {
    private Double temp;
    @SerializedName("temp_min")
    private Double tempMin;
    @SerializedName("temp_max")
    private Double tempMax;

    public boolean hasTempMin() {
        return tempMin != null;
    }

    public boolean hasTempMax() {
        return tempMax != null;
    }

    public Double getTemp() {
        return temp;
    }

    public Double getTempMin() {
        return tempMin;
    }

    public Double getTempMax() {
        return tempMax;
    }

    @Override
    public String toString() {
        return "Main(temp=" + temp + ", tempMin=" + tempMin + ", tempMax=" + tempMax + ")";
    }
}
