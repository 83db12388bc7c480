/*
 * Sends one HTTP request described by a CommonRequestPack and records the outcome in the pack's
 * result object r: the status code, selected headers, debug text and the body. downloadPack builds
 * the final URL with a per-pack query suffix and opens the connection, either through an HTTP
 * proxy with Proxy-Authorization or directly with optional Basic auth. It then sets the method and
 * timeouts and calls downloadPackInfo, which adds the cookie and request properties, writes any
 * body and calls downloadPackInfoImpl. That method reads the status and headers, drains both
 * response streams and throws EasyTaxiServiceRequestFailed for an unaccepted response. Otherwise
 * it decodes text bodies and strips wrapper tags, and an upgrade marker also sets the static
 * DevConstants.tmpDetectedNeedUpgrade flag, which is shared across requests.
 */
package com.garnovan.core.lib.api_impl.net;

import android.util.Base64;

import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.RequestProperties;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class URLCommunicatorUtils {

    /**
     * Response header whose first value is copied into r.responseHeader_Set_Cookie; it is not
     * applied back to the connection here.
     */
    public static final String COOKIE_RESPONSE_PROPERTY_NAME = "Set-Cookie";

    /**
     * Response header that marks a login response; its values REQUIRED and REJECTED set the
     * matching flags on r.
     */
    public static final String LOGIN_HTTP_HEADER = "LOGIN";
    public static final String LOGIN_REQUIRED = "REQUIRED";
    public static final String LOGIN_REJECTED = "REJECTED";

    /**
     * For text responses of packs with requiresOmgSession, this header must equal
     * XHEADER_TAXISTARS_DEF_VALUE exactly, or the request fails with code 909.
     */
    public static final String XHEADER_TAXISTARS_SERVER = "X-Taxistars";
    public static final String XHEADER_TAXISTARS_DEF_VALUE = "true";

    public static final String XHEADER_TAXISTARS_UPGRADE_REQUIRED = "X-Taxistars-Need-Upgrade";

    /**
     * Must run on a connection that is configured but not yet connected, because request
     * properties and doOutput can only be set before the first connect. All results land in
     * pack.r, and failures surface as IOException or as the RuntimeException for a conflicting
     * body.
     */
    public static void downloadPackInfo(CommonRequestPack pack, HttpURLConnection conn, String sessionCookie) throws IOException {

        // Traffic logging is suppressed for map tiles and warning uploads; warning uploads get
        // only the marked summary line built below.
        boolean internalDumpNetworkTraffic = DevConstants.dumpNetworkTraffic && !pack.internalWarningsUpload && !pack.isMapTileRequest;
        boolean internalDumpNetworkTrafficWarnings = DevConstants.dumpNetworkTraffic && pack.internalWarningsUpload;

        pack.r.responseDebugInfo.append("\r\n  request: " + pack.getShortDebugInfo());

        // Example: a text response with a session cookie sent through the proxy logs " [text]
        // [ses] proxy: " followed by the method and URL.
        if (internalDumpNetworkTraffic || internalDumpNetworkTrafficWarnings) {
            String infoLine = "";

            infoLine += (pack.responseIsText ? " [text]" : "[ bin]");

            if (sessionCookie != null) {
                infoLine += " [ses]";
            }

            if (internalDumpNetworkTrafficWarnings) {
                infoLine = " ** warn ** " + infoLine;
            }

            infoLine += (pack.useHTTPProxy ? " proxy: " : " direct: ");
            infoLine += pack.requestMethod + " " + pack.url;

            String logdata = "[request] [" + pack.getPackId() + "] " + infoLine;
            L.log(logdata);
        }

        if (sessionCookie != null) {
            if (internalDumpNetworkTraffic) {
                L.log("[request] [" + pack.getPackId() + "] addRequestProperty [Cookie, " + sessionCookie + "]");
            }
            // The cookie is written into the debug text whether or not traffic logging is on.
            pack.r.responseDebugInfo.append("\r\n  addRequestProperty [Cookie, " + sessionCookie + "]");
            conn.addRequestProperty("Cookie", sessionCookie);
        }

        RequestProperties[] properties = pack.requestProperties;
        // A null property array is treated the same as an empty one.
        if (properties == null) {
            properties = new RequestProperties[0];
        }
        for (int i = 0; i < properties.length; i++) {
            if (internalDumpNetworkTraffic) {
                L.log("[request] [" + pack.getPackId() + "] setRequestProperty [" + properties[i].getKey() + ", " + properties[i].getValue() + "]");
            }
            pack.r.responseDebugInfo.append("\r\n  setRequestProperty [" + properties[i].getKey() + ", " + properties[i].getValue() + "]");
            // setRequestProperty replaces any value already stored under the same key, so a later
            // duplicate key wins, and a property named Cookie would replace the session cookie
            // added above.
            conn.setRequestProperty(properties[i].getKey(), properties[i].getValue());
        }

        if (internalDumpNetworkTraffic) {
            if (pack.postDataString != null) {
                L.log("[request] [" + pack.getPackId() + "] postDataString: " + pack.postDataString);
            } else if (pack.postData != null) {
                L.log("[request] [" + pack.getPackId() + "] postData: <" + pack.postData.length + " bytes>");
            }
        }

        // The string body takes precedence and is converted to UTF-8 bytes in postData. Having
        // both bodies set is an error only while resetCounter is zero or less; when it is
        // positive, an existing postData is overwritten.
        if (pack.postDataString != null) {
            if (pack.postData != null && pack.resetCounter <= 0) {
                L.warn("(pack.postData != null && pack.postDataString != null) while (pack.resetCounter == 0) - throw error");
                throw new RuntimeException("(pack.postData != null && pack.postDataString != null)");
            }
            pack.postData = pack.postDataString.getBytes("UTF-8");
        }

        OutputStream os = null;
        try {
            if (pack.postData != null) {
                pack.r.responseDebugInfo.append("\r\n  request post data len: " + pack.postData.length);
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                os.write(pack.postData, 0, pack.postData.length);
                os.flush();
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable xignore) {
                }
            }
        }

        // Reading the response starts only after the body has been fully written and closed.
        downloadPackInfoImpl(pack, conn);

        if (internalDumpNetworkTraffic) {
            if (pack.r.tmpResponseContainsLoginHeader) {
                L.log("[request] [" + pack.getPackId() + "] contains login header (isRequired: " + pack.r.tmpResponseContainsLoginHeader_isRequired + ", isRejected: " + pack.r.tmpResponseContainsLoginHeader_isRejected + ", header: " + pack.r.responseHeader_LOGIN + ")");
            }

            // Binary bodies log only a byte count, and text logs only a character count when a
            // summary is requested or a login header was seen; every other text body is logged in
            // full.
            if (!pack.responseIsText) {
                L.log("[request] [" + pack.getPackId() + "] response: ]<" + pack.r.contentBuf.length + " bytes>[");
            } else if (pack.logOnlySummaryForResponse) {
                L.log("[request] [" + pack.getPackId() + "] response: ]<" + pack.r.content.length() + " chars>[");
            } else if (pack.r.tmpResponseContainsLoginHeader) {
                L.log("[request] [" + pack.getPackId() + "] response: ]<" + pack.r.content.length() + " chars>[");
            } else {
                L.log("[request] [" + pack.getPackId() + "] response: ]" + pack.r.content + "[");
            }
        }
    }

    /**
     * Reads the response and fills pack.r, throwing when the header check or the status check
     * fails. Both streams are drained before either check, so the warning dump can show whatever
     * the server sent.
     */
    private static void downloadPackInfoImpl(CommonRequestPack pack, HttpURLConnection conn) throws IOException {

        boolean internalDumpNetworkTraffic = DevConstants.dumpNetworkTraffic && !pack.internalWarningsUpload && !pack.isMapTileRequest;

        // -1 stays as the code only if both attempts fail. The first failure of any kind triggers
        // one more call, and a second failure propagates to the caller.
        pack.r.responseCode = -1;
        try {
            pack.r.responseCode = conn.getResponseCode();
        } catch (Throwable x) {
            pack.r.responseCode = conn.getResponseCode();
        }
        pack.r.responseMessage = conn.getResponseMessage();

        String contentType = conn.getContentType();
        // getContentLength reports -1 when the length is unknown; these values are kept only as
        // text for the debug output.
        String contentLen = "" + conn.getContentLength();
        String usingProxy = "" + conn.usingProxy();
        String instanceFollowRedirects = "" + conn.getInstanceFollowRedirects();
        pack.r.responseHeader_Location = conn.getHeaderField("Location");

        // The charset may still be wrapped in quotes; they are removed before decoding further
        // down.
        String charset = extractCharsetFromContentType(contentType);

        pack.r.responseHeader_LOGIN = conn.getHeaderField(LOGIN_HTTP_HEADER);
        // The login flags are only ever set to values derived from this header; when it is absent
        // they keep whatever r already held.
        if (pack.r.responseHeader_LOGIN != null) {
            pack.r.tmpResponseContainsLoginHeader = true;
            pack.r.tmpResponseContainsLoginHeader_isRequired = LOGIN_REQUIRED.equals(pack.r.responseHeader_LOGIN);
            pack.r.tmpResponseContainsLoginHeader_isRejected = LOGIN_REJECTED.equals(pack.r.responseHeader_LOGIN);
        }

        pack.r.responseHeader_X_Taxistars = conn.getHeaderField(XHEADER_TAXISTARS_SERVER);

        pack.r.responseHeader_X_Taxistars_Need_Upgrade = conn.getHeaderField(XHEADER_TAXISTARS_UPGRADE_REQUIRED);

        pack.r.responseHeader_Set_Cookie = conn.getHeaderField(COOKIE_RESPONSE_PROPERTY_NAME);

        pack.r.tmp_url_after_download = "" + conn.getURL();

        // A mismatch with pack.url is recorded for both the URL seen right after opening and the
        // URL after the response, for example after a followed redirect.
        if (pack.r.tmp_url_after_create == null || !pack.r.tmp_url_after_create.equals(pack.url)) {
            pack.r.responseDebugInfo.append("\r\n  ** url_on_  create: " + pack.r.tmp_url_after_create);
        }
        if (pack.r.tmp_url_after_download == null || !pack.r.tmp_url_after_download.equals(pack.url)) {
            pack.r.responseDebugInfo.append("\r\n  ** url_on_download: " + pack.r.tmp_url_after_download);
        }

        pack.r.responseDebugInfo.append("\r\n"
                + "  responseCode: " + pack.r.responseCode
                + ", responseMessage: " + pack.r.responseMessage
                + ", contentType: " + contentType
                + ", contentLen: " + contentLen
                + ", usingProxy: " + usingProxy
                + ", instanceFollowRedirects: " + instanceFollowRedirects
                + ", location: " + pack.r.responseHeader_Location
        );

        {
            int i = 0;
            String headerKey, headerVal;
            // Headers are enumerated by index until the first null key, capped at 100 entries.
            while (i < 100) {
                headerKey = conn.getHeaderFieldKey(i);
                headerVal = conn.getHeaderField(i);
                if (headerKey == null) {
                    break;
                }
                pack.r.responseDebugInfo.append("\r\n"
                        + "  header[" + i + "] => ["
                        + headerKey + "] / ["
                        + headerVal + "]"
                );
                i++;
            }
        }

        pack.r.responseDebugInfo.append("\r\n");

        if (pack.r.tmp_url_after_download == null || !pack.r.tmp_url_after_download.equals(pack.url)) {
            if (!pack.internalWarningsUpload) {
                L.warn("** diff URLs detected for [" + pack.getPackId() + "]");
                L.warn("  redirected_url: [" + pack.r.tmp_url_after_download + "]");
                L.warn("  pack.url: [" + pack.url + "]");
            }
        }

        // Repeats the same status line and header list in the log, but only when both dump flags
        // are on.
        if (internalDumpNetworkTraffic && DevConstants.dumpNetworkTrafficDetails) {

            L.log(""
                    + "          [" + pack.getPackId() + "]   responseCode: " + pack.r.responseCode
                    + ", responseMessage: " + pack.r.responseMessage
                    + ", contentType: " + contentType
                    + ", contentLen: " + contentLen
                    + ", usingProxy: " + usingProxy
                    + ", instanceFollowRedirects: " + instanceFollowRedirects
                    + ", location: " + pack.r.responseHeader_Location
            );

            int i = 0;
            String headerKey, headerVal;
            while (i < 100) {
                headerKey = conn.getHeaderFieldKey(i);
                headerVal = conn.getHeaderField(i);
                if (headerKey == null) {
                    break;
                }
                L.log(""
                        + "          [" + pack.getPackId() + "]   header[" + i + "] => ["
                        + headerKey + "] / ["
                        + headerVal + "]"
                );
                i++;
            }
        }

        byte[] inputStreamBuf = null;
        byte[] errorStreamBuf = null;

        IOException inputStreamIOX = null;
        Throwable inputStreamX = null;
        Throwable errorStreamX = null;

        InputStream inputStream = null;
        InputStream errorStream = null;

        // A failure here is captured rather than thrown, so the error stream can still be read and
        // the header and status checks below decide first which exception the caller sees.
        try {
            inputStream = conn.getInputStream();
            if (inputStream != null) {
                inputStreamBuf = loadContent(inputStream);
            }
        } catch (IOException x) {
            inputStreamIOX = x;
            inputStreamX = x;
        } catch (Throwable x) {
            inputStreamX = x;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable xignoreInputStream) {
                }
            }
        }

        // getErrorStream yields null when there is no error body; any failure is only kept for the
        // warning dump.
        try {
            errorStream = conn.getErrorStream();
            if (errorStream != null) {
                errorStreamBuf = loadContent(errorStream);
            }
        } catch (Throwable x) {
            errorStreamX = x;
        } finally {
            if (errorStream != null) {
                try {
                    errorStream.close();
                } catch (Throwable xignoreErrorStream) {
                }
            }
        }

        boolean is_j_security_redirect = false;

        // A POST to a form-login URL answered with 302 or 303 counts as an expected redirect: it
        // skips the marker-header check and the bad-status warnings.
        if (pack.requiresOmgSession
                && "POST".equals("" + pack.requestMethod)
                && pack.url.indexOf("j_security_check") != -1
                && (pack.r.responseCode == 302 || pack.r.responseCode == 303)
        ) {
            is_j_security_redirect = true;
        }

        if (pack.responseIsText) {
            // This check runs before the status check, so even a 2xx text response without the
            // marker header fails with 909.
            if (pack.requiresOmgSession && !XHEADER_TAXISTARS_DEF_VALUE.equals(pack.r.responseHeader_X_Taxistars) && !is_j_security_redirect) {
                if (pack.logWarnings) {
                    L.warn("missing required header (name: " + XHEADER_TAXISTARS_SERVER + ", value: " + pack.r.responseHeader_X_Taxistars + ")");
                }
                if (pack.logWarnings) {
                    dumpDataFromStreams(pack, inputStreamBuf, errorStreamBuf, inputStreamX, errorStreamX);
                }
                throw new EasyTaxiServiceRequestFailed(909, "Missing Taxistars header");
            }
        }

        // Integer division maps 200 to 299 to 2, so for example 204 passes and 304 does not.
        boolean isResponseCodeOk = pack.r.responseCode / 100 == 2;

        // A 304 answer to a POST on the favourites path is accepted as success.
        if (pack.r.responseCode == 304
                && "POST".equals("" + pack.requestMethod)
                && pack.url.indexOf("/EasyTaxi/api/customer/favourite/") != -1
        ) {
            isResponseCodeOk = true;
        }

        if (!isResponseCodeOk) {

            // The flags set in this block only decide whether warnings are logged; the method
            // still throws further down for every non-accepted status.
            boolean isAcceptableEx = false;

            boolean isAcceptableOMGProtocolError = false;
            boolean isGoogleMapsInternalError = false;

            if (is_j_security_redirect) {
                isAcceptableOMGProtocolError = true;
            }

            if (pack.r.responseCode == 404
                    && "GET".equals("" + pack.requestMethod)
                    && pack.url.indexOf("http://203.0.113.2/EasyTaxi/img/") != -1) {
                isAcceptableOMGProtocolError = true;
            }

            if (pack.r.responseCode == 500
                    && "GET".equals("" + pack.requestMethod)
                    && pack.url.indexOf("maps.googleapis.com/maps/api/geocode") != -1) {
                try {
                    // If there is no error body, the String constructor throws and the catch
                    // leaves the case unmatched.
                    String errorText = new String(errorStreamBuf);
                    if (errorText.indexOf("results") != -1
                            && errorText.indexOf("status") != -1
                            && errorText.indexOf("UNKNOWN_ERROR") != -1) {
                        isGoogleMapsInternalError = true;
                    }
                } catch (Throwable xx) {
                }
            }

            if (isAcceptableEx || isAcceptableOMGProtocolError || isGoogleMapsInternalError) {
            } else {
                if (pack.logWarnings) {
                    L.warn("bad responseCode in executeServiceRequest (responseCode: " + pack.r.responseCode + ", responseMessage: " + pack.r.responseMessage + ", url: " + pack.url + ")");
                }
                if (pack.logWarnings) {
                    dumpDataFromStreams(pack, inputStreamBuf, errorStreamBuf, inputStreamX, errorStreamX);
                }
            }
            // On a direct connection with throwError9xxIfResponseIsNot2xxViaDirectConnection set,
            // the code is 910; otherwise the server's status code and message are used.
            if (!pack.useHTTPProxy) {
                if (pack.throwError9xxIfResponseIsNot2xxViaDirectConnection) {
                    throw new EasyTaxiServiceRequestFailed(910, "bad response code [" + pack.r.responseCode + "]");
                }
            }
            throw new EasyTaxiServiceRequestFailed(pack.r.responseCode, pack.r.responseMessage);
        }

        // Reached only for an accepted status. An IOException from the input stream is rethrown
        // unchanged, and any other Throwable is wrapped in a new IOException.
        if (inputStreamIOX != null) {
            throw inputStreamIOX;
        }
        if (inputStreamX != null) {
            if (pack.logWarnings) {
                L.warn("inputStreamX", inputStreamX);
            }
            throw new IOException("Throwable while reading input stream [" + inputStreamX + "]");
        }

        pack.r.contentBuf = inputStreamBuf;
        if (pack.responseIsText) {
            String responseCharset = charset;
            // Example: a charset parameter written as "utf-8" in quotes becomes utf-8; a lone
            // quote character is left as it is.
            if (responseCharset != null && responseCharset.length() >= 2 && responseCharset.startsWith("\"") && responseCharset.endsWith("\"")) {
                responseCharset = responseCharset.substring(1, responseCharset.length() - 1);
            }
            if (responseCharset == null) {
                responseCharset = pack.responseContentEncoding;
            }
            if (responseCharset == null) {
                responseCharset = "UTF-8";
            }
            // An unsupported charset name makes this constructor throw
            // UnsupportedEncodingException, which is an IOException.
            pack.r.content = new String(pack.r.contentBuf, responseCharset);
            // Wrapper tags are stripped for the pack's own protocol and for session packs. Only
            // session packs also check the upgrade header, which must equal "true" exactly.
            if (pack.ownServerProtocol) {
                processWrappersAndTags(pack);
            } else if (pack.requiresOmgSession) {
                processWrappersAndTags(pack);
                if ("true".equals(pack.r.responseHeader_X_Taxistars_Need_Upgrade)) {
                    pack.r.tmpDetectedNeedUpgrade = true;
                    DevConstants.tmpDetectedNeedUpgrade = true;
                }
            }
        }
    }

    /**
     * Logs the debug text and both bodies decoded with the platform default charset; "xx" remains
     * if decoding throws and "null" if there was no body.
     */
    private static void dumpDataFromStreams(CommonRequestPack pack, byte[] inputStreamBuf, byte[] errorStreamBuf, Throwable inputStreamX, Throwable errorStreamX) {

        L.warn("networkDebugInfo ]]" + pack.r.networkDebugInfo + "[[");
        L.warn("responseDebugInfo ]]" + pack.r.responseDebugInfo + "[[");

        String inputStreamSt = "null";
        if (inputStreamBuf != null) {
            inputStreamSt = "xx";
            try {
                inputStreamSt = new String(inputStreamBuf);
            } catch (Throwable x) {
            }
        }
        String errorStreamSt = "null";
        if (errorStreamBuf != null) {
            errorStreamSt = "xx";
            try {
                errorStreamSt = new String(errorStreamBuf);
            } catch (Throwable x) {
            }
        }

        L.warn("inputStreamBuf ]]" + inputStreamSt + "[[ ]]" + inputStreamX + "[[");
        L.warn("errorStreamBuf ]]" + errorStreamSt + "[[ ]]" + errorStreamX + "[[");

    }

    /**
     * Example: "text/html; Charset=ISO-8859-1" returns "ISO-8859-1". The prefix match ignores case
     * but the value keeps its case, the last charset parameter wins, and null is returned when
     * there is none or contentType is null.
     */
    public static String extractCharsetFromContentType(String contentType) {
        String result = null;
        if (contentType != null) {
            String[] portions = contentType.split(";", -1);
            for (String portion : portions) {
                portion = portion.trim();
                if (portion.toLowerCase().startsWith("charset=")) {
                    result = portion.substring("charset=".length());
                }
            }
        }
        return result;
    }

    /**
     * Reads in 1024-byte chunks into a growing buffer until read returns -1 or 0. responseLen
     * stays -1 here, so only the end of the stream stops reading and the final length check does
     * not apply.
     */
    public static byte[] loadContent(InputStream is) throws IOException {
        int responseLen = -1;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        int pos = 0;

        while (true) {

            int available = buf.length;
            if (responseLen != -1) {
                if (available > responseLen - pos) {
                    available = responseLen - pos;
                }
            }
            if (available == 0) {
                break;
            }

            int len = is.read(buf);
            if (len <= 0) {
                break;
            }
            pos += len;

            bos.write(buf, 0, len);
        }

        if (responseLen != -1) {
            if (responseLen != pos) {
                throw new IOException("responseLen != pos [" + responseLen + " / " + pos + "]");
            }
        }

        return bos.toByteArray();
    }

    /**
     * Expects pack.r.content to be non-null. The upgrade tag is detected anywhere in the text,
     * even outside the wrapper.
     */
    private static void processWrappersAndTags(CommonRequestPack pack) {
        String start = "<TAXISTARS_RESPONSE_START>";
        String end = "<TAXISTARS_RESPONSE_END>";

        String upgradeTag = "<TAXISTARS_NEED_UPGRADE>";

        String text = pack.r.content;

        if (text.indexOf(upgradeTag) != -1) {
            pack.r.tmpDetectedNeedUpgrade = true;
            DevConstants.tmpDetectedNeedUpgrade = true;
        }

        // The first occurrence of each tag is used. Example: "x<START>abc<END>y" (with the full
        // tag names) becomes "abc", and everything outside the tags is dropped.
        int iStart = text.indexOf(start);
        int iEnd = text.indexOf(end);

        // If either tag is missing, or the end tag comes first, the text is left unchanged and
        // tmpWasWrapperRemoved is not set.
        if (iStart != -1 && iEnd != -1) {
            if (iStart < iEnd) {
                String res = text.substring(iStart + start.length(), iEnd);

                pack.r.tmpWasWrapperRemoved = true;

                text = res;
            }
        }

        pack.r.content = text;
    }

    /**
     * Opens, configures and runs one request for the pack. The connection is disconnected
     * afterwards on success and on failure, and errors from downloadPackInfo reach the caller.
     */
    public static void downloadPack(CommonRequestPack pack, String sessionCookie) throws IOException, MalformedURLException {
        HttpURLConnection conn = null;
        try {

            // The URL is rebuilt from originalUrl on each call, so sending the same pack again
            // does not pile up suffixes.
            String urlString = pack.originalUrl;

            // Example: with pack id 7 through the proxy, a URL without a query gets
            // "?extra_req=p1007", and one with a query gets "&extra_req=p1007"; direct requests
            // use "d" instead of "p".
            String suffix = pack.useHTTPProxy ? ("extra_req=p" + (1000 + pack.r.getPackIdAsInt())) : ("extra_req=d" + (1000 + pack.r.getPackIdAsInt()));
            if (urlString.indexOf("?") == -1) {
                urlString = urlString + "?" + suffix;
            } else {
                urlString = urlString + "&" + suffix;
            }

            pack.url = urlString;

            URL url = new URL(pack.url);

            if (pack.useHTTPProxy) {

                // The proxy host and credentials come from system properties, with built-in
                // fallbacks; the port is fixed.
                String proxyServer = System.getProperty("proxy.host", "203.0.113.1");
                int proxyPort = 29482;
                String proxyUsername = System.getProperty("proxy.username", "PROXY_USERNAME");
                String proxyPassword = System.getProperty("proxy.password", "PROXY_PASSWORD");

                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyServer, proxyPort));
                conn = (HttpURLConnection) url.openConnection(proxy);

                // Credentials are joined as "user:password", encoded as ASCII and Base64-encoded
                // without line breaks for the Basic scheme.
                String base64EncodedCredentials = Base64.encodeToString((proxyUsername + ":" + proxyPassword).getBytes("US-ASCII"), Base64.NO_WRAP);
                conn.addRequestProperty("Proxy-Authorization", "Basic " + base64EncodedCredentials);
            } else {
                conn = (HttpURLConnection) url.openConnection();

                if (pack.basicAuthUsername != null) {
                    String base64EncodedCredentials = Base64.encodeToString((pack.basicAuthUsername + ":" + pack.basicAuthPassword).getBytes("US-ASCII"), Base64.NO_WRAP);
                    conn.addRequestProperty("Authorization", "Basic " + base64EncodedCredentials);
                }
            }

            // Recorded before connecting so downloadPackInfoImpl can compare it with pack.url and
            // with the URL after the response.
            pack.r.tmp_url_after_create = "" + conn.getURL();

            conn.setRequestMethod(pack.requestMethod.name());
            // Allows 5 seconds to connect and 10 seconds for each read wait; a timeout surfaces as
            // an IOException from the steps that follow.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(pack.doFollowRedirects);

            downloadPackInfo(pack, conn, sessionCookie);

        } finally {
            // Errors from disconnect are swallowed so they cannot replace an exception already on
            // its way to the caller.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable xignore) {
                }
            }
        }
    }
}
