/*
 * Supplies one row per supported language to a ListView, each showing the language's name and a
 * check icon on the current language. The list is read from LangManager once, at construction. The
 * current code is read again on every row bind, so rebinding after a change moves the check.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.languages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.lib.lang.LangManager;
import com.garnovan.taxi.android.lib.lang.LanguageBean;

import java.util.List;

public class LanguagesListAdapter extends BaseAdapter {
	private Context ctx;
	private LangManager langManager;
	private List<LanguageBean> languages;

	public LanguagesListAdapter(Context ctx, LangManager langManager) {
		this.ctx = ctx;
		this.langManager = langManager;

		languages = this.langManager.getSupportedLanguages();
	}

	@Override
	public int getCount() {
		return languages.size();
	}

	@Override
	public LanguageBean getItem(int position) {
		return languages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no ids of their own, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Reuses the recycled row the ListView passes in, and inflates a new one only when there
		// is none.
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(
					R.layout.languages_dropdown_list_item, null);
		}

		boolean selected = langManager.getLangIsoCode().equals(
				languages.get(position).getIso_code());

		int res = selected ? R.drawable.icon_order_check_yes
				: R.drawable.icon_order_check_no;
		((ImageView) view
				.findViewById(R.id.imgLanguageSelection))
				.setImageResource(res);

		((TextView) view.findViewById(R.id.txtLanguageName))
				.setText(languages.get(position).getLanguage());

		return view;
	}

}
