// Stand-in for OWM JAPIs (net.aksingh:owm-japis), whose served client only reaches its own fixed
// https host: the members the app calls, asking the weather service at the "owm.base_url" setting
// (default: the weather stand-in on this machine, http://127.0.0.1:18095/data/2.5/).
package net.aksingh.owmjapis.core;

import com.google.gson.Gson;

import net.aksingh.owmjapis.api.APIException;
import net.aksingh.owmjapis.model.CurrentWeather;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Client of the weather service's current-weather endpoint. */
public class OWM {
    public enum Unit {
        STANDARD, METRIC, IMPERIAL
    }

    private final String apiKey;
    private Unit unit = Unit.STANDARD;

    public OWM(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public CurrentWeather currentWeatherByCoords(double lat, double lon) throws APIException {
        String base = System.getProperty("owm.base_url", "http://127.0.0.1:18095/data/2.5/");
        String url = String.format(Locale.US, "%sweather?lat=%f&lon=%f&units=%s&appid=%s", base, lat, lon,
                unit.name().toLowerCase(Locale.US), URLEncoder.encode(apiKey, StandardCharsets.UTF_8));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (code != 200) {
                throw new APIException(code, "Weather service answered " + code);
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, CurrentWeather.class);
            }
        } catch (IOException e) {
            throw new APIException(0, String.valueOf(e));
        }
    }
}
