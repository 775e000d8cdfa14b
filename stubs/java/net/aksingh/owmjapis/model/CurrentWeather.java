// Stand-in for OWM JAPIs (net.aksingh:owm-japis): only the members the app calls.
package net.aksingh.owmjapis.model;

import com.google.gson.annotations.SerializedName;

import net.aksingh.owmjapis.model.param.Main;
import net.aksingh.owmjapis.model.param.Weather;

import java.util.Date;
import java.util.List;

/** The current weather at a place, as the service's JSON gives it. */
public class CurrentWeather {
    @SerializedName("dt")
    private Long dateTime;
    @SerializedName("cod")
    private Integer respCode;
    @SerializedName("name")
    private String cityName;
    @SerializedName("main")
    private Main mainData;
    @SerializedName("weather")
    private List<Weather> weatherList;

    /** When the weather was measured; the service sends seconds. */
    public Date getDateTime() {
        return dateTime == null ? null : new Date(dateTime * 1000);
    }

    public boolean hasRespCode() {
        return respCode != null;
    }

    public Integer getRespCode() {
        return respCode;
    }

    public boolean hasCityName() {
        return cityName != null && !cityName.isEmpty();
    }

    public String getCityName() {
        return cityName;
    }

    public boolean hasMainData() {
        return mainData != null;
    }

    public Main getMainData() {
        return mainData;
    }

    public List<Weather> getWeatherList() {
        return weatherList;
    }

    @Override
    public String toString() {
        return "CurrentWeather(dateTime=" + getDateTime() + ", cityName=" + cityName + ", mainData=" + mainData + ")";
    }
}
