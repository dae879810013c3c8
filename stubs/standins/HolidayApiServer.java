// Stand-in for the holiday API (holidayapi.com/v1, not reachable here): a loopback server that
// answers GET /holidays?country=XX&year=YYYY&key=... and GET /countries?key=... in that API's JSON
// shape, from standins/holidays.json. The data gives each country's holidays as month-day
// entries, which are dated in the asked year. Put url() into Utils.holidayApiUrl.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class HolidayApiServer {
    private final MockWebServer server = new MockWebServer();
    private final JsonObject data;

    private HolidayApiServer(JsonObject data) {
        this.data = data;
    }

    /**
     * Reads the data file and starts the server on a free loopback port.
     */
    public static HolidayApiServer start() throws IOException {
        JsonObject data;
        try (InputStream in = HolidayApiServer.class.getResourceAsStream("/standins/holidays.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HolidayApiServer api = new HolidayApiServer(data);
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return api.answer(request);
            }
        });
        api.server.start(InetAddress.getLoopbackAddress(), 0);
        return api;
    }

    /**
     * The base URL, without a trailing slash.
     */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null || !"GET".equals(request.getMethod())) {
            return error(404, "Not found");
        }
        if (url.encodedPath().equals("/countries")) {
            if (url.queryParameter("key") == null) {
                return error(401, "Missing API key");
            }
            return ok("countries", data.getAsJsonArray("countries"));
        }
        if (url.encodedPath().equals("/holidays")) {
            return holidays(url);
        }
        return error(404, "Not found");
    }

    private MockResponse holidays(HttpUrl url) {
        // Only the key's presence is checked, so any value passes here, whereas the real service
        // turns away a key it does not recognise.
        if (url.queryParameter("key") == null) {
            return error(401, "Missing API key");
        }
        String country = url.queryParameter("country");
        String year = url.queryParameter("year");
        if (country == null || year == null || !year.matches("\\d{4}")) {
            return error(400, "The country and year parameters are required");
        }
        JsonArray entries = data.getAsJsonObject("holidays").getAsJsonArray(country.toUpperCase());
        if (entries == null) {
            return error(400, "Unknown country " + country);
        }
        JsonArray holidays = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject holiday = new JsonObject();
            holiday.addProperty("name", entry.get("name").getAsString());
            // Each entry's fixed month-day is joined after the asked year, so a holiday whose real
            // date moves from year to year, such as Easter, falls on the same day every year here;
            // year 2024 with "03-31" gives "2024-03-31".
            holiday.addProperty("date", year + "-" + entry.get("date").getAsString());
            holiday.addProperty("public", entry.get("public").getAsBoolean());
            holidays.add(holiday);
        }
        return ok("holidays", holidays);
    }

    private static MockResponse ok(String name, JsonArray list) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.add(name, list);
        return json(200, body);
    }

    private static MockResponse error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("error", message);
        return json(status, body);
    }

    private static MockResponse json(int status, JsonObject body) {
        return new MockResponse()
                .setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }
}
