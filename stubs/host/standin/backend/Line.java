/*
 * Stand-in for the taxi backend, for runs and tests: the S2DM line channel on 127.0.0.1:8079.
 * Lines are "<user>|<TYPE>|<data>" in UTF-8. On each connection it sends the challenge, checks
 * the app's "<user>|D2S_LOGIN|c<password>", answers S2D_LOGIN_OK (or S2D_LOGIN_ERR) and the
 * S2C_ORD_STATE of the customer's order, answers CMN_PING with CMN_PONG, carries the order's
 * lines that Backend sends, and closes a user's connections when Backend drops them.
 */
package standin.backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.function.BiConsumer;

import standin.backend.Backend.Customer;
import standin.backend.Backend.Order;

class Line {

	static final ThreadFactory DAEMONS = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	};

	private final Backend b;
	private final ServerSocket server;
	/** Open logged-in connections and the user name each logged in with. */
	private final Map<Writer, String> users = new ConcurrentHashMap<Writer, String>();

	Line(Backend b, int port) throws IOException {
		this.b = b;
		server = new ServerSocket(port, 50, InetAddress.getByName(Backend.HOST));
		DAEMONS.newThread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						DAEMONS.newThread(new Runnable() {
							@Override
							public void run() {
								serve(s);
							}
						}).start();
					}
				} catch (IOException closed) {
				}
			}
		}).start();
	}

	void close() throws IOException {
		server.close();
		for (Writer w : users.keySet()) {
			w.close();
		}
	}

	void send(String email, String type, String data) {
		each(email, (w, user) -> write(w, user + "|" + type + "|" + data));
	}

	/** Ends the user's connections. */
	void drop(String email) {
		each(email, (w, user) -> {
			try {
				w.close();
			} catch (IOException closed) {
			}
		});
	}

	/** Hands each connection of the user (the name in any case) and the name it logged in with to the action. */
	private void each(String email, BiConsumer<Writer, String> action) {
		for (Map.Entry<Writer, String> e : users.entrySet()) {
			if (e.getValue().equalsIgnoreCase(email)) {
				action.accept(e.getKey(), e.getValue());
			}
		}
	}

	private void serve(Socket s) {
		Writer w = null;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			write(w, "server|S2D_CHALANGE|" + Long.toHexString(b.random.nextLong()));
			String[] login = ("" + r.readLine()).split("\\|", -1);
			String user = login[0];
			synchronized (b) {
				Customer c = b.find(user);
				if (login.length != 3 || !login[1].equals("D2S_LOGIN") || c == null || !login[2].equals("c" + Backend.str(c.info, "password"))) {
					write(w, user + "|S2D_LOGIN_ERR|login");
					return;
				}
				Order o = c.order;
				String state = o == null ? "CUST_STATE_NA" : o.state;
				write(w, user + "|S2D_LOGIN_OK|" + state);
				write(w, user + "|S2C_ORD_STATE|" + state + "," + (o == null ? "0,0" : o.id + "," + o.created) + "," + System.currentTimeMillis());
				users.put(w, user);
			}
			for (String line; (line = r.readLine()) != null; ) {
				String[] m = line.split("\\|", -1);
				if (m.length == 3 && m[1].equals("CMN_PING")) {
					write(w, user + "|CMN_PONG|" + m[2]);
				}
			}
		} catch (IOException closed) {
		} finally {
			if (w != null) {
				users.remove(w);
			}
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void write(Writer w, String line) {
		synchronized (w) {
			try {
				w.write(line + "\n");
				w.flush();
			} catch (IOException closed) {
			}
		}
	}
}
