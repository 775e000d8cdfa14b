// Stand-in for the cloud back end (not the real service): energy and flow meter readings, bill days and the on/off history of things.
package standin.cloud;

import static standin.cloud.Store.array;
import static standin.cloud.Store.num;
import static standin.cloud.Store.object;
import static standin.cloud.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norletra.data.DutyCycleRequest;
import com.norletra.data.DutyCycleResponse;
import com.norletra.data.EnergyMeterSettings;
import com.norletra.data.EnergyUsageByDay;
import com.norletra.data.EnergyUsageByMonth;
import com.norletra.data.EnergyUsageByYear;
import com.norletra.data.EnergyUsageByYearsResponse;
import com.norletra.data.UsageByDay;
import com.norletra.data.UsageByMonth;
import com.norletra.data.UsageByYear;
import com.norletra.data.UsageByYearsResponse;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The readings of the meters ("meterReadings" by node id, oldest first: cumulative "energy" in kWh
 * or "volume" in litres, with what else the meter measured) and their bill days ("billDays" by node
 * id, 0 for the last day of the month), and each account's "onOffHistory" of things
 * ("hubId:node:app": [[ts, control]...]). Usage, bills and on-time are worked out from them.
 */
final class Metering {
    private Metering() {
    }

    /**
     * EM_DATA_REQUEST_CURRENT and METER_DATA_REQUEST_CURRENT: the meter's latest reading goes to the
     * account's apps and the sender as a push; EM_DATA_CHANGE_BILL_DAY keeps the new bill day, for
     * the meter and in the node app's personalization (data1), where the app reads it.
     */
    static void command(AppChannel channel, Store store, JsonObject account, AppChannel.Type type, JsonObject message,
            SocketAddress from, byte[] key) throws IOException {
        String hubId = str(message, "hubid");
        String nodeId = str(message, "nodeid");
        int node = (int) num(message, "nodeshortid", 0);
        int app = (int) num(message, "appid", 0);
        if (Store.hub(account, hubId) == null || nodeId == null) {
            return;
        }
        if (type == AppChannel.Type.EM_DATA_CHANGE_BILL_DAY) {
            int day = (int) num(message, "DAY", 0);
            object(store.root, "billDays").addProperty(nodeId, day);
            Store.personalization(account, hubId, node, app).addProperty("data1", String.valueOf(day));
            return;
        }
        JsonArray readings = array(object(store.root, "meterReadings"), nodeId);
        if (readings.size() == 0) {
            return;
        }
        JsonObject latest = readings.get(readings.size() - 1).getAsJsonObject();
        JsonObject data = new JsonObject();
        boolean energy = type == AppChannel.Type.EM_DATA_REQUEST_CURRENT;
        for (String field : energy ? new String[]{"capturedAt", "voltage", "current", "frequency", "powerFactor", "power", "energy", "offset"}
                : new String[]{"capturedAt", "volume", "offset"}) {
            if (latest.has(field)) {
                data.add(field, latest.get(field));
            }
        }
        JsonObject push = new JsonObject();
        push.addProperty("TYPE", energy ? "ENERGY_READING_AVAILABLE" : "READING_AVAILABLE");
        push.addProperty("hubId", hubId);
        push.addProperty("nodeShortId", String.valueOf(node));
        push.addProperty("appId", String.valueOf(app));
        push.addProperty("data", data.toString());
        channel.push(account, push, from, key);
    }

    /** An energy meter's latest reading as the meter measures it: voltage, current, frequency, power factor, power, energy (null: none). */
    static float[] latest(Store store, String nodeId) {
        JsonArray readings = array(object(store.root, "meterReadings"), nodeId);
        if (readings.size() == 0 || !readings.get(readings.size() - 1).getAsJsonObject().has("energy")) {
            return null;
        }
        float[] values = new float[6];
        String[] fields = {"voltage", "current", "frequency", "powerFactor", "power", "energy"};
        for (int i = 0; i < fields.length; i++) {
            values[i] = (float) value(readings, readings.size() - 1, fields[i]);
        }
        return values;
    }

    /**
     * A thing's control changed: kept in its on/off history (the hub's own state is not a thing's).
     */
    static void changed(JsonObject account, String hubId, int nodeId, int appId, int value) {
        if (nodeId == 0 && appId == 0) {
            return;
        }
        JsonArray entry = new JsonArray();
        entry.add(Store.now());
        entry.add(value);
        array(object(account, "onOffHistory"), hubId + ":" + nodeId + ":" + (byte) appId).add(entry);
    }

    /**
     * The energy used each day from fromTs to toTs (the rise of the meter's count since its reading
     * before), by year, month and day, with the bill day and the energy of the last whole bill.
     */
    static EnergyUsageByYearsResponse energyUsage(Store store, String nodeId, long fromTs, long toTs) {
        EnergyUsageByYearsResponse.Builder response = EnergyUsageByYearsResponse.newBuilder().setNodeId(nodeId);
        int billDay;
        float billed;
        synchronized (store) {
            JsonArray readings = array(object(store.root, "meterReadings"), nodeId);
            Map<Long, Double> used = new TreeMap<>();
            for (int i = 1; i < readings.size(); i++) {
                long at = num(readings.get(i).getAsJsonObject(), "capturedAt", 0);
                if (at >= fromTs && at <= toTs) {
                    used.merge(dayStart(at), value(readings, i, "energy") - value(readings, i - 1, "energy"), Double::sum);
                }
            }
            EnergyUsageByYear.Builder year = null;
            EnergyUsageByMonth.Builder month = null;
            Calendar calendar = Calendar.getInstance();
            for (Map.Entry<Long, Double> day : used.entrySet()) {
                calendar.setTimeInMillis(day.getKey());
                if (year == null || year.getYear() != calendar.get(Calendar.YEAR)) {
                    if (year != null) {
                        response.addUsage(year.addMonths(month.build()));
                    }
                    year = EnergyUsageByYear.newBuilder().setYear(calendar.get(Calendar.YEAR));
                    month = null;
                }
                if (month == null || month.getMonth() != calendar.get(Calendar.MONTH)) {
                    if (month != null) {
                        year.addMonths(month.build());
                    }
                    month = EnergyUsageByMonth.newBuilder().setMonth(calendar.get(Calendar.MONTH));
                }
                month.addDays(EnergyUsageByDay.newBuilder().setDayOfTheMonth(calendar.get(Calendar.DAY_OF_MONTH)).setEnergy(day.getValue().floatValue()));
            }
            if (year != null) {
                response.addUsage(year.addMonths(month.build()));
            }
            billDay = (int) num(object(store.root, "billDays"), nodeId, 0);
            long lastBill = billEnd(Store.now(), billDay);
            billed = (float) (countAt(readings, lastBill, "energy") - countAt(readings, billEnd(lastBill - 1, billDay), "energy"));
        }
        return response.setSettings(EnergyMeterSettings.newBuilder().setResetDate(billDay).setLastBilledUnits(billed)
                .setUpdatedAt(Store.now())).build();
    }

    /**
     * The flow meter's count (litres) at the end of each day from fromTs to toTs that has readings,
     * by year, month and day.
     */
    static UsageByYearsResponse flowStats(Store store, String nodeId, long fromTs, long toTs) {
        UsageByYearsResponse.Builder response = UsageByYearsResponse.newBuilder().setNodeId(nodeId);
        Map<Long, Double> counts = new TreeMap<>();
        synchronized (store) {
            JsonArray readings = array(object(store.root, "meterReadings"), nodeId);
            for (int i = 0; i < readings.size(); i++) {
                long at = num(readings.get(i).getAsJsonObject(), "capturedAt", 0);
                if (at >= fromTs && at <= toTs) {
                    counts.put(dayStart(at), value(readings, i, "volume"));
                }
            }
        }
        UsageByYear.Builder year = null;
        UsageByMonth.Builder month = null;
        Calendar calendar = Calendar.getInstance();
        for (Map.Entry<Long, Double> day : counts.entrySet()) {
            calendar.setTimeInMillis(day.getKey());
            if (year == null || year.getYear() != calendar.get(Calendar.YEAR)) {
                if (year != null) {
                    response.addUsage(year.addMonths(month.build()));
                }
                year = UsageByYear.newBuilder().setYear(calendar.get(Calendar.YEAR));
                month = null;
            }
            if (month == null || month.getMonth() != calendar.get(Calendar.MONTH)) {
                if (month != null) {
                    year.addMonths(month.build());
                }
                month = UsageByMonth.newBuilder().setMonth(calendar.get(Calendar.MONTH));
            }
            month.addDays(UsageByDay.newBuilder().setDay(calendar.get(Calendar.DAY_OF_MONTH)).setUsage(day.getValue()));
        }
        if (year != null) {
            response.addUsage(year.addMonths(month.build()));
        }
        return response.build();
    }

    /**
     * How long the thing (the node's app with the request's bit mask) was on each day of the asked
     * week until now, from its on/off history; before its first change it was in the other state,
     * and with no history it has been in its kept state since that state's time.
     */
    static DutyCycleResponse dutyCycle(Store store, DutyCycleRequest request) {
        DutyCycleResponse.Builder response = DutyCycleResponse.newBuilder().setEid(request.getEid()).setYear(request.getYear())
                .setWeekNumber(request.getWeekNumber()).setRespondedAt(Store.now());
        List<long[]> changes = new ArrayList<>();
        synchronized (store) {
            for (JsonElement a : array(store.root, "accounts")) {
                JsonObject account = a.getAsJsonObject();
                JsonObject hub = Store.hub(account, request.getHubId());
                int appId = appWithBitmask(hub, request.getEid(), request.getBitmask());
                if (appId < 0) {
                    continue;
                }
                String key = request.getHubId() + ":" + request.getNodeShortAddress() + ":" + appId;
                for (JsonElement e : array(object(account, "onOffHistory"), key)) {
                    changes.add(new long[]{e.getAsJsonArray().get(0).getAsLong(), e.getAsJsonArray().get(1).getAsLong()});
                }
                JsonObject state = object(object(account, "states"), key);
                if (changes.isEmpty() && state.has("control")) {
                    changes.add(new long[]{num(state, "ts", 0), num(state, "control", 0)});
                }
            }
        }
        if (changes.isEmpty()) {
            return response.build();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, request.getYear());
        calendar.set(Calendar.WEEK_OF_YEAR, request.getWeekNumber());
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        long now = Store.now();
        for (int i = 0; i < 7 && calendar.getTimeInMillis() <= now; i++) {
            long from = calendar.getTimeInMillis();
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long to = Math.min(calendar.getTimeInMillis(), now);
            long on = 0;
            boolean wasOn = changes.get(0)[1] <= 0;
            long since = Long.MIN_VALUE;
            for (long[] change : changes) {
                if (wasOn) {
                    on += Math.max(0, Math.min(change[0], to) - Math.max(since, from));
                }
                wasOn = change[1] > 0;
                since = change[0];
            }
            if (wasOn) {
                on += Math.max(0, to - Math.max(since, from));
            }
            response.addEntries(DutyCycleResponse.DutyCycleEntry.newBuilder().setDayOfTheWeek(dayOfWeek).setOnTimeInSeconds((int) (on / 1000)));
        }
        return response.build();
    }

    private static int appWithBitmask(JsonObject hub, String nodeId, int bitmask) {
        for (JsonElement n : hub == null ? new JsonArray() : array(hub, "nodes")) {
            if (nodeId.equals(str(n.getAsJsonObject(), "nodeId"))) {
                for (JsonElement app : array(n.getAsJsonObject(), "apps")) {
                    String mask = str(app.getAsJsonObject(), "bitMask");
                    if (mask != null && !mask.isEmpty() && mask.charAt(0) == bitmask) {
                        return (int) num(app.getAsJsonObject(), "address", 0);
                    }
                }
            }
        }
        return -1;
    }

    private static double value(JsonArray readings, int i, String field) {
        return readings.get(i).getAsJsonObject().get(field).getAsDouble();
    }

    private static long dayStart(long at) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(at);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The end of the last bill day before the given time (0: the last day of the month; a day past
     * a month's end is that month's last day).
     */
    private static long billEnd(long before, int billDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStart(before));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        while (true) {
            int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            Calendar end = (Calendar) calendar.clone();
            end.set(Calendar.DAY_OF_MONTH, billDay == 0 ? last : Math.min(billDay, last));
            end.add(Calendar.DAY_OF_MONTH, 1);
            if (end.getTimeInMillis() <= before) {
                return end.getTimeInMillis();
            }
            calendar.add(Calendar.MONTH, -1);
        }
    }

    /**
     * The meter's count at the given time: its last reading before it, else its first reading.
     */
    private static double countAt(JsonArray readings, long at, String field) {
        int found = readings.size() == 0 ? -1 : 0;
        for (int i = 0; i < readings.size(); i++) {
            if (num(readings.get(i).getAsJsonObject(), "capturedAt", 0) < at) {
                found = i;
            }
        }
        return found < 0 ? 0 : value(readings, found, field);
    }
}
