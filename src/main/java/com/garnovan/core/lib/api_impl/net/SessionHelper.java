/*
 * Obtains a login session cookie through three HttpURLConnection requests. getNewSessionToken
 * calls performRequest with phase 1 to fetch the state URL and collect a first Set-Cookie value,
 * then phase 2 to post URL-encoded credentials with that cookie. Phase 3 fetches the state URL
 * again and returns the new Set-Cookie value. Each phase checks the status code, the LOGIN header
 * and Set-Cookie against the sequence in the class comment and throws RuntimeException on any
 * mismatch. A rejected login yields null instead of an exception.
 */
package com.garnovan.core.lib.api_impl.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SessionHelper {
// 1. GET api/customer/state
// 200 - responseHeader_LOGIN == REQUIRED, session cookie set

// 2. POST credentials to api/customer/j_security_check
// 302/303 - responseHeader_LOGIN == null, no cookie set
// 200 - responseHeader_LOGIN == REJECTED (login rejected)

// 3. GET api/customer/state again
// 200 - responseHeader_LOGIN == null, new session cookie set

	public static final String LOGIN_REJECTED="REJECTED";
	public static final String LOGIN_REQUIRED="REQUIRED";
	public static final String LOGIN_INTERNAL_ERROR="INTERNAL_ERROR";
	public static final String LOGIN_HTTP_HEADER="LOGIN";
	public static final String XHEADER_TAXISTARS_SERVER_SESSION="X-Taxistars-Session";
	public static final String XHEADER_TAXISTARS_SERVER="X-Taxistars";
	public static final String COOKIE_PROPERTY_NAME="Cookie";
	public static final String COOKIE_RESPONSE_PROPERTY_NAME="Set-Cookie";
	
	/**
	 * Runs the exchange with fixed values and prints any failure, including the runtime exceptions
	 * from the phase checks, instead of throwing it.
	 */
	public void handlePost() {
		try {
			String sessionURL="http://api.example/app/";
			String userName="";
			String userPassword="";
			
			
			getNewSessionToken(sessionURL, userName, userPassword);
		}
		catch(Throwable x) {
			x.printStackTrace();
		}
	}
	
	/**
	 * Returns null only when phase 2 reports a rejected login. Every other unexpected response
	 * throws from performRequest.
	 */
	public static String getNewSessionToken(String sessionURL, String userName, String userPassword) throws IOException
	{
		final String url1=sessionURL+"api/customer/state";
		String sessionCookieTemp=performRequest(1, url1, null, null);
		
		final String url2=sessionURL+"api/customer/j_security_check";
		final String encodeCharset="UTF-8";
		// Form encoding turns spaces into '+' and escapes '&' and '=', so credentials cannot break
		// the field separation.
		final String postData="j_username="+URLEncoder.encode(userName, encodeCharset) +
							  "&j_password="+URLEncoder.encode(userPassword, encodeCharset);
		
		final String tempResponse=performRequest(2, url2, sessionCookieTemp, postData);
		
		if(tempResponse!=null)
		{
			// Phase 3 is sent with the phase-1 cookie, which is also what phase 2 returns on
			// success.
			return performRequest(3, url1, sessionCookieTemp, null);
		}
		
		return null;
	}
	
	
	
	/**
	 * The returned value is the Set-Cookie header for phases 1 and 3, the unchanged input cookie
	 * for an accepted phase 2, and null for a rejected phase 2.
	 */
	private static String performRequest(int requestPhase, String url, String sessionCookie, String postDataString) throws IOException
	{
		HttpURLConnection urlConnection = (HttpURLConnection)new URL(url).openConnection();
		try {
		// Redirects are not followed, so phase 2 sees the 302/303 itself instead of the redirect
		// target.
		urlConnection.setInstanceFollowRedirects(false);

		if(sessionCookie!=null) {
			urlConnection.addRequestProperty(COOKIE_PROPERTY_NAME, sessionCookie);
		}

        byte[] postData = null;
		if(postDataString!=null)
		{
			// A body switches the request to POST. Without one, the connection stays at its
			// default GET.
			postData=postDataString.getBytes("UTF-8");

	        urlConnection.setRequestMethod("POST");
	        urlConnection.setDoOutput(true);
	        
	        final OutputStream urlConnOutStream = urlConnection.getOutputStream();
	        try {
	        urlConnOutStream.write(postData, 0, postData.length);
	        urlConnOutStream.flush();
	        } finally {
	        urlConnOutStream.close();
	        }
		}

        // getResponseCode sends the request and waits for the status line if that has not happened
        // yet.
        int responseCode=urlConnection.getResponseCode();
        		
        final String responseHeader_LOGIN=urlConnection.getHeaderField(LOGIN_HTTP_HEADER);
        final String responseHeader_Set_Cookie=urlConnection.getHeaderField(COOKIE_RESPONSE_PROPERTY_NAME);
        
        if(requestPhase==1)
        {
        	if(responseCode!=200) {
        		throw new RuntimeException("[phase: "+requestPhase+"] (responseCode != 200)");
        	}

        	if(!LOGIN_REQUIRED.equals(responseHeader_LOGIN)) {
        		throw new RuntimeException("[phase: "+requestPhase+"] (!LOGIN_REQUIRED.equals(responseHeader_LOGIN))");
        	}

        	if(responseHeader_Set_Cookie==null) {
        		throw new RuntimeException("[phase: "+requestPhase+"] (responseHeader_Set_Cookie == null)");
        	}
        }
        else if(requestPhase==2) {

        	// A 200 in phase 2 is accepted only as a rejection marked by the LOGIN header.
        	if(responseCode==200){
    			//login rejected
	        	if(!LOGIN_REJECTED.equals(responseHeader_LOGIN)) {
	        		throw new RuntimeException("[phase: "+requestPhase+"] (!LOGIN_REJECTED.equals(responseHeader_LOGIN))");
	        	}

	        	sessionCookie=null;
	        	return sessionCookie;
            }
        	else if((responseCode==302) || (responseCode==303))
        	{
	        	if(responseHeader_LOGIN!=null) {
	        		throw new RuntimeException("[phase: "+requestPhase+"] (responseHeader_LOGIN == null)");
	        	}

	        	if(responseHeader_Set_Cookie!=null) {
	        		throw new RuntimeException("[phase: "+requestPhase+"] (responseHeader_Set_Cookie == null)");
	        	}
	        	// keep the cookie from the first phase
	        	return sessionCookie;
            }
        	else {
        		throw new RuntimeException("[phase: "+requestPhase+"] (responseCode != 302 && responseCode != 303)");
        	}
       }
       else if(requestPhase==3) {
		   if(responseCode!=200) {
    		   throw new RuntimeException("[phase: "+requestPhase+"] (responseCode != 200)");
    	   }

    	   if(responseHeader_LOGIN!=null) {
    		   throw new RuntimeException("[phase: "+requestPhase+"] "+"[phase: "+requestPhase+"] (responseHeader_LOGIN != null)");
    	   }

    	   if(responseHeader_Set_Cookie==null) {
    		   throw new RuntimeException("[phase: "+requestPhase+"] (responseHeader_Set_Cookie == null)");
    	   }

    	   // The new cookie must differ from the phase-1 cookie, showing the server issued a fresh
    	   // session after login.
    	   if(responseHeader_Set_Cookie.equals(sessionCookie)) {
        	   throw new RuntimeException("[phase: "+requestPhase+"] (responseHeader_Set_Cookie.equals(sessionCookie))");
    	   }
        }

        // Phase numbers other than 1, 2 and 3 skip every check and reach this line directly.
        sessionCookie=responseHeader_Set_Cookie;
        return sessionCookie;
		} finally {
			// Runs on every path, including the thrown checks, so the connection is always
			// released.
			urlConnection.disconnect();
		}
	}
	
}
