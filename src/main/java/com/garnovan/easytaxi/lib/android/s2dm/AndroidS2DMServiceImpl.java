/*
 * Keeps a line-based TCP session to a messaging server on a background worker thread and passes
 * what it receives to one listener. connect stores the credentials, starts ReconnectThread and
 * waits on outQueue's monitor until the worker signals a login result. The worker then loops: it
 * connects, logs in, starts a daemon reader thread and writes outQueue to the socket. The ticker
 * drives tickListener, which uses lastReceivedMessageTime to queue a ping after ten seconds of
 * silence and force a reconnect after fifteen. disconnect stops the ticker, ends the worker
 * without reconnecting and joins it.
 */
package com.garnovan.easytaxi.lib.android.s2dm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garnovan.easytaxi.lib.api.s2dm.S2DMListener;
import com.garnovan.easytaxi.lib.api.s2dm.S2DMService;
import com.garnovan.easytaxi.lib.api.ticker.ITicker;
import com.garnovan.easytaxi.lib.api.ticker.TickListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Service class that implements Server 2 Device Messaging API
 */
public class AndroidS2DMServiceImpl extends Service implements S2DMService {

	private ITicker ticker = null;

	private ReconnectThread reconnectThread = null;

	private S2DMListener listener = null;

	private boolean connected = false;
	/**
	 * connected is set by connect once a login succeeds and cleared by disconnect; connectionAlive
	 * tracks whether the worker's current session is up and is cleared when that session's send
	 * loop ends.
	 */
	private boolean connectionAlive = false;

	protected LoginType loginType = null ;
	
	String userName = null;
	String password = null;
	
	String host = null;
	int port = 0;

	/**
	 * Holds outgoing lines queued by sendMessage until the worker writes them; its monitor also
	 * carries the login-result signal that connect waits on.
	 */
	LinkedBlockingQueue<String> outQueue = new LinkedBlockingQueue<String>();

	// //////////////////////////////
	// Service Implementation
	// //////////////////////////////

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		disconnect();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// //////////////////////////////
	// S2DM Service Implementation
	// //////////////////////////////

	@Override
	public void setEndPoint(String host, int port) {
		this.host = host;
		this.port = port;
	}


	@Override
	public boolean isConnecionAlive() {
		return this.connectionAlive;
	}

	@Override
	public boolean isConnected() {
		return this.connected;
	}

	@Override
	public void addListener(S2DMListener listener) {
		this.listener = listener;
	}

	@Override
	public void removeListener(S2DMListener listener) {
		this.listener = null;
	}

	@Override
	public void sendMessage(String message) {
		// Only queues the line, so messages added between sessions wait for the next session's
		// send loop.
		outQueue.add(message);
	}

	public void setTicker(ITicker ticker) {
		this.ticker = ticker;
	}

	@Override
	public void connect(String userName, String password) {

		this.userName = userName;
		this.password = password;

		if (!connected) {
			reconnectThread = new ReconnectThread();
			reconnectThread.setName("Reconnect/Sender Thread");
			reconnectThread.start();

			// Blocks until the worker calls notifyAll on outQueue, after either a successful
			// login, a refused login or a connection failure.
			synchronized (this.outQueue) {
				try {
					outQueue.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// A refused login ends the worker (reconect false), so stay disconnected and let a
			// later connect retry.
			if (reconnectThread == null || !reconnectThread.reconect)
				return;

			connected = true;

			// Needs ticker to have been set through setTicker before connect is called.
			ticker.startTicking(tickListener);
		}
	}

	@Override
	public void disconnect() {

		// Also needs ticker to be set, including when reached from onDestroy.
		ticker.stopTicking(tickListener);

		// Passing false ends the worker's loop and clears the stored credentials.
		if (reconnectThread != null)
			reconnectThread.workerDisconnect(false);

		this.connected = false;

		try {
			if (reconnectThread != null)
				reconnectThread.join();
		} catch (InterruptedException iex) {
		}

		reconnectThread = null;
	}


	/**
	 * Owns the socket; each pass of run connects, logs in, then sends queued messages until
	 * interrupted or the socket fails, repeating while reconect is true.
	 */
	class ReconnectThread extends Thread {

		class MessageRecieverThread extends Thread {
			protected BufferedReader rdr = null;
			S2DMListener listener = null;

			public MessageRecieverThread(BufferedReader rdr, S2DMListener listener) {
				this.rdr = rdr;
				this.listener = listener;
			}

			@Override
			public void run() {
				String msg;
				try {

					while ((msg = this.rdr.readLine()) != null) {

						// A server logout line stops the worker from reconnecting once the current
						// session ends.
						if (msg.contains("S2D_LOGOUT")) {
							reconect = false;
						}

						AndroidS2DMServiceImpl.this.lastReceivedMessageTime = System.currentTimeMillis();
						this.listener.onLineRecieved(msg);
					}
				} catch (IOException e) {
				}

				// When the stream ends or fails, interrupting the worker breaks its blocking take
				// in sendMessages so the session ends.
				if (reconnectThread != null)
					reconnectThread.interrupt();
			}
		}

		MessageRecieverThread reciever = null;

		Socket socket = null;
		BufferedReader rdr = null;
		BufferedWriter wrt = null;

		/**
		 * Volatile because the reader thread, the tick thread and disconnect all change it from
		 * other threads.
		 */
		volatile boolean reconect = true;

		public ReconnectThread() {
			super();
		}

		boolean networkErrorIssued = false;

		/**
		 * Sends a logout line, closes writer, reader and socket, and interrupts the worker; with
		 * true the run loop opens a new session using the same credentials, with false the loop
		 * exits.
		 */
		public void workerDisconnect(boolean reconnect) {

			this.reconect = reconnect;

			try {
				this.wrt.write(userName + "|D2S_LOGOUT|");
				this.wrt.flush();
			} catch (IOException iex) {
			}

			if (!this.reconect) {
				userName = null;
				password = null;
			}

			try {
				this.wrt.close();
			} catch (IOException e1) {
			}

			try {
				this.rdr.close();
			} catch (IOException e2) {
			}

			try {
				this.socket.close();
			} catch (IOException e) {
			}

			this.interrupt();
		}

		@Override
		public void run() {

			while (reconect) {
				try {
					socketConnect();

					if (login()) {
						connectionAlive = true;
						networkErrorIssued = false;

						synchronized (outQueue) {
							// Wake up the thread waiting in connect()
							outQueue.notifyAll();
						}

						// Seeding the timestamp here keeps the tick listener from treating a fresh
						// session as already silent.
						lastReceivedMessageTime = System.currentTimeMillis();

						listener.onLoginOK();

						runRecieverThread();

						try {
							sendMessages();
						} catch (InterruptedException e) {
							// The interrupt comes from workerDisconnect or the reader thread; the
							// session is marked dead and the reader joined before the loop checks
							// reconect again.
							waitEndOfSession();
						} catch (IOException e) {
							waitEndOfSession();
						}
					} else {
						// A refused login ends the loop and wakes connect, which then sees
						// reconect false and returns without marking the service connected.
						workerDisconnect(false);
						wakeConnectCaller();
						listener.onLoginError();
					}
				} catch (Throwable ex) {
					// Failures while connecting or logging in also release a waiting connect call;
					// the network error is reported once per run of failures, reset by the next
					// login, with a retry every five seconds.
					wakeConnectCaller();
					if (reconect) {
						if (!networkErrorIssued) {
							listener.onNetworkError();
							networkErrorIssued = true;
						}

						try {
							sleep(5000L);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}

		private void wakeConnectCaller() {
			synchronized (outQueue) {
				outQueue.notifyAll();
			}
		}

		/**
		 * Returns once the reader thread ends, which follows the socket closing or the server
		 * closing the stream.
		 */
		private void waitEndOfSession() throws InterruptedException {
			connectionAlive = false;

			this.reciever.join();
		}

		private void runRecieverThread() throws IOException {
			this.reciever = new MessageRecieverThread(this.rdr, listener);
			this.reciever.setName("Message reciever thread");
			this.reciever.setDaemon(true);
			this.reciever.start();
		}

		private boolean login() throws IOException {

			// The server's first line is read and ignored before credentials are sent.
			String serverHello = this.rdr.readLine();

			// A d or c prefix before the password carries the login type, so loginType must be set
			// before connect.
			switch (loginType) {
			case DRIVER:
				this.wrt.write(userName + "|D2S_LOGIN|d" + password);
				break;
			case CLIENT:
				this.wrt.write(userName + "|D2S_LOGIN|c" + password);
				break;
			}

			this.wrt.newLine();
			this.wrt.flush();

			String serverResponse = this.rdr.readLine();

			// Any reply not containing ERR counts as success, for example OK.
			if (serverResponse.indexOf("ERR") < 0) {
				return true;
			}

			return false;
		}

		private void socketConnect() throws UnknownHostException, IOException {
			
			// Polls every 50 ms while host is still null and port still zero, that is until
			// setEndPoint has set either.
			while(host==null && port==0)
			{
				try {
					sleep(50);
				} catch (InterruptedException e) {}
			}
			
			if (this.socket != null) {
				try {
					this.socket.close();
				} catch (IOException e) {
				}
			}

			this.socket = new Socket();
			// The attempt times out after 20 seconds, which lands in run's catch and the
			// five-second retry path.
			this.socket.connect(new InetSocketAddress(host, port), 20000);

			this.rdr = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
			this.wrt = new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream()));
		}

		private void sendMessages() throws InterruptedException, IOException {

			while (true) {
				// take blocks until a message is queued or the worker is interrupted; the loop
				// ends only by exception.
				String msg = outQueue.take();
				this.wrt.write(msg);
				this.wrt.newLine();
				this.wrt.flush();
			}
		}

	}

	/**
	 * Example: with the last line received 11 s ago, a ping is queued and issueReconnect set; if
	 * nothing arrives by 16 s, the worker is disconnected with reconnect true. Any received line
	 * resets lastReceivedMessageTime and with it the countdown.
	 */
	TickListener tickListener = new TickListener() {

		private boolean issueReconnect = false;

		@Override
		public void onTick() {

			if (connected) {
				long timeDelta = System.currentTimeMillis() - lastReceivedMessageTime;

				// The forced reconnect needs issueReconnect, which only a ping sent in the 10 to
				// 13 s window sets.
				if (timeDelta > 15000) {
					if (reconnectThread != null && issueReconnect) {
						issueReconnect = false;
						reconnectThread.workerDisconnect(true);
					}
				}
				if (timeDelta > 10000 && timeDelta < 13000) {
					if (connectionAlive) {
						sendMessage(userName + "|CMN_PING|");
						issueReconnect = true;
					}
				}
			}
		}
	};

	/**
	 * Written by the reader thread and the worker, read on the tick thread.
	 */
	private long lastReceivedMessageTime = 0L;

	public enum LoginType {
		DRIVER, CLIENT
	};
}
