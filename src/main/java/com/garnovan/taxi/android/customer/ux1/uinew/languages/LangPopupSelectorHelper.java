/*
 * Shows the supported languages in a full-screen popup list and reports the tapped one back to
 * LangSelectorHelper. The list adapter is built once in the constructor. The popup is inflated on
 * the first request and then reused. A tap passes the row's LanguageBean to the registered parent,
 * if there is one, and dismisses the popup in every case.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.languages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.lang.LangManager;
import com.garnovan.taxi.android.lib.lang.LanguageBean;

public class LangPopupSelectorHelper {

	private Context ctx;
	private PopupWindow popUp;
	private LangManager langManager;
	private LanguagesListAdapter adapter;
	/**
	 * Set by LangSelectorHelper's constructor; while it is null, a tap only closes the popup.
	 */
	private LangSelectorHelper parent;

	public LangPopupSelectorHelper(Context ctx, LangManager langManager) {
		this.ctx = ctx;
		this.langManager = langManager;
		adapter = new LanguagesListAdapter(this.ctx, this.langManager);
	}

	public PopupWindow getLanguagePopUp() {
		if (popUp == null) {
			initPopup();
		}
		return popUp;
	}

	void setLanguageChangeListener(LangSelectorHelper parent) {
		this.parent = parent;
	}

	private void initPopup() {
		popUp = new PopupWindow(LayoutInflater.from(ctx).inflate(
				RR.layout.lang_selector_popup, null),
				android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.MATCH_PARENT, true);

		U.resetBackgroundDrawable(popUp);
		
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);

		ListView listMain = (ListView) popUp.getContentView().findViewById(
				R.id.listMain);
		listMain.setAdapter(adapter);
		listMain.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long arg3) {

				if (parent != null) {
					// Position i indexes the adapter's own list, so getItem returns the language
					// that was tapped.
					LanguageBean selected = adapter.getItem(i);
					parent.languageChanged(selected);
				}
				
				popUp.dismiss();
			}
		});

	}

}
