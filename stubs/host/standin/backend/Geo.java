/*
 * Stand-in for the taxi backend, for runs and tests: the web map services the app calls by
 * fixed URL (geocoding by address and by position, directions), answered in their JSON form
 * from the small place list in stubs/places.txt.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers geocoding and directions requests from a tab-separated place list read once at
 * construction; columns 0 to 7 hold latitude, longitude, type, name, street, number, locality and
 * country.
 */
class Geo {

	private final List<String[]> places = new ArrayList<String[]>();

	Geo(File file) throws IOException {
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && line.trim().length() > 0) {
				places.add(line.split("\t", -1));
			}
		}
	}

	/** Places where every word of the query (commas and spaces split it) begins a word of the name or address. */
	JsonObject byAddress(String address) {
		JsonArray results = new JsonArray();
		for (String[] p : places) {
			String text = " " + String.join(" ", p[3], p[4], p[5], p[6], p[7]).toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String w : address.toLowerCase(Locale.ROOT).trim().split("[\\s,]+")) {
				all &= text.contains(" " + w);
			}
			// Matching is by word prefix over the local list only, and it stops adding at ten
			// results.
			if (all && results.size() < 10) {
				results.add(result(p));
			}
		}
		return answer(results);
	}

	/** The nearest place. */
	JsonObject byPosition(double lat, double lng) {
		JsonArray results = new JsonArray();
		String[] best = null;
		for (String[] p : places) {
			if (best == null || meters(lat, lng, p) < meters(lat, lng, best)) {
				best = p;
			}
		}
		if (best != null) {
			results.add(result(best));
		}
		return answer(results);
	}

	/** A straight route between two "lat,lng" points, with its length. */
	static JsonObject route(String origin, String destination) {
		JsonObject res = new JsonObject();
		try {
			String[] a = origin.split(","), b = destination.split(",");
			double lat1 = Double.parseDouble(a[0]), lng1 = Double.parseDouble(a[1]);
			double lat2 = Double.parseDouble(b[0]), lng2 = Double.parseDouble(b[1]);
			// The route is one straight great-circle leg with only a distance and a two-point
			// polyline, with no roads followed and no travel time.
			int m = (int) Math.round(meters(lat1, lng1, lat2, lng2));
			JsonObject distance = new JsonObject();
			distance.addProperty("text", String.format(Locale.US, "%.1f km", m / 1000.0));
			distance.addProperty("value", m);
			JsonObject leg = new JsonObject();
			leg.add("distance", distance);
			JsonArray legs = new JsonArray();
			legs.add(leg);
			JsonObject line = new JsonObject();
			line.addProperty("points", encode(encode(new StringBuilder(), lat1, lng1, 0, 0), lat2, lng2, lat1, lng1).toString());
			JsonObject route = new JsonObject();
			route.add("legs", legs);
			route.add("overview_polyline", line);
			JsonArray routes = new JsonArray();
			routes.add(route);
			res.add("routes", routes);
			res.addProperty("status", "OK");
		} catch (RuntimeException x) {
			res.add("routes", new JsonArray());
			res.addProperty("status", "INVALID_REQUEST");
		}
		return res;
	}

	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(h));
	}

	private static double meters(double lat, double lng, String[] p) {
		return meters(lat, lng, Double.parseDouble(p[0]), Double.parseDouble(p[1]));
	}

	private static JsonObject answer(JsonArray results) {
		JsonObject res = new JsonObject();
		res.add("results", results);
		res.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
		return res;
	}

	private static JsonObject result(String[] p) {
		JsonArray components = new JsonArray();
		component(components, p[3], p[2]);
		component(components, p[5], "street_number");
		component(components, p[4], "route");
		component(components, p[6], "locality");
		component(components, p[7], "country");
		JsonObject location = new JsonObject();
		location.addProperty("lat", Double.parseDouble(p[0]));
		location.addProperty("lng", Double.parseDouble(p[1]));
		JsonObject geometry = new JsonObject();
		geometry.add("location", location);
		JsonArray types = new JsonArray();
		types.add(p[2]);
		String street = (p[4] + " " + p[5]).trim();
		JsonObject res = new JsonObject();
		res.add("address_components", components);
		res.addProperty("formatted_address", (p[3].length() > 0 ? p[3] + ", " : "") + street + ", " + p[6] + ", " + p[7]);
		res.add("geometry", geometry);
		res.add("types", types);
		return res;
	}

	private static void component(JsonArray components, String name, String type) {
		if (name.length() > 0) {
			JsonObject c = new JsonObject();
			c.addProperty("long_name", name);
			c.addProperty("short_name", name);
			JsonArray types = new JsonArray();
			types.add(type);
			c.add("types", types);
			components.add(c);
		}
	}

	/** Google's encoded polyline: each point as deltas of 1e-5 degrees. */
	private static StringBuilder encode(StringBuilder sb, double lat, double lng, double prevLat, double prevLng) {
		for (long d : new long[] {Math.round(lat * 1e5) - Math.round(prevLat * 1e5), Math.round(lng * 1e5) - Math.round(prevLng * 1e5)}) {
			long v = d < 0 ? ~(d << 1) : d << 1;
			while (v >= 0x20) {
				sb.append((char) ((0x20 | (v & 0x1f)) + 63));
				v >>= 5;
			}
			sb.append((char) (v + 63));
		}
		return sb;
	}
}
