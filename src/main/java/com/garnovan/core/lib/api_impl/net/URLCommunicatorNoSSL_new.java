/*
 * Sends HTTP requests described by a CommonRequestPack and logs in to a form-based web session on
 * its own when a request needs one. doProcessRequest wraps the work with timing and error-channel
 * reporting, and turns checked and unknown failures into runtime exceptions. doProcessRequestImpl
 * sends the request with the cached session cookie; if that is rejected, it runs performLogin
 * under the object lock and retries once. A login is a three-step exchange (phases 201, 202, 203),
 * and downloadSessionPack checks each step against header rules for its phase. Credentials, the
 * cached cookie and the login counters are shared between threads through synchronized(this).
 */
package com.garnovan.core.lib.api_impl.net;

import android.os.SystemClock;

import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;
import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.api.exceptions.EasyTaxiUnautorizedException;
import com.garnovan.core.lib.api.exceptions.EasyTaxiUnknownException;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.ErrorChannels;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.MemoryLoggerHelper;
import com.garnovan.core.lib.utils.UC;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

public class URLCommunicatorNoSSL_new implements ICommunicator {

	/**
	 * Cookie from the last successful login, read and written under the object lock; null means no
	 * session, so the next session request is rejected and a login follows.
	 */
	private String lastGoodSessionCookie;
	
	// dane do logowania [ws]
	private String loginType;
	private String username;
	private String password;
	/**
	 * Login summary text (user, login type, then counters) used in the bad-password reason and the
	 * success log line; rebuilt on each login.
	 */
	private String logonDebug;
	
    /**
     * counterSetCredentials counts credential changes; counterLoginTotal and counterLoginOk
     * restart at zero on each change, while the counterAll pair is never reset and spans all
     * credentials.
     */
    private int counterSetCredentials;
    private int counterLoginTotal;
    private int counterLoginOk;
    private int counterAllLoginTotal;
    private int counterAllLoginOk;	

    public URLCommunicatorNoSSL_new() {
		
	}
	
	/**
	 * Dropping the cached cookie here means the next session request goes out without a session,
	 * which makes it fail and leads to a login with the new credentials.
	 */
	public void setCredentials(String newLoginType, String newUsername, String newPassword) {
		synchronized (this) {
			loginType = newLoginType;
			username = newUsername;
			password = newPassword;
						
			lastGoodSessionCookie = null;

			counterSetCredentials++;
			counterLoginTotal = 0;
			counterLoginOk = 0;
		}
	}	
	
	public void doProcessRequest(CommonRequestPack pack) {		
		boolean logWarnings  = pack.logWarnings;
		
    	// Elapsed realtime is monotonic, so the durations in warnings are not affected by
    	// wall-clock changes.
    	long startTime = SystemClock.elapsedRealtime();
    	
        String errorChannel = pack.errorChannel;
        // The proxy flag is appended so that proxied and direct failures are tracked as separate
        // channels, e.g. "orders" becomes "orders_useHTTPProxy_true"; a null channel stays null.
        if (errorChannel != null) {
        	errorChannel = errorChannel + "_useHTTPProxy_" + pack.useHTTPProxy;
        }
    	    	
		try {
            doProcessRequestImpl(pack);

            // A non-null suffix means the channel had been failing before, so a "restored" line is
            // logged with this request's duration.
            String errorSuffix = ErrorChannels.onOperationDoneForChannel(errorChannel);
            if (errorSuffix != null) {
            	long endTime = SystemClock.elapsedRealtime();
        		L.warn("[doProcessRequest] - restored [" + pack.getShortDebugInfo() + "] " + errorSuffix + " [time: " + (endTime - startTime) + "]");
            }
		} catch (EasyTaxiServiceRequestFailed x) {		

			// bledy pobierania obrazkow z tego serwera nie sa logowane
			boolean isImageDownloadFromAs2 = pack.url.indexOf("http://203.0.113.10/EasyTaxi/img/") != -1;  
			// Failed image downloads from one fixed server path are neither reported to the
			// channel nor logged, but are still rethrown.
			if (!isImageDownloadFromAs2) {
				// log wsrod logowalnych
			    String errorType = UC.shortenExClassName(x) + " (" + x.getResponseCode() + ")";
			    logWarning(logWarnings, errorChannel, errorType, startTime, pack, x, null);
			}
			
			// rzucamy dalej aby lokalny user sie o tym dowiedzial
			throw x;
		} catch (EasyTaxiRuntimeException x) {
			// log wsrod logowalnych
		    String errorType = UC.shortenExClassName(x);
			logWarning(logWarnings, errorChannel, errorType, startTime, pack, x, null);
			
			// rzucamy dalej aby lokalny user sie o tym dowiedzial
			throw x;
		} catch (IOException x) {
			// log wsrod logowalnych
		    String errorType = "IOException";
			logWarning(logWarnings, errorChannel, errorType, startTime, pack, x, null);
			
			// rzucamy dalej ale jako err runtime aby lokalny user sie o tym dowiedzial i nie byc zmuszonym do deklarowania wyjatku
	        throw new EasyTaxiNetworkException(x);
		} catch (Throwable x) {
			// log wsrod logowalnych + stack trace
		    String errorType = "Throwable";
			logWarning(logWarnings, errorChannel, errorType, startTime, pack, x, x);
	        throw new EasyTaxiUnknownException(x);
		}
	}
	
	/**
	 * Every error is reported to the channel first. It is logged only when warnings are enabled
	 * and the channel returns a suffix, or whenever a stack trace is given; a null suffix is then
	 * printed as empty.
	 */
	private void logWarning(boolean logWarnings, String errorChannel, String errorType, long startTime, CommonRequestPack pack, Throwable x, Throwable xStackTrace) {
		String errorSuffix = ErrorChannels.onOperationErrorForChannel(errorChannel, errorType);	               
        
		if ( (logWarnings && errorSuffix != null) || (xStackTrace != null) ) {            
            if (errorSuffix == null) {
           		errorSuffix = "";
           	}

           	long endTime = SystemClock.elapsedRealtime();
   		    L.warn("[doProcessRequest] " + errorType + " [" + pack.getShortDebugInfo() + "] " + errorSuffix + " [time: " + (endTime - startTime) + "] - x: " + UC.shortenExString(x), xStackTrace);         		    
  		}
	}
	
	public boolean hasSessionCookie() {
		synchronized (this) {
			return (lastGoodSessionCookie != null);
		}
    }
						
	/**
	 * Developer switches: one adds a random delay of at least 1500 ms before every request. The
	 * other throws a simulated IOException when UC.randomInt(5) returns 0, after restoring
	 * pack.url to originalUrl.
	 */
	protected void injectDelaysOrError(CommonRequestPack pack) throws IOException {
		if (DevConstants.simulateNetworkDelays) {			
			int random = UC.randomInt(1000) + 1500;
			UC.sleep(random);
		}

		if (DevConstants.simulateNetworkErrors) {			
			int random = UC.randomInt(5);
			if (random == 0) {
				pack.url = pack.originalUrl;
				throw new IOException("dummy");
			}
		}
	}

    // ------------------------------------------

	private void doProcessRequestImpl(CommonRequestPack pack) throws IOException {
		
		injectDelaysOrError(pack);
				
		// Requests that need no session skip the cookie and login logic.
		if (!pack.requiresOmgSession) { 
			downloadNonSessionPack(pack);
			return;
		}

		// kopia ostatniej dobrej sesji, pozniej porownywana aby nie logowac sie ponownie
		// gdy inny watek juz to zrobil
		String localSessionCookie;
		// The snapshot is compared later to tell whether another thread has already replaced the
		// cookie while this request was failing.
		synchronized (this) {
			localSessionCookie = lastGoodSessionCookie;
		}

		try {
			// Phase 101 passes when the response has no LOGIN header; otherwise it throws
			// EasyTaxiUnautorizedException, which starts the login path below.
			downloadSessionPack(pack, localSessionCookie, 101, "initial request", null);
		} catch (EasyTaxiUnautorizedException x) {
			MemoryLoggerHelper debugLog = new MemoryLoggerHelper();
			
			debugLog.log(" == phase 101 == ");
			debugLog.log("  responseDebugInfo ]]" + pack.r.responseDebugInfo + "[[");
			debugLog.log("  content ]]" + pack.r.content + "[[");
		
			synchronized (this) {
				debugLog.log("localSessionCookie1: " + localSessionCookie);
				debugLog.log("lastGoodSessionCookie1: " + lastGoodSessionCookie);			
				
				// jezeli ktos juz nas uprzedzil to wykorzystamy jego wynik
				if (lastGoodSessionCookie == null || lastGoodSessionCookie.equals(localSessionCookie)) {
					// Log in only if no other thread has changed the cookie since the snapshot.
					// Example: threads A and B both hold C1 and both fail; A logs in and stores
					// C2; B then sees C2 and retries with it without a second login. Logging in
					// under the lock keeps logins one at a time, but it also blocks setCredentials
					// and hasSessionCookie for the whole network exchange.
					lastGoodSessionCookie = performLogin(pack, debugLog);
				}
				localSessionCookie = lastGoodSessionCookie;
				
				debugLog.log("localSessionCookie2: " + localSessionCookie);
				debugLog.log("lastGoodSessionCookie2: " + lastGoodSessionCookie);			
			}
			
			// wyczyscic wynik z downloadSessionPack z [101]
			pack.resetContent();			
			// Phase 102 gets the debug log, so a second rejection dumps the whole login trace; a
			// failure in performLogin skips this retry and leaves the cached cookie unchanged.
			downloadSessionPack(pack, localSessionCookie, 102, "request retry", debugLog);
		}
	}
	
	// prosty download packa [bez logowania]
	private void downloadNonSessionPack(CommonRequestPack pack) throws IOException, MalformedURLException {
		URLCommunicatorUtils.downloadPack(pack, null);
	}
	
	/**
	 * Downloads a pack with the given cookie and then checks the response headers against the
	 * rules for sessionPhase, returning normally only when the check gives 111; otherwise it
	 * throws EasyTaxiUnautorizedException with a reason code.
	 */
	private void downloadSessionPack(CommonRequestPack pack, String sessionCookie, int sessionPhase, String logonDebug, MemoryLoggerHelper debugLog) throws IOException, MalformedURLException {
		boolean wasLoginRedirectDetected = false;

		// 1. download; w fazie 202 redirect 302/303 po loginie nie jest bledem
		
		try {
			URLCommunicatorUtils.downloadPack(pack, sessionCookie);	
		} catch (EasyTaxiServiceRequestFailed x) {
			// Only the login submit (phase 202) tolerates 302/303, because a successful form login
			// answers with a redirect; any other failure status is rethrown.
			if (sessionPhase != 202) {
				throw x;
			}

			if (x.getResponseCode() == 303 || x.getResponseCode() == 302) {
				wasLoginRedirectDetected = true;				
			} else {
				throw x;
			}
		}		
		
		if (debugLog != null) {
			debugLog.log(" == phase " + sessionPhase + " == ");
			debugLog.log("  responseDebugInfo ]]" + pack.r.responseDebugInfo + "[[");
			debugLog.log("  content ]]" + pack.r.content + "[[");
		}		

		// dla delete customer/services/taxi/order logujemy response z serwera
        if (pack.requestMethod == RequestMethod.DELETE && pack.url.indexOf("customer/services/taxi/order") != -1) {
        	L.warn("[order_cancel] dump info");        	
        	L.warn("networkDebugInfo ]]" + pack.r.networkDebugInfo + "[[");
			L.warn("responseDebugInfo ]]" + pack.r.responseDebugInfo + "[[");
			L.warn("content ]]" + pack.r.content + "[[");
        }
		
		// 2. sprawdzenie sesji na podstawie headerow LOGIN / Set-Cookie / Location dla danej fazy
		
		// 111 - sesja ok
		// 666 - sesja nie ok
		int sessionCheckResult = 666;
		// Full response dumps are on by default and turned off only for the expected phase-101
		// rejection.
		boolean logFullResponseInfoForUnexpectedResponse = true;
		String notAuthorizedReason = null;
		
		// Phase rules: 101 needs no LOGIN header; 102 needs a cookie, no LOGIN and no new
		// Set-Cookie; 201 needs no cookie, a login-required marker and a new Set-Cookie; 202 needs
		// a redirect to customer/state with no LOGIN and no Set-Cookie; 203 needs no LOGIN and a
		// Set-Cookie that differs from the temporary cookie.
		if (sessionPhase == 101) {
			if (pack.r.responseHeader_LOGIN == null) {
				sessionCheckResult = 111;
			} else {
				// A LOGIN header in phase 101 is the normal signal that a login is needed, so the
				// response is not dumped.
				logFullResponseInfoForUnexpectedResponse = false;
				if (sessionCookie == null) {
					notAuthorizedReason = " [11] no session"; 
				} else {
					notAuthorizedReason = " [12] session expired";
				}
			}
		} else if (sessionPhase == 102) {
			if (sessionCookie != null && pack.r.responseHeader_LOGIN == null && pack.r.responseHeader_Set_Cookie == null) {
				sessionCheckResult = 111;
			}	 
		} else if (sessionPhase == 201) {
			// bez sesji oczekujemy wymaganego loginu i nowego Set-Cookie
			if (sessionCookie == null && pack.r.tmpResponseContainsLoginHeader_isRequired && pack.r.responseHeader_Set_Cookie != null) {
				sessionCheckResult = 111;
			}
		} else if (sessionPhase == 202) {
			if (!wasLoginRedirectDetected) {
				// login odrzucony
				if (sessionCookie != null && pack.r.tmpResponseContainsLoginHeader_isRejected && pack.r.responseHeader_Set_Cookie == null) {
					// A rejected login only sets the reason; the result stays 666 and the
					// exception below is thrown.
					notAuthorizedReason = " [18] bad user/password " + logonDebug;
				}
			} else {
				// mialem redirect na customer/state
				if (sessionCookie != null && pack.r.responseHeader_LOGIN == null && pack.r.responseHeader_Set_Cookie == null && pack.r.responseHeader_Location != null && pack.r.responseHeader_Location.indexOf("EasyTaxi/api/customer/state") != -1) {
					sessionCheckResult = 111;
				}
			}
		} else if (sessionPhase == 203) {
			// brak LOGIN i nowe Set-Cookie rozne od sesji tymczasowej
			if (sessionCookie != null && pack.r.responseHeader_LOGIN == null && pack.r.responseHeader_Set_Cookie != null && !sessionCookie.equals(pack.r.responseHeader_Set_Cookie)) {
				sessionCheckResult = 111;
			}
		}

		if (sessionCheckResult == 111) {
			return;
		}
		
		// Any failure that has no specific reason gets code [19] with both cookies, and always a
		// full dump.
		if (notAuthorizedReason == null) {
			notAuthorizedReason = " [19] unexpected case for [sessionPhase: " + sessionPhase + "], cookies out [" + sessionCookie + "], in [" + pack.r.responseHeader_Set_Cookie + "]";
			logFullResponseInfoForUnexpectedResponse = true;
		}

		L.warn("[web_session] * notAuthorizedReason: " + notAuthorizedReason);
		if (logFullResponseInfoForUnexpectedResponse) {
			L.warn("networkDebugInfo ]]" + pack.r.networkDebugInfo + "[[");
			L.warn("responseDebugInfo ]]" + pack.r.responseDebugInfo + "[[");
			L.warn("content ]]" + pack.r.content + "[[");			
			if (debugLog != null) {
				L.warn("");
				L.warn("====");
				String locallog = debugLog.getBuffer();
				String newLine = "\n";
				// Each line of the buffer gets a "[* debug *]" prefix, including a leading
				// newline, so the trace stands out in the log.
				locallog = newLine + "    [* debug *]" + locallog.replace(newLine, newLine + "    [* debug *]");
				L.warn("== *** full login process debug info *** ==" + locallog);
			}
		}
		
		throw new EasyTaxiUnautorizedException(notAuthorizedReason);
	}
		
	/**
	 * Runs phases 201, 202 and 203 in order and returns the cookie from phase 203. If any phase
	 * fails, its exception propagates, counterLoginOk is not incremented and the caller keeps the
	 * old cookie. debugLog must not be null.
	 */
	private String performLogin(CommonRequestPack originalpack, MemoryLoggerHelper debugLog) throws EasyTaxiRuntimeException, MalformedURLException, IOException {
		logonDebug = null;
		
		synchronized (this) {
			counterLoginTotal++;
			counterAllLoginTotal++;
		}

		// fail means EasyTaxiUnautorizedException
		
		// 1. fake pack to obtain temp session
		CommonRequestPack loginCheckPack = prepareDummyLoginCheckPack(originalpack, 201);
		downloadSessionPack(loginCheckPack, null, 201, "N/A", debugLog);
		// The temporary cookie from phase 201 is sent with both the credential submit and the
		// confirmation request.
		String tempSessionCookie = loginCheckPack.r.responseHeader_Set_Cookie;
		debugLog.log("  tempSessionCookie ]]" + tempSessionCookie + "[[");
		
		// 2. login pack
		CommonRequestPack pack = prepareLoginSubmitPack(originalpack);
		// logonDebug was just set by prepareLoginSubmitPack, so a bad-password reason names the
		// user and login type.
		downloadSessionPack(pack, tempSessionCookie, 202, logonDebug, debugLog);

		// 3. z temp session sprawdzam czy login byl ok przez wywolanie kolejnego fake check
		CommonRequestPack loginObtainPack = prepareDummyLoginCheckPack(originalpack, 203);
		downloadSessionPack(loginObtainPack, tempSessionCookie, 203, "N/A", debugLog);
		String newSessionCookie = loginObtainPack.r.responseHeader_Set_Cookie;
		debugLog.log("  newSessionCookie ]]" + newSessionCookie + "[[");

		synchronized (this) {
			counterLoginOk++;
			counterAllLoginOk++;
							
			logonDebug = logonDebug + " [counter - current: " + counterLoginTotal + ", ok: " + counterLoginOk + "]"+
  		                          " [counter - global : " + counterAllLoginTotal + ", ok: " + counterAllLoginOk +", credential: " + counterSetCredentials + "]"; 
		}
		
		// counterLoginOk is reset by setCredentials, so the first success after a credential
		// change logs "login" and later ones log "relogin".
		if (counterLoginOk <= 1) {
			L.warn("[web_session] * successfull login " + logonDebug);
		} else {
			L.warn("[web_session] * successfull relogin " + logonDebug);
		}
		
		return newSessionCookie;
	}
			
	/**
	 * The check URL keeps originalUrl up to and including its last "EasyTaxi/api/", e.g.
	 * ".../EasyTaxi/api/customer/order" becomes ".../EasyTaxi/api/customer/state". Each mode gets
	 * its own error channel, and the full response is logged.
	 */
	private CommonRequestPack prepareDummyLoginCheckPack(CommonRequestPack originalpack, int mode) throws IOException {
		String resource = originalpack.originalUrl;		
		String expectedPrefix = "EasyTaxi/api/";
		int nn = resource.lastIndexOf(expectedPrefix);
		if (nn == -1) {
			// This plain RuntimeException is not an EasyTaxiRuntimeException, so doProcessRequest
			// reaches its Throwable branch and wraps it as EasyTaxiUnknownException.
			throw new RuntimeException("cannot prepare session check url [" + nn + "] [" + expectedPrefix + "] [" + resource + "]");
		}
				
		String baseResource = resource.substring(0, expectedPrefix.length()+nn);
		
		String loginUrl = baseResource + "customer/state";
			
		CommonRequestPack pack = new CommonRequestPack(loginUrl, RequestMethod.GET);
		pack.setResponseIsText(null);
		pack.logWarnings = originalpack.logWarnings;
	    pack.requiresOmgSession= true;
	    pack.logOnlySummaryForResponse = originalpack.logOnlySummaryForResponse;
	    
	    // 1. osobny error channel dla kazdej fazy sprawdzenia
	    pack.errorChannel = originalpack.errorChannel + "_dummy_login_check_" + mode;
	    
	    // 2. ewentualny http proxy jak w oryginalnym requescie
	    pack.useHTTPProxy = originalpack.useHTTPProxy;
	    
	    // 3. redirect
	    pack.doFollowRedirects = originalpack.doFollowRedirects;
	    
	    // 4. logujemy caly response
	    pack.logOnlySummaryForResponse = false;
	    
	    return pack;
	}

	/**
	 * The submit URL replaces the last path segment of originalUrl, e.g.
	 * ".../EasyTaxi/api/customer/order" becomes ".../EasyTaxi/api/customer/j_security_check". Null
	 * credentials are sent as empty strings, form-encoded as UTF-8; loginType appears only in the
	 * debug text.
	 */
	private CommonRequestPack prepareLoginSubmitPack(CommonRequestPack originalpack) throws IOException {		
		String resource = originalpack.originalUrl;
		String baseResource = resource.substring(0, resource.lastIndexOf('/'));
		
		// przygotuj z lokala
		String localloginType;
		String localusername;
		String localpassword;		
		
		synchronized (this) {
			localloginType = loginType != null ? loginType : "";
			localusername = username != null ? username : "";
			localpassword = password != null ? password : "";
		}
		
		String loginUrl = baseResource + "/j_security_check";
		
		String data = "j_username=" + URLEncoder.encode(localusername, "UTF-8") +
							"&j_password=" + URLEncoder.encode(localpassword, "UTF-8");
		
		// The password is shown as "*" so that it never reaches the log.
		logonDebug = "[" + localusername + " / *] [" + localloginType + "]";
		
		CommonRequestPack pack = new CommonRequestPack(loginUrl, RequestMethod.POST);
		pack.postDataString = data;
		pack.setResponseIsText(null);
		pack.logWarnings = originalpack.logWarnings;		
	    pack.requiresOmgSession= true;	    
	    pack.logOnlySummaryForResponse = originalpack.logOnlySummaryForResponse;
	    
	    // 1. osobny error channel dla wysylania loginu
	    pack.errorChannel = originalpack.errorChannel + "_login_submit"; 
	    
	    // 2. ewentualny http proxy jak w oryginalnym requescie
	    pack.useHTTPProxy = originalpack.useHTTPProxy;

	    // 3. redirect
	    pack.doFollowRedirects = originalpack.doFollowRedirects;
	    
	    // 4. logujemy caly response
	    pack.logOnlySummaryForResponse = false;

		return pack;
	}
	
}
