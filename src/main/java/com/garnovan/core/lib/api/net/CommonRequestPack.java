package com.garnovan.core.lib.api.net;

public class CommonRequestPack {
  /**
   * The constructors fill only originalUrl, and url stays null until it is set separately.
   */
  public String url;

  /**
   * true:  log exception, response code and more, if the request was not "200 OK"
   * false: do not log warnings (use this for example in case, that you are looking for few answers and expected, that some of them could be unavailable)
   */
  public boolean logWarnings = true;

  /**
   * should we activate the "setInstanceFollowRedirects" for the request
   */
  public boolean doFollowRedirects = false;

  /**
   * (e.g. "UTF-8")
   */
  public String responseContentEncoding;
  /**
   * in case, that responseIsText is true, the responseContent will be interpreted as text (in specified encoding)
   * otherwise the binary output will be used (r.contentBuf)
   */
  public boolean responseIsText;
  public boolean throwError9xxIfResponseIsNot2xxViaDirectConnection;

  public String errorChannel; // useful for debugging

  public boolean internalWarningsUpload;

  public RequestProperties[] requestProperties;

  //basic auth
  public String basicAuthUsername;
  public String basicAuthPassword;

  // uses proxy or not?
  public boolean useHTTPProxy;

  public boolean logOnlySummaryForResponse;

  public byte[] postData;
  public String postDataString;

  public String originalUrl;
  public RequestMethod requestMethod;

  /**
   * resetContent replaces this object, so do not keep a long-lived reference to r.
   */
  public CommonResponsePack r = new CommonResponsePack();

  public boolean isMapTileRequest;

  public boolean resetSessionCookie;
  public boolean requiresOmgSession;

  public CommonRequestPack() {
    // The static counter is shared by all packs, so IDs are unique per run and start at 0.
    this.packId = packIdCounter++;
  }

  public CommonRequestPack(final String url) {
    // Chains to the no-arg constructor so every pack receives an ID.
    this();

    this.originalUrl = url;
  }

  public CommonRequestPack(final String url, final RequestMethod method) {
    this();

    this.originalUrl = url;
    this.requestMethod = method;
  }

  public boolean ownServerProtocol;

  public void setRequestProperties(final RequestProperties... requestProperties) {
    this.requestProperties = requestProperties;
  }

  /**
   * Enables text mode and sets its encoding together, so text mode is never left without an
   * encoding.
   */
  public void setResponseIsText(final String encoding) {
    this.responseIsText = true;
    this.responseContentEncoding = encoding;
  }

  private final int packId;
  private static int packIdCounter = 0;
  public int resetCounter;

  /**
   * Each reset discards the response and gets a fresh response ID. For example, the third reset of
   * pack 7 gives "<newRespId> (7 / 3)".
   */
  public synchronized void resetContent() {
    resetCounter++;
    r = new CommonResponsePack();
  }

  /**
   * returns the ID of the request pack, for debugging, to find the same request pack.
   * it has the format:<br/>
   * 'RESP_ID (REQ_ID / RESET_COUNTER)'<br/>
   * '11435 (15464 / 2)'<br/>
   *
   * REQ_ID stays the same for this request pack. Every reset of the response creates a new RESP_ID and increases RESET_COUNTER.
   */
  public String getPackId() {
    return r.getPackId() + " (" + packId + " / " + resetCounter + ")";
  }

  public String getShortDebugInfo() {
    String st = "";

    st += "[" + getPackId() + "]";

    // Shows whether the request went through the HTTP proxy or directly.
    st += (useHTTPProxy ? " proxy: " : " direct: ");

    st += requestMethod + " " + url;

    // -1 is CommonResponsePack's initial value and means that no response code was received.
    if (r.responseCode != -1) {
      st += ", responseCode: " + r.responseCode + " / " + r.responseMessage;
    }

    if (r.responseHeader_Location != null) {
      st += ", new loc: " + r.responseHeader_Location;
    }

    // Shown only when the download ended at a URL different from url. url must be non-null here.
    if ((r.tmp_url_after_download != null) && (!url.equals("" + r.tmp_url_after_download))) {
      st += ", new url: " + r.tmp_url_after_download;
    }

    return st;
  }
}
