/*
 * Loads current weather for a coordinate pair through the OWM library and shows its icon and
 * rounded Celsius temperature in the views it is given. setupWeatherInfo clears the views and the
 * shared isDataAvailable flag, then runs getWeather on the Default dispatcher. It hands the result
 * to a coroutine on the Main dispatcher, which updates the views. getWeather keeps successful
 * responses in a process-wide cache keyed by coordinates.
 */
package com.solvonor.android.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.solvonor.android.utils.isDarkThemeOn
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.aksingh.owmjapis.api.APIException
import net.aksingh.owmjapis.core.OWM
import net.aksingh.owmjapis.model.CurrentWeather
import timber.log.Timber

object WeatherInfoWidgetHelper{
    /**
     * False while a fetch is running or after one fails; set true as soon as getWeather returns,
     * before the views are updated.
     */
    var isDataAvailable = false

    /**
     * Guarded by synchronizing on the map itself; entries are never removed, only overwritten when
     * the same key is fetched again.
     */
    private val cache: HashMap<String, CurrentWeather> = HashMap<String, CurrentWeather>()

    /**
     * reads weather info for specified location from open weather map
     * returns cached results if made recently
     */
    @Throws(IOException::class, APIException::class)
    private fun getWeather(
        lat: Double,
        lon: Double
    ):CurrentWeather {
        // For example, lat 59.9 and lon 10.75 give "geo_weather_59.9_10.75", so coordinates that
        // differ even slightly get separate entries.
        val key = "geo_weather_" + lat + "_" + lon

        val weather = synchronized(cache) { cache[key] }
        if (weather != null) {
            // Freshness is judged from the response's own dateTime rather than the time it was
            // stored; because of abs, a reading 15 minutes old is reused while one 25 minutes old
            // is fetched again.
            if (abs(weather.dateTime!!.time - System.currentTimeMillis()) < TimeUnit.MINUTES.toMillis(20)) {
                Timber.d("returning weather info from cache for key: $key")
                return weather
            }
        }
        // Create a new OWM instance with your API key!
        val apiKey = "YOUR_OWM_API_KEY"
        val owm = OWM(apiKey)

        // Set the units for the data (metric in this case)
        owm.setUnit(OWM.Unit.METRIC)

        // Blocking network call that may throw, which is why setupWeatherInfo only calls
        // getWeather off the main thread.
        val cwd = owm.currentWeatherByCoords(lat, lon)

        Timber.d("Getting weather at $lat,$lon")

        // Only a successful (200) response is cached
        if (cwd.hasRespCode() && cwd.respCode==200) {
            synchronized(cache) { cache[key] = cwd }

            if (cwd.hasCityName()) {
                Timber.d("City: ${cwd.cityName}")
            }

            // Printing CurrentWeatherData instance
            Timber.d("cwd: $cwd")
            if ( cwd.hasMainData()) {

                // Current weather condition data
                val mainData = cwd.mainData!!
                Timber.d("weather mainData = $mainData")

                // Logging highest and lowest temperature
                if (mainData.hasTempMax() && mainData.hasTempMin()) {
                    Timber.d("Temperature: ${mainData.tempMax}/${mainData.tempMin}'K")
                }
            }
        }
        // A non-200 response is still returned but is not cached, so the next call queries again.
        return cwd
    }

    fun setupWeatherInfo(context: Context,
                         weatherIcon: ImageView,
                         temperatureTextView: TextView,
                         lat: Double,
                         lon: Double){

        Timber.i("setupWeatherInfo $lat $lon")

        // Clearing first keeps data for a previous location from showing while loading or after a
        // failure.
        weatherIcon.setImageResource(0)
        temperatureTextView.text = null

        isDataAvailable = false

        // Fetch the weather info in the background, then update the views on the main thread
        GlobalScope.launch {
            withContext(Dispatchers.Default) {
                try {
                    val weather = getWeather(lat, lon)
                    isDataAvailable = true
                    // View changes must run on the main thread.
                    GlobalScope.launch(Dispatchers.Main){
                        // Without main data nothing is changed, so both views stay cleared.
                        if (weather.mainData != null) {
                            val weatherInfo = weather.weatherList?.firstOrNull()
                            if (weatherInfo == null){
                                weatherIcon.visibility = View.GONE
                                temperatureTextView.visibility = View.GONE
                            } else {
                                weatherIcon.visibility = View.VISIBLE
                                temperatureTextView.visibility = View.VISIBLE
                                // In dark theme, every "d" in the icon code becomes "n" before the
                                // image URL is built.
                                var iconName = weatherInfo.iconCode!!
                                if (context.isDarkThemeOn()) {
                                    iconName = iconName.replace(
                                        "d", "n", false
                                    )
                                }
                                Picasso.with(context)
                                    .load("http://openweathermap.org/img/w/$iconName.png")
                                    .into(weatherIcon)
                            }
                            // "%.0f" rounds the value, so 21.6 is shown as "22 °C".
                            temperatureTextView.text =
                                String.format(
                                    "%.0f",
                                    weather.mainData!!.temp!!
                                ) + " \u00B0C"
                        }
                    }

                } catch (t: Throwable) {
                    // A failure in getWeather lands here, leaving the views cleared and
                    // isDataAvailable false.
                    Timber.w(t)
                }
            }
        }
    }
}
