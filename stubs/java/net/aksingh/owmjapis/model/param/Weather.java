// Stand-in for OWM JAPIs (net.aksingh:owm-japis): only the members the app calls.
package net.aksingh.owmjapis.model.param;

import com.google.gson.annotations.SerializedName;

/** One weather condition of a report, with the code of its icon (e.g. "01d"). */
public class Weather {
    @SerializedName("icon")
    private String iconCode;

    public String getIconCode() {
        return iconCode;
    }
}
