/*
 * Pager adapter that builds the help slides from four parallel typed-array resources: page
 * layouts, header strings, footer strings and images. The constructor copies their resource ids
 * into int arrays sized by the headers array and then recycles the typed arrays. Each page view is
 * inflated on first request and cached in pages, so later requests reuse the same view.
 * instantiateItem adds the cached view to the pager, and destroyItem only detaches it, leaving the
 * cache intact.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.demo;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;

public class HowItWorksAdapter extends PagerAdapter {
	private Context context;
	private int pageIds[];
	private int pageHeaderIds[];
	private int pageFooterIds[];
	private int pageImageIds[];	
	/**
	 * One cached view per slide, filled lazily by createView; a null entry means the slide has not
	 * been inflated yet.
	 */
	private View[] pages;
	
	public HowItWorksAdapter(Context context) {
		this.context = context;
		
		TypedArray array_pages = context.getResources().obtainTypedArray(R.array.how_it_works_pages);
		TypedArray array_headers = context.getResources().obtainTypedArray(R.array.how_it_works_headers);
		TypedArray array_footers = context.getResources().obtainTypedArray(R.array.how_it_works_footers);
		TypedArray array_images = context.getResources().obtainTypedArray(R.array.how_it_works_images);
		
		int len;
		// The headers array sets the slide count. The layouts array is read at every index below
		// it, so it needs at least as many entries.
		len = array_headers.length();
		pages = new View[len];
		pageIds = new int[len];
		pageHeaderIds = new int[len];
		pageFooterIds = new int[len];
		pageImageIds = new int[len];
		
		for (int i=0; i<len; i++) {
			pageIds[i] = array_pages.getResourceId(i, 0);
			// The header test always passes because len equals its length. Footers or images
			// shorter than the headers get 0, which createView treats as "keep the layout's own
			// content".
			pageHeaderIds[i] = i<array_headers.length() ? array_headers.getResourceId(i, 0) :0; 
			pageFooterIds[i] = i<array_footers.length() ? array_footers.getResourceId(i, 0) :0; 
			pageImageIds[i] = i<array_images.length() ? array_images.getResourceId(i, 0) :0; 
		}
		
		array_pages.recycle();
		array_headers.recycle();
		array_footers.recycle();
		array_images.recycle();
	}

	private View createView (int pos) {
		
		// A cache hit returns the same view, so the header, footer and image are filled only once
		// per slide.
		if (pages[pos] != null)
			return pages[pos];
		
		View v = LayoutInflater.from(context).inflate(pageIds[pos], null);

		// A positive id means the resource array supplied a value. With 0 the view from the layout
		// is left unchanged.
		if (pageHeaderIds[pos]>0) {		
			TextView textViewHeader = (TextView) v.findViewById(R.id.textViewHeader);
			textViewHeader.setText(pageHeaderIds[pos]);
		}

		if (pageFooterIds[pos]>0) {				
			TextView textViewFooter = (TextView) v.findViewById(R.id.textViewFooter);
			textViewFooter.setText(pageFooterIds[pos]);
		}
		
		if (pageImageIds[pos]>0) {
			ImageView imageViewSlide = (ImageView) v.findViewById(R.id.imageViewSlide);
			imageViewSlide.setImageResource(pageImageIds[pos]);		
		}
		
		pages[pos] = v;
		return pages[pos];
	}

	/**
	 * Detaches the view from the pager but keeps it in pages, so a later instantiateItem re-adds
	 * that same view.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int pos) {
		// Fills the cache for pos if needed; the cached view is what gets added and returned as
		// the page key.
		createView(pos);
		((ViewPager)collection).addView(pages[pos], 0);
		return pages[pos];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, so identity comparison is enough.
		return view == ((View)object);
	}
	
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}
    
	/**
	 * Nothing is saved; restoreState ignores its input, so the pager restarts from the resource
	 * data.
	 */
	public Parcelable saveState() {
		return null;
	}
}
