/*
 * Supplies image bytes to Picasso's disk-caching downloader by sending a GET through the
 * communicator instead of opening a connection directly. downloadData fetches the whole body,
 * checks that the bytes decode as an image by reading only the bounds, warns on large payloads or
 * dimensions, and returns the raw buffer. Failures are mapped to exception types Picasso
 * understands: network errors become IOException, service failures become a ResponseException
 * carrying the response code, and anything else becomes a RuntimeException.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache_picasso;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;
import com.squareup.picasso.Downloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TaxistarsUrlConnectionDownloader extends DiskLruCacheUrlConnectionDownloader
{

	private final ICommunicator communicator;
	
  public TaxistarsUrlConnectionDownloader(Context context, ICommunicator acommunicator)
    {
    super(context);
    this.communicator = acommunicator;
    }

  @Override
  protected void logDiskCacheError(String text, Throwable x)
    {
    L.warn(" ** logDiskCacheError: " + text, x);
    }
  
  @Override
  protected byte[] downloadData(String url, int networkPolicy) throws IOException
    {
    InputStream is = null;
    // Grows step by step, so each catch block logs how far the request got, e.g. "url: X, size:
    // 1234".
    String debugst = "";
    
    try
      {
      if (DevConstants.dumpNetworkTraffic)
        L.log("[image_request] url: " + url);
      
      debugst += "url: " + url;
      
      CommonRequestPack pack = new CommonRequestPack(url, RequestMethod.GET);
      communicator.doProcessRequest(pack);
  
      if (pack.r.contentBuf != null)
        debugst += ", size: " + pack.r.contentBuf.length;
      else
        debugst += ", size: null";

      if (pack.r.contentBuf.length > 500000)
        L.warn("[downloadImage] (pack.contentBuf.length > 500000) " + debugst);

      is = new ByteArrayInputStream(pack.r.contentBuf);

      final BitmapFactory.Options options = new BitmapFactory.Options();
      // Only the header is decoded, which fills outWidth, outHeight and outMimeType without
      // allocating a bitmap; the stream is consumed, but the original byte array is still
      // returned.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(is, null, options);

      debugst += ", size: " + options.outWidth + " x " + options.outHeight + ", mimeType: " + options.outMimeType;
      
      if (options.outWidth > 1000 || options.outHeight > 1000)
        L.warn("[downloadImage] (options.outWidth > 1000 || options.outHeight > 1000) " + debugst);
      
      // Data that does not decode leaves the dimensions non-positive; the 500 failure thrown here
      // is caught below and becomes a ResponseException with code 500.
      if (options.outWidth <= 0 || options.outHeight <= 0)
        throw new EasyTaxiServiceRequestFailed(500, "Not an image");
      
      if (DevConstants.dumpNetworkTraffic)
        L.log("[image_request] url: " + url + " [done]");

      return pack.r.contentBuf;
      }
    catch (EasyTaxiNetworkException x)
      {
      L.warn("downloadImage - error1 [" + debugst + "] - x: " + UC.shortenExString(x));
      // The communicator's internal reason is kept as the cause of the IOException.
      throw new IOException("" + x.getMessage(), x.getInternalReason());
      }
    catch (EasyTaxiServiceRequestFailed x)
      {
      L.warn("downloadImage - error2 [" + debugst + "] - x: " + UC.shortenExString(x));
      throw new Downloader.ResponseException("" + x.getMessage(), networkPolicy, x.getResponseCode());
      }
    catch (Throwable x)
      {
      L.warn("downloadImage - error [" + debugst + "]", x);
      // This handler does not catch the failure thrown above, because the earlier, more specific
      // catch matches it first.
      throw new RuntimeException("" + x.getMessage(), x);
      }
    }
  }
