/*
 * Lists FAQ entries from two string arrays, with questions and answers matched by index, and
 * expands at most one answer at a time. Tapping a question toggles selected between its position
 * and -1. notifyDataSetChanged then makes getView rebuild each row, showing only the selected
 * row's answer.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;

class MenuInfoFaqAdapter extends BaseAdapter
{
	private Context ctx = null;

	private String[] questions;
	private String[] answers;

	/**
	 * -1 means no question is expanded.
	 */
	private Integer selected = -1;

	public MenuInfoFaqAdapter(Context ctx)
	{
		super();
		this.ctx = ctx;
		this.questions = ctx.getResources().getStringArray(R.array.menu_info_fag_quetions);
		this.answers = ctx.getResources().getStringArray(R.array.menu_info_fag_answers);
	}

	public int getCount()
	{
		// The question array alone sets the row count, so answers with no matching question are
		// never shown.
		return questions == null ? 0 : questions.length;
	}

	public Object getItem(int position)
	{
		return questions == null ? null : questions[position];

	}

	public long getItemId(int position)
	{
		return questions == null ? 0 : questions.length;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on each call, so every row starts collapsed with the expand icon
		// before the selection check below.
		View view = LayoutInflater.from(ctx).inflate(R.layout.menu_info_fag_list_item, null);
		TextView txtQuestion = (TextView) view.findViewById(R.id.txtMenuInfoFaqListItemQuestion);
		TextView txtAnswer = (TextView) view.findViewById(R.id.txtMenuInfoFaqListItemAnswer);
		ImageView imgChecked = (ImageView) view
				.findViewById(R.id.imgMenuInfoFaqListItemQuestionChecked);

		txtQuestion.setText(questions[position]);
		// The position stored in the tag lets questionClick know which row was tapped.
		txtQuestion.setTag(position);
		txtQuestion.setOnClickListener(questionClick);
		imgChecked.setImageResource(R.drawable.icon_menu_expand);
		// A question with no answer gets an empty answer text, e.g. with 5 questions and 4
		// answers, position 4 has none. Answers that are present are rendered as HTML.
		txtAnswer.setText(	answers != null && answers.length > position ? Html.fromHtml(answers[position])
									: "");
		txtAnswer.setVisibility(View.GONE);

		if (selected == position)
		{
			TextView txtAns = (TextView) view.findViewById(R.id.txtMenuInfoFaqListItemAnswer);

			if (txtAns.getVisibility() == View.VISIBLE)
			{
				setSelected(-1);
			}
			else
			{
				imgChecked.setImageResource(R.drawable.icon_menu_collapse);
				txtAnswer.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	private void setSelected(Integer selected)
	{
		this.selected = selected;

		notifyDataSetChanged();
	}

	private View.OnClickListener questionClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			setSelected(selected == (Integer) v.getTag() ? -1 : (Integer) v.getTag());
		}
	};
}
