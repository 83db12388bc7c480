/*
 * Checks how decodeDataUrl turns a web link into a voucher or tracking link. The path's first
 * segment picks the type, the second is the URL-decoded code, and an optional third names a test
 * server.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import static org.junit.Assert.*;

import org.junit.Test;

public class ExternalLinkParserTest {

	@Test
	public void voucherAndTrackingLinksWithOptionalTestServer() {
		ExternalLink v = (ExternalLink) ExternalLinkParser.decodeDataUrl("http://www.ride-one.example/v/AB%2012/");
		assertEquals(ExternalLink.TYPE_VOUCHER_LINK, v.linkType);
		assertEquals("AB 12", v.linkCode);
		assertNull(v.linkTestServer);

		ExternalLink t = (ExternalLink) ExternalLinkParser.decodeDataUrl("http://ride-two.example/t/d7/srv2");
		assertEquals(ExternalLink.TYPE_DRIVER_TRACKING_LINK, t.linkType);
		assertEquals("d7", t.linkCode);
		assertEquals("srv2", t.linkTestServer);
	}

	@Test
	public void unknownFeatureIsAnErrorOtherLinksAreRefused() {
		// A known host with an unknown segment gives an error object. An https link, another host,
		// an empty code and a non-URL all give null.
		assertTrue(ExternalLinkParser.decodeDataUrl("http://ride-one.example/x/1") instanceof ExternalLinkError);
		assertNull(ExternalLinkParser.decodeDataUrl("https://ride-one.example/v/1"));
		assertNull(ExternalLinkParser.decodeDataUrl("http://other.example/v/1"));
		assertNull(ExternalLinkParser.decodeDataUrl("http://ride-one.example/v/"));
		assertNull(ExternalLinkParser.decodeDataUrl("not a url"));
	}
}
