package com.garnovan.taxi.android.customer.ux1.uinew.helpers.common;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that touch cannot focus; while unfocused, a completed tap goes to the listener instead.
 */
public class CustomEditText extends EditText
{
	private CustomEditTextListener theListener;

	public
	void	setCustomEditTextListener( CustomEditTextListener inListener )
	{
		theListener = inListener;
	}

	/**
	 * Single static slot shared by all instances and read by the interceptor; null when no field
	 * is focused.
	 */
	public static CustomEditText focusedCustomEditText;


	public CustomEditText(Context context)
	{
		super(context);
		configureOptions();
	}

	public CustomEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		configureOptions();
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		configureOptions();
	}

	private
	void	configureOptions()
	{
		setLongClickable( false );
		setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
		// Touch alone never focuses the field, so the listener decides what a tap does.
		setFocusableInTouchMode( false );
	}

	/**
	 * Report to the listener that the user has pressed "back" while the focus is in this editText
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		//If the keyevent is a key-up event on the "back" button
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) &&
		    (event.getAction() == KeyEvent.ACTION_UP))
		{
			if ( theListener != null )
			{
				theListener.onBackPressed( this );
			}
		}
		// Back is reported but not consumed; super still handles it.
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	protected
	void	onFocusChanged( boolean focused, int direction, Rect previouslyFocusedRect )
	{
		if ( focused )
		{
			focusedCustomEditText = this;
		}
		else
		{
			// Any field losing focus clears the slot, whichever field it currently points to.
			focusedCustomEditText = null;
		}

		// The slot is updated before super runs, so focus-change listeners called from there see
		// the new value.
		super.onFocusChanged( focused, direction, previouslyFocusedRect );

		CustomEditFieldTouchInterceptor.syncBackgroundColor();
	}

	@Override
	public
	boolean	dispatchTouchEvent( MotionEvent e )
	{
		boolean 		res;

		res = true;
		// While unfocused, only the up event is held back and consumed; down and move still reach
		// the EditText.
		if ( isFocused() || e.getAction() != MotionEvent.ACTION_UP )
		{
			res = super.dispatchTouchEvent( e );
		}
		else
		{
			//
			// A tap on the unfocused field is reported to the listener and consumed;
			//
			if ( theListener != null )
			{
				theListener.onTouchInsideWhileNotFocused( this );
			}
		}

		return res;
	}

	/**
	 * the user has touched outside while this field is focused; notify the listener
	 */
	public void onTouchOutsideWhileFocused()
	{
		if ( theListener != null )
		{
			theListener.onTouchOutsideWhileFocused( this );
		}
	}
}
