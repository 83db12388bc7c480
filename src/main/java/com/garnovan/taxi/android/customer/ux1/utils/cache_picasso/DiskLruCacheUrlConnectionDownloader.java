package com.garnovan.taxi.android.customer.ux1.utils.cache_picasso;

import android.content.Context;
import android.net.Uri;

import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache.Md5;
import com.jakewharton.disklrucache.DiskLruCache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picasso Downloader that keeps the bytes of each URL in a DiskLruCache and gets missing ones from
 * downloadData. NO_CACHE skips the cache read, NO_STORE the cache write, and OFFLINE serves from the
 * cache only. A cache failure is passed to logDiskCacheError and the image is then downloaded as if
 * it were not cached.
 */
public abstract class DiskLruCacheUrlConnectionDownloader implements Downloader
{
  private static final String DISK_CACHE_SUBDIR = "picasso-cache";
  private static final long DISK_CACHE_SIZE = 1024 * 1024 * 10;

  private final File cacheDir;
  private DiskLruCache cache;

  public DiskLruCacheUrlConnectionDownloader(Context context)
    {
    cacheDir = new File(context.getApplicationContext().getCacheDir(), DISK_CACHE_SUBDIR);
    }

  protected abstract void logDiskCacheError(String text, Throwable x);

  protected abstract byte[] downloadData(String url, int networkPolicy) throws IOException;

  @Override
  public Response load(Uri uri, int networkPolicy) throws IOException
    {
    String url = uri.toString();
    // DiskLruCache keys allow only [a-z0-9_-]{1,64}, so the URL is stored under its MD5 in hex.
    String key = Md5.encode(url);

    if (NetworkPolicy.shouldReadFromDiskCache(networkPolicy))
      {
      byte[] data = readFromCache(key);
      if (data != null)
        return new Response(new ByteArrayInputStream(data), true, data.length);
      }

    // 504 is what an HTTP cache answers to only-if-cached on a miss; Picasso takes it as a quiet miss.
    if (NetworkPolicy.isOfflineOnly(networkPolicy))
      throw new ResponseException("not in disk cache: " + url, networkPolicy, 504);

    byte[] data = downloadData(url, networkPolicy);
    if (NetworkPolicy.shouldWriteToDiskCache(networkPolicy))
      writeToCache(key, data);
    return new Response(new ByteArrayInputStream(data), false, data.length);
    }

  @Override
  public synchronized void shutdown()
    {
    if (cache != null)
      {
      try
        {
        cache.close();
        }
      catch (IOException x)
        {
        logDiskCacheError("close", x);
        }
      cache = null;
      }
    }

  /**
   * Opened on first use, on a Picasso worker thread.
   */
  private synchronized DiskLruCache getCache() throws IOException
    {
    if (cache == null)
      cache = DiskLruCache.open(cacheDir, 1, 1, DISK_CACHE_SIZE);
    return cache;
    }

  private byte[] readFromCache(String key)
    {
    try
      {
      DiskLruCache.Snapshot snapshot = getCache().get(key);
      if (snapshot == null)
        return null;
      try
        {
        byte[] data = new byte[(int) snapshot.getLength(0)];
        new DataInputStream(snapshot.getInputStream(0)).readFully(data);
        return data;
        }
      finally
        {
        snapshot.close();
        }
      }
    catch (IOException x)
      {
      logDiskCacheError("read " + key, x);
      return null;
      }
    }

  private void writeToCache(String key, byte[] data)
    {
    DiskLruCache.Editor editor = null;
    try
      {
      // null while another thread writes the same entry
      editor = getCache().edit(key);
      if (editor == null)
        return;
      OutputStream os = editor.newOutputStream(0);
      try
        {
        os.write(data);
        }
      finally
        {
        os.close();
        }
      editor.commit();
      }
    catch (IOException x)
      {
      logDiskCacheError("write " + key, x);
      if (editor != null)
        editor.abortUnlessCommitted();
      }
    }
  }
