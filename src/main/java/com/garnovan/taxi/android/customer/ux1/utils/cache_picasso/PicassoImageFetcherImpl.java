/*
 * Loads remote images into ImageViews through a Picasso instance built in init, whose downloader
 * fetches bytes through the supplied communicator. Every request is tagged with the init context,
 * so the scroll listener can pause that one tag during a fling and resume it otherwise. init must
 * run before any other method, because picasso, context and the listener stay null until then. The
 * shorter loadImage overloads all delegate to the five-argument form, where blank URLs,
 * placeholders and the optional progress view are handled.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache_picasso;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.taxi.android.customer.ux1.utils.cache.IImageFetcher;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoImageFetcherImpl implements IImageFetcher
{
  private Context   context;
  private Picasso                     picasso;
  private AbsListView.OnScrollListener theScrollListener;

  @Override
  public void init(Context acontext, ICommunicator acommunicator)
    {
    // prepare Picasso instance:
    this.context = acontext;
    TaxistarsUrlConnectionDownloader downloader = new TaxistarsUrlConnectionDownloader(context, acommunicator);
    this.picasso = new Picasso.Builder(context).downloader(downloader).build();
    this.theScrollListener = new PicassoImageFetcherScrollListener();
    }
  
  @Override
  public AbsListView.OnScrollListener getScrollListener()
    {
    return theScrollListener;
    }
  
  private class PicassoImageFetcherScrollListener implements AbsListView.OnScrollListener
    {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
      {
      // Both idle and touch-scroll fall into the resume branch, so images keep loading while the
      // finger drags the list.
      if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
          scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
        {
        // pause loading only while flinging
        picasso.pauseTag(context);
        }
      else
        {
        picasso.resumeTag(context);
        }
      }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
      }
    }  
  
  @Override
  public void loadImage(String url, ImageView view)
    {
    // Passing 0 means no placeholder, because only ids greater than 0 are applied below.
    loadImage(url, view, 0, 0, null);
    }

  @Override
  public void loadImage(String url, ImageView view, int loadPlaceholderId)
    {
    // The same drawable serves as both the loading and the error placeholder.
    loadImage(url, view, loadPlaceholderId, loadPlaceholderId, null);
    }

  @Override
  public void loadImage(String url, ImageView view, int loadPlaceholderId, int errorPlaceholderId)
    {
    loadImage(url, view, loadPlaceholderId, errorPlaceholderId, null);
    }

  private static int tempcounter = 0;
  
  @Override
  public void loadImage(String url, ImageView view, int loadPlaceholderId, int errorPlaceholderId, View progressView)
    {
    // For a null, empty or whitespace-only URL the view's pending request is cancelled, so a late
    // result cannot overwrite the error placeholder.
    if (url == null || url.trim().length() == 0)
      {
      picasso.cancelRequest(view);
      if (errorPlaceholderId > 0)
        view.setImageResource(errorPlaceholderId);
      if (progressView != null)
        progressView.setVisibility(View.GONE);
      }
    else
      {
      tempcounter++;
      // The anonymous Callback below can only capture a final variable, hence this copy of the
      // parameter.
      final View fprogressView = progressView;
      
      RequestCreator creator = picasso.load(url).tag(context);
      if (loadPlaceholderId > 0)
        creator.placeholder(loadPlaceholderId);
      if (errorPlaceholderId > 0)
        creator.error(errorPlaceholderId);
      // A height of 0 lets Picasso derive the height from the aspect ratio, e.g. a 600x400 source
      // becomes 150x100.
      creator.resize(150, 0);

      // Shown before the request starts and hidden in both callbacks, so the progress view
      // disappears on success and on error alike.
      if (progressView != null)
        progressView.setVisibility(View.VISIBLE);
      
      creator.into(view, new Callback()
      {
      @Override
      public void onSuccess()
        {
        if (fprogressView != null)
          fprogressView.setVisibility(View.GONE);
        }
      
      @Override
      public void onError()
        {
        if (fprogressView != null)
          fprogressView.setVisibility(View.GONE);
        }
      });
      }
    }

  }
