/*
 * Mutable holder for one response: status code and message, text or binary content, selected
 * headers, and flags and URLs noted while handling it. CommonRequestPack creates one per pack and
 * a fresh one on each resetContent, and each instance takes the next number from a static counter
 * as its debug ID.
 */
package com.garnovan.core.lib.api.net;

public class CommonResponsePack {
    /**
     * -1 marks that no code has been recorded yet; CommonRequestPack's debug summary leaves the
     * code out in that case.
     */
    public int responseCode = -1;
    public String responseMessage;
    public String networkDebugInfo = "N/A";

    public String content;
    public byte[] contentBuf;

    public String responseHeader_X_Taxistars;
    public String responseHeader_LOGIN;

    public boolean tmpResponseContainsLoginHeader;
    public boolean tmpResponseContainsLoginHeader_isRequired;
    public boolean tmpResponseContainsLoginHeader_isRejected;

    public String responseHeader_Set_Cookie;
    public String responseHeader_X_Taxistars_Need_Upgrade;
    public boolean tmpDetectedNeedUpgrade;

    public String responseHeader_Location;
    public String tmp_url_after_create;
    public String tmp_url_after_download;

    public StringBuffer responseDebugInfo = new StringBuffer();

    public boolean tmpWasWrapperRemoved;

    private final int packId;
    private static int packIdCounter = 0;
    public int resetCounter;

    public CommonResponsePack() {
        this.packId = packIdCounter++;
    }

    /**
     * returns the ID of the response pack (increased every time a new response pack is created), for debugging
     */
    public String getPackId() {
        return "" + packId;
    }

    public int getPackIdAsInt() {
        return packId;
    }
}
