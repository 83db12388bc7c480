/*
 * Stand-in for the taxi backend, for runs and tests. This class keeps its data in memory
 * (accounts, drivers, service areas, vouchers, trips, the current orders), starts empty, is
 * seeded through its public methods, and plays the driver's side of an order: each control call
 * changes the order and sends its S2DM lines.
 * Start: java standin.backend.Backend [places file, default stubs/places.txt]
 * It listens on this machine only, at the address of the system property server.name (default
 * 127.0.0.1, the app's own setting of the same name): HTTP on port 80 (Api) and the S2DM line
 * channel on 8079 (Line).
 * Seeds take lenient JSON in the form of the app's beans, e.g. account("{email:'a@b.c',password:'p'}").
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class Backend {

	static final Gson GSON = new Gson();
	/** A loopback address: other addresses of 127.0.0.0/8 let several runs work side by side. */
	static final String HOST = System.getProperty("server.name", "127.0.0.1");
	static final double NEARBY_METERS = 3000, SPEED_MPS = 30 / 3.6;
	static final int[] TIPS = {3, 5, 10};

	final Geo geo;
	final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
	final Map<String, JsonObject> drivers = new LinkedHashMap<String, JsonObject>();
	final List<JsonObject> areas = new ArrayList<JsonObject>();
	final Map<String, JsonObject> vouchers = new HashMap<String, JsonObject>();
	final Set<String> distributors = new HashSet<String>();
	final JsonObject config = new JsonObject();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<Integer, byte[]> voices = new HashMap<Integer, byte[]>();
	/** Warning uploads, as sent. */
	public final List<String> warnings = new ArrayList<String>();
	final Random random = new Random();
	int nextId = 1;
	private HttpServer http;
	private Line line;

	/** One customer account and all that the server keeps for it. */
	public static class Customer {
		public final int id;
		/** CustomerInfoBean fields, the password and the install tracking code sent at registration. */
		public final JsonObject info;
		public final Map<Integer, JsonObject> pois = new LinkedHashMap<Integer, JsonObject>(), templates = new LinkedHashMap<Integer, JsonObject>();
		/** FavouriteDriverBean by driverPersonalID. */
		public final Map<String, JsonObject> favourites = new LinkedHashMap<String, JsonObject>();
		public final List<JsonObject> trips = new ArrayList<JsonObject>(), transactions = new ArrayList<JsonObject>();
		public final List<String> invitations = new ArrayList<String>();
		/** Voice uploads to the driver (the app's pack: length, Speex, recipients) and acknowledged message ids. */
		public final List<byte[]> voiceUploads = new ArrayList<byte[]>();
		public final List<Integer> acknowledged = new ArrayList<Integer>();
		public JsonObject position;
		public Order order;

		Customer(int id, JsonObject info) {
			this.id = id;
			this.info = info;
		}

		String email() {
			return info.get("email").getAsString();
		}
	}

	/** The customer's current order. */
	public static class Order {
		public final int id;
		public final long created = System.currentTimeMillis();
		public final JsonObject request;
		public String state = "ORD_DISPATCHING";
		public JsonObject driver;
		public int attempts = 1, eta, delay, wrongCodes;
		public long ataDiff, dispatched, started, ended;
		public Long price;
		public double meters, lastLat, lastLng;
		public String[] codes;

		Order(int id, JsonObject request) {
			this.id = id;
			this.request = request;
		}
	}

	/** A status answered instead of a result. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super("" + code);
			this.code = code;
		}
	}

	public Backend(File places) throws IOException {
		geo = new Geo(places);
		for (String section : new String[] {"tile_sources", "pushed_texts", "modules"}) {
			config.add(section, new JsonArray());
		}
	}

	public static void main(String[] args) throws IOException {
		new Backend(new File(args.length > 0 ? args[0] : "stubs/places.txt")).start();
	}

	public Backend start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(HOST, 80), 50);
		http.createContext("/", new Api(this));
		http.setExecutor(Executors.newCachedThreadPool(Line.DAEMONS));
		http.start();
		try {
			line = new Line(this, 8079);
		} catch (IOException x) {
			http.stop(0);
			throw x;
		}
		return this;
	}

	public void stop() throws IOException {
		http.stop(0);
		line.close();
	}

	// ---- seeds

	/** An account in CustomerInfoBean form plus "password"; active unless said otherwise. */
	public synchronized Customer account(String json) {
		return account(parse(json));
	}

	/** Not public: /control picks a public method by its name and argument count. */
	synchronized Customer account(JsonObject info) {
		if (!info.has("active")) {
			info.addProperty("active", true);
		}
		Customer c = new Customer(nextId++, info);
		customers.put(c.email().toLowerCase(Locale.ROOT), c);
		return c;
	}

	/**
	 * A driver in DriverInfoBean form plus "trackingCode", "areaServiceID", "carModel",
	 * "carRegistrationNumber", "latitude", "longitude" and "driverCapabilities" (e.g. "DRV_VOICE,DRV_EL_PAYMENT").
	 */
	public synchronized void driver(String json) {
		JsonObject d = parse(json);
		drivers.put(d.get("driverPersonalID").getAsString(), d);
	}

	/** The account's current order, as the app places it (OrderRequestBean form). */
	public synchronized void order(String email, String json) {
		create(customer(email), parse(json));
	}

	/** A service area in AreaServiceMBean form plus "processID" (1 is taxi) and the image names "logo" and "car_icon". */
	public synchronized void area(String json) {
		areas.add(parse(json));
	}

	public synchronized void voucher(String code, int value, String issuer) {
		JsonObject v = new JsonObject();
		v.addProperty("value", value);
		v.addProperty("issuer", issuer);
		vouchers.put(code, v);
	}

	/** A distributor (promo) code that registration accepts. */
	public synchronized void distributor(String code) {
		distributors.add(code);
	}

	/**
	 * A past trip in TripHistoryBean form, with "time" (ms), "tripCost" (cents),
	 * "tripDistance" (km) and "driverPersonalID" in place of the driver's fields.
	 */
	public synchronized void trip(String email, String json) {
		customer(email).trips.add(parse(json));
	}

	/** A transaction of the account: amount in cents (negative for a payment), TransactionType name. */
	public synchronized void transaction(String email, long time, long amount, String type) {
		addTransaction(customer(email), time, amount, type);
	}

	/** A saved address of the customer in POIBean form; returns its poiID. */
	public synchronized int poi(String email, String json) {
		return save(customer(email).pois, "poiID", parse(json));
	}

	/** An order template of the customer in OrderTemplateBean form; returns its orderTemplateID. */
	public synchronized int template(String email, String json) {
		return save(customer(email).templates, "orderTemplateID", parse(json));
	}

	/** Keeps the object under a new id, which it gets under the key. */
	int save(Map<Integer, JsonObject> map, String key, JsonObject o) {
		int id = nextId++;
		o.addProperty(key, id);
		map.put(id, o);
		return id;
	}

	/** A driver on the customer's list: statusType "FAVOURITE" or "BLACKLIST". */
	public synchronized void favourite(String email, String driverId, String statusType) {
		Customer c = customer(email);
		JsonObject f = new JsonObject();
		f.addProperty("customerID", "" + c.id);
		f.addProperty("driverPersonalID", driverId);
		f.addProperty("statusType", statusType);
		f.addProperty("eventTime", date(System.currentTimeMillis()));
		c.favourites.put(driverId, f);
	}

	/** A file served at the URL path, e.g. "/EasyTaxi/img/d1.jpg" or "/EasyTaxiResources/mapps/srv/droid/logo.png". */
	public synchronized void file(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	/** An entry of the visual config ("tile_sources", "pushed_texts") or of the module list ("modules"). */
	public synchronized void config(String section, String json) {
		config.getAsJsonArray(section).add(parse(json));
	}

	public synchronized Customer customer(String email) {
		Customer c = find(email);
		if (c == null) {
			throw new IllegalArgumentException("no account " + email);
		}
		return c;
	}

	/** The account of the e-mail in any case, or null. */
	synchronized Customer find(String email) {
		return customers.get(email.toLowerCase(Locale.ROOT));
	}

	// ---- the order, customer's side (called by Api)

	synchronized void create(Customer c, JsonObject request) {
		if (c.order != null) {
			throw new Fail(409);
		}
		// an account blocked after it logged in orders nothing
		if (!c.info.get("active").getAsBoolean()) {
			throw new Fail(403);
		}
		c.order = new Order(nextId++, request);
		dispatch(c);
	}

	synchronized void cancelByCustomer(Customer c) {
		Order o = current(c);
		send(c, "S2C_ORD_CANCEL_BY_CUSTOMER", "" + o.id);
		finish(c, "CANCELED_BY_CUSTOMER");
	}

	synchronized void changeDriver(Customer c) {
		Order o = current(c);
		if (!"ORD_DRIVING_TO_CLIENT".equals(o.state)) {
			throw new Fail(409);
		}
		o.driver = null;
		o.state = "ORD_DISPATCHING";
		o.attempts++;
		dispatch(c);
	}

	/** OrderResponseBean of the current order, or null. */
	synchronized JsonObject order(Customer c) {
		Order o = c.order;
		if (o == null) {
			return null;
		}
		JsonObject b = new JsonObject();
		b.addProperty("orderID", o.id);
		b.addProperty("orderState", o.state);
		b.add("request", o.request);
		if (o.driver != null) {
			b.add("driverInfo", driverInfo(c, o.driver));
			b.addProperty("driverCapabilities", str(o.driver, "driverCapabilities"));
			b.addProperty("eta", o.eta);
			b.addProperty("ataDiff", o.ataDiff);
			b.addProperty("driverDelayMinutes", o.delay);
			b.addProperty("serviceDispatchedTime", date(o.dispatched));
			JsonObject car = new JsonObject();
			car.addProperty("carModel", str(o.driver, "carModel"));
			car.addProperty("carRegistrationNumber", str(o.driver, "carRegistrationNumber"));
			b.add("car", car);
		}
		if (o.price != null) {
			b.addProperty("price", o.price);
			for (int i = 0; i < TIPS.length; i++) {
				b.addProperty("clientCode" + (i + 1), o.codes[i]);
				b.addProperty("tip" + (i + 1), TIPS[i]);
			}
		}
		return b;
	}

	/** OrderPaymentInfoBean once the trip has a price: per tip, what the balance covers and what is left in cash. */
	synchronized JsonObject paymentInfo(Customer c) {
		Order o = c.order;
		if (o == null || o.price == null) {
			return null;
		}
		JsonObject b = new JsonObject();
		b.addProperty("price", o.price);
		for (int i = 0; i < TIPS.length; i++) {
			long[] split = split(c, o, i);
			JsonObject d = new JsonObject();
			d.addProperty("clientCode", o.codes[i]);
			d.addProperty("tip", TIPS[i]);
			d.addProperty("internalPaymentAmount", split[1]);
			d.addProperty("remainingAmount", split[2]);
			b.add("priceDetail" + (i + 1), d);
		}
		return b;
	}

	// ---- the order, driver's side (control)

	/** The driver takes the customer's dispatching order. */
	public synchronized void take(String email, String driverId) {
		Customer c = customer(email);
		Order o = current(c);
		JsonObject d = drivers.get(driverId);
		if (!"ORD_DISPATCHING".equals(o.state) || d == null || busy(driverId)) {
			throw new IllegalStateException("cannot take " + o.state + " " + driverId);
		}
		o.driver = d;
		o.state = "ORD_DRIVING_TO_CLIENT";
		o.dispatched = System.currentTimeMillis();
		eta(o);
		send(c, "S2C_ORD_DRIVING_TO_CLIENT", "");
		send(c, "S2D_CLI_DRV_LOCATION", num(d, "longitude") + "," + num(d, "latitude"));
	}

	/** The driver's position; on the trip it adds to the distance travelled. */
	public synchronized void position(String email, double latitude, double longitude) {
		Customer c = customer(email);
		Order o = driven(c);
		o.driver.addProperty("latitude", latitude);
		o.driver.addProperty("longitude", longitude);
		if ("ORD_DRIVING_TO_CLIENT".equals(o.state)) {
			eta(o);
		} else if ("ORD_TRAVELING".equals(o.state)) {
			o.meters += Geo.meters(o.lastLat, o.lastLng, latitude, longitude);
			o.lastLat = latitude;
			o.lastLng = longitude;
		}
		send(c, "S2D_CLI_DRV_LOCATION", longitude + "," + latitude);
	}

	public synchronized void delay(String email, int minutes) {
		Customer c = customer(email);
		Order o = driven(c);
		o.delay = minutes;
		o.ataDiff += minutes * 60000L;
		send(c, "S2C_ORD_DELAY", "" + minutes);
	}

	/** The driver is at the pick-up point. */
	public synchronized void arrive(String email) {
		step(email, "ORD_DRIVING_TO_CLIENT", "ORD_ON_START", "S2C_ORD_ON_START");
	}

	/** The driver, waiting, calls the customer. */
	public synchronized void ping(String email) {
		step(email, "ORD_ON_START", "ORD_ON_START", "S2C_ORD_PING");
	}

	public synchronized void startTrip(String email) {
		Order o = step(email, "ORD_ON_START", "ORD_TRAVELING", "S2C_ORD_TRAVELLING");
		o.started = System.currentTimeMillis();
		o.lastLat = num(o.driver, "latitude");
		o.lastLng = num(o.driver, "longitude");
	}

	/** The trip ends with the taximeter's price in cents. */
	public synchronized void endTrip(String email, long price) {
		Order o = step(email, "ORD_TRAVELING", "ORD_PAYMENT_WAITING", "S2C_ORD_TRIP_ENDED");
		o.ended = System.currentTimeMillis();
		o.price = price;
		o.codes = new String[TIPS.length];
		for (int i = 0; i < TIPS.length; i++) {
			o.codes[i] = "" + (1000 + random.nextInt(9000));
		}
	}

	public synchronized void cash(String email) {
		Customer c = customer(email);
		Order o = driven(c);
		expect(o, "ORD_PAYMENT_WAITING");
		send(c, "S2C_ORD_CASH_PAYMENT", "" + o.price);
		complete(c, "CASH", 0, o.price);
	}

	/** The driver asks for payment from the account; refused when the balance is empty. */
	public synchronized void askEPayment(String email) {
		Customer c = customer(email);
		Order o = driven(c);
		expect(o, "ORD_PAYMENT_WAITING");
		if (!str(o.driver, "driverCapabilities").contains("DRV_EL_PAYMENT")) {
			throw new IllegalStateException(o.state);
		}
		if (balance(c) <= 0) {
			send(c, "S2C_ORD_REQUEST_EL_PAYMENT_ERROR", "NOT_ENOUGH_FUNDS");
		} else {
			o.state = "ORD_EL_PAYMENT_CONFIRM_WAITING";
			o.wrongCodes = 0;
			send(c, "S2C_ORD_REQUEST_EL_PAYMENT", "");
		}
	}

	/** The driver types the code the customer shows; it picks the tip. */
	public synchronized void confirmEPayment(String email, String code) {
		Customer c = customer(email);
		Order o = driven(c);
		expect(o, "ORD_EL_PAYMENT_CONFIRM_WAITING");
		for (int i = 0; i < TIPS.length; i++) {
			if (o.codes[i].equals(code)) {
				long[] split = split(c, o, i);
				addTransaction(c, System.currentTimeMillis(), -split[1], "E_PAYMENT");
				send(c, "S2C_ORD_CONFIRM_EL_PAYMENT", split[0] + "," + split[1] + "," + split[2]);
				complete(c, "E_PAYMENT", split[1], split[2]);
				return;
			}
		}
		if (++o.wrongCodes < 3) {
			send(c, "S2C_ORD_CONFIRM_EL_PAYMENT_ERROR", "INVALID_CONFIRMATION_CODE");
		} else {
			o.state = "ORD_PAYMENT_WAITING";
			send(c, "S2C_ORD_CANCEL_EL_PAYMENT_MAX_RETRIES", "");
		}
	}

	public synchronized void cancelEPayment(String email) {
		step(email, "ORD_EL_PAYMENT_CONFIRM_WAITING", "ORD_PAYMENT_WAITING", "S2C_ORD_CANCEL_EL_PAYMENT");
	}

	/** The driver cancels: 0 police, 1 traffic jam, 2 car problem, else another reason. */
	public synchronized void cancel(String email, int reason) {
		endByDriver(email, "S2C_ORD_CANCEL_BY_DRIVER", "" + reason, "CANCELED_BY_DRIVER");
	}

	/** The driver waited in vain. */
	public synchronized void noClient(String email) {
		endByDriver(email, "S2C_ORD_NO_CLIENT", "", "NO_CLIENT");
	}

	private void endByDriver(String email, String message, String data, String status) {
		Customer c = customer(email);
		driven(c);
		send(c, message, data);
		finish(c, status);
	}

	/** No driver took the dispatching order. */
	public synchronized void fail(String email) {
		Customer c = customer(email);
		if (current(c).driver != null) {
			throw new IllegalStateException("has a driver");
		}
		send(c, "S2C_ORD_FAIL", "");
		finish(c, "FAILED");
	}

	/** A voice message (Speex frames) from the driver; returns its id. */
	public synchronized int voice(String email, byte[] speex) {
		Customer c = customer(email);
		Order o = driven(c);
		int id = nextId++;
		voices.put(id, speex);
		send(c, "S2D_NEW_MESSAGE", id + "," + str(o.driver, "driverPersonalID") + ",3");
		return id;
	}

	/** A new password for the account, as a reset gives it; the account's line connections end with the old one. */
	public synchronized void resetPassword(String email) {
		customer(email).info.addProperty("password", "" + (100000 + random.nextInt(900000)));
		drop(email);
	}

	/** The server logs the customer out of the app. */
	public synchronized void logout(String email) {
		send(customer(email), "S2D_LOGOUT", "");
	}

	/** The connection to the customer's app breaks, as when the network is lost. */
	public void drop(String email) {
		if (line != null) {
			line.drop(email);
		}
	}

	/** A line of any type and data to the customer's app, as a faulty server may send it. */
	public void send(String email, String type, String data) {
		send(customer(email), type, data);
	}

	// ---- shared

	void send(Customer c, String type, String data) {
		if (line != null) {
			line.send(c.email(), type, data);
		}
	}

	/** Free drivers of the area (or of the areas around the point) and those of them nearby. */
	synchronized List<List<JsonObject>> freeDrivers(double lat, double lng, Integer areaId) {
		List<JsonObject> area = new ArrayList<JsonObject>(), near = new ArrayList<JsonObject>();
		for (JsonObject d : drivers.values()) {
			int a = d.get("areaServiceID").getAsInt();
			if (!busy(str(d, "driverPersonalID")) && (areaId != null ? a == areaId : areasAt(lat, lng).contains(areaById(a)))) {
				area.add(d);
				if (Geo.meters(lat, lng, num(d, "latitude"), num(d, "longitude")) <= NEARBY_METERS) {
					near.add(d);
				}
			}
		}
		List<List<JsonObject>> res = new ArrayList<List<JsonObject>>();
		res.add(area);
		res.add(near);
		return res;
	}

	synchronized List<JsonObject> areasAt(double lat, double lng) {
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (JsonObject a : areas) {
			JsonObject bl = a.getAsJsonObject("mbrBottomLeft"), tr = a.getAsJsonObject("mbrTopRight");
			if (num(bl, "latitude") <= lat && lat <= num(tr, "latitude") && num(bl, "longitude") <= lng && lng <= num(tr, "longitude")) {
				res.add(a);
			}
		}
		return res;
	}

	/** DriverInfoBean as this customer sees the driver. */
	synchronized JsonObject driverInfo(Customer c, JsonObject d) {
		String id = str(d, "driverPersonalID");
		JsonObject b = new JsonObject();
		for (String k : new String[] {"name", "imageURL", "driverPersonalID", "slogan", "taxiCompanyName", "driverAlias"}) {
			if (d.has(k)) {
				b.add(k, d.get(k));
			}
		}
		double sum = 0;
		int votes = 0, favourite = 0, blacklist = 0;
		for (Customer other : customers.values()) {
			for (JsonObject t : other.trips) {
				if (id.equals(str(t, "driverPersonalID")) && t.has("rating")) {
					sum += num(t, "rating");
					votes++;
				}
			}
			JsonObject f = other.favourites.get(id);
			if (f != null) {
				favourite += "FAVOURITE".equals(str(f, "statusType")) ? 1 : 0;
				blacklist += "BLACKLIST".equals(str(f, "statusType")) ? 1 : 0;
			}
		}
		if (votes > 0) {
			b.addProperty("rating", sum / votes);
		}
		b.addProperty("votesCount", votes);
		b.add("lastKnownCoordinate", location(d));
		b.addProperty("isELPaymentSupported", str(d, "driverCapabilities").contains("DRV_EL_PAYMENT"));
		JsonObject f = c.favourites.get(id);
		if (f != null) {
			b.add("favouriteDriverBean", f);
			b.add("favouriteStatus", f.get("statusType"));
		}
		JsonObject counts = new JsonObject();
		counts.addProperty("favouriteCount", favourite);
		counts.addProperty("blacklistCount", blacklist);
		b.add("favouriteBlacklistCounts", counts);
		return b;
	}

	synchronized long balance(Customer c) {
		long sum = 0;
		for (JsonObject t : c.transactions) {
			sum += t.get("amount").getAsLong();
		}
		return sum;
	}

	void addTransaction(Customer c, long time, long amount, String type) {
		JsonObject t = new JsonObject();
		t.addProperty("id", "" + nextId++);
		t.addProperty("time", time);
		t.addProperty("amount", amount);
		t.addProperty("transactionType", type);
		t.add("issuerLogoUrl", JsonNull.INSTANCE);
		c.transactions.add(t);
	}

	private void dispatch(Customer c) {
		Order o = c.order;
		JsonObject start = o.request.getAsJsonObject("start");
		JsonElement area = o.request.get("areaServiceID");
		List<List<JsonObject>> free = freeDrivers(num(start, "latitude"), num(start, "longitude"), area == null || area.isJsonNull() ? null : area.getAsInt());
		send(c, "S2C_ORD_DISPATCHING", o.attempts + "," + free.get(0).size() + "," + free.get(1).size());
	}

	private void eta(Order o) {
		JsonObject start = o.request.getAsJsonObject("start");
		double m = Geo.meters(num(o.driver, "latitude"), num(o.driver, "longitude"), num(start, "latitude"), num(start, "longitude"));
		o.eta = (int) Math.round(m / SPEED_MPS);
		o.ataDiff = System.currentTimeMillis() - o.created + o.eta * 1000L + o.delay * 60000L;
	}

	private Order step(String email, String from, String to, String message) {
		Customer c = customer(email);
		Order o = driven(c);
		expect(o, from);
		o.state = to;
		send(c, message, "");
		return o;
	}

	private static void expect(Order o, String state) {
		if (!state.equals(o.state)) {
			throw new IllegalStateException(o.state);
		}
	}

	/** Total with the tip, the part the balance covers, the rest in cash. */
	private long[] split(Customer c, Order o, int tip) {
		long total = o.price * (100 + TIPS[tip]) / 100;
		long internal = Math.max(0, Math.min(balance(c), total));
		return new long[] {total, internal, total - internal};
	}

	private void complete(Customer c, String paymentType, long internal, long cash) {
		Order o = c.order;
		JsonObject t = finish(c, "COMPLETED");
		JsonObject start = o.request.getAsJsonObject("start"), end = o.request.getAsJsonObject("end");
		double m = o.meters > 0 || end == null ? o.meters : Geo.meters(num(start, "latitude"), num(start, "longitude"), num(end, "latitude"), num(end, "longitude"));
		t.addProperty("tripDistance", String.format(Locale.US, "%.1f", m / 1000));
		t.addProperty("tripDuration", "" + (o.ended - o.started) / 60000);
		t.addProperty("tripCost", internal + cash);
		t.addProperty("internalPaymentAmount", internal);
		t.addProperty("secondMethodAmount", cash);
		t.addProperty("paymentType", paymentType);
	}

	/** Ends the order: it becomes a trip of the history. */
	private JsonObject finish(Customer c, String status) {
		Order o = c.order;
		c.order = null;
		JsonObject t = new JsonObject();
		t.addProperty("orderID", "" + o.id);
		t.addProperty("time", o.created);
		t.addProperty("orderStatus", status);
		t.addProperty("startAddress", str(o.request, "startAddressResolved"));
		t.addProperty("destAddress", str(o.request, "endAddressResolved"));
		if (o.driver != null) {
			t.addProperty("driverPersonalID", str(o.driver, "driverPersonalID"));
		}
		c.trips.add(t);
		return t;
	}

	private Order current(Customer c) {
		if (c.order == null) {
			throw new Fail(404);
		}
		return c.order;
	}

	private Order driven(Customer c) {
		Order o = current(c);
		if (o.driver == null) {
			throw new IllegalStateException("no driver");
		}
		return o;
	}

	private boolean busy(String driverId) {
		for (Customer c : customers.values()) {
			if (c.order != null && c.order.driver != null && driverId.equals(str(c.order.driver, "driverPersonalID"))) {
				return true;
			}
		}
		return false;
	}

	private JsonObject areaById(int id) {
		for (JsonObject a : areas) {
			if (a.get("serviceID").getAsInt() == id) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The e-mail a Google or Facebook access token stands for, or null: the sign-in stand-ins
	 * issue "<prefix>.<account, base64url>.<random>".
	 */
	static String tokenEmail(String token) {
		String[] p = ("" + token).split("\\.");
		try {
			return p.length == 3 ? new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8) : null;
		} catch (IllegalArgumentException notBase64) {
			return null;
		}
	}

	static JsonObject parse(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double num(JsonObject o, String key) {
		return o.get(key).getAsDouble();
	}

	/** The driver's position as {latitude, longitude}. */
	static JsonObject location(JsonObject d) {
		JsonObject location = new JsonObject();
		location.addProperty("latitude", num(d, "latitude"));
		location.addProperty("longitude", num(d, "longitude"));
		return location;
	}

	/** The app's JSON date form. */
	static String date(long time) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}
}
