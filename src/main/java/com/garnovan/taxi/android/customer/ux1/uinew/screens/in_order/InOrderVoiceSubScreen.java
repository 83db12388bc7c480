/*
 * Voice panel that hosts a record subfragment and a play subfragment in two host views. On each
 * refresh it shows or tears down both of them together, based on voice messaging availability and
 * the model's panel flag, then refreshes whichever is visible. Incoming messages are handed to the
 * play subfragment.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order;

import android.view.ViewGroup;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessage;
import com.garnovan.taxi.android.customer.ux1.voice.VoicePlaySubfragment;
import com.garnovan.taxi.android.customer.ux1.voice.VoiceRecordSubfragment;

public class InOrderVoiceSubScreen extends AbstractUXScreen {
	private VoiceRecordSubfragment recordFragment;	
	private VoicePlaySubfragment playFragment;	
	
	/**
	 * parentFragment is not kept.
	 */
	public InOrderVoiceSubScreen(SingletonsHolder theSingletonsHolder, InOrderFragment parentFragment) {
		super(theSingletonsHolder, R.layout.screen_in_order_page_2_voice);
	}
	
	@Override
	protected void createView() {
		super.createView();
		
		// bind views
		ViewGroup panelHostVoiceRecord = (ViewGroup)findViewById(R.id.panelHostVoiceRecord);
		ViewGroup panelHostVoicePlay = (ViewGroup)findViewById(R.id.panelHostVoicePlay);
		
		recordFragment = new VoiceRecordSubfragment(singletonsHolder);
		recordFragment.setHost(panelHostVoiceRecord);
		
		playFragment = new VoicePlaySubfragment(singletonsHolder);
		playFragment.setHost(panelHostVoicePlay);
	}
	
	@Override
	public void refresh() {
		super.refresh();
		
		syncVoiceFragments();
		// Runs after the sync, so only subfragments left visible are refreshed.
		if (recordFragment.isVisible()) recordFragment.refresh();
		if (playFragment.isVisible()) playFragment.refresh();
	}
	
	@Override
	public void teardown() {
		super.teardown();
		
		if (recordFragment.isVisible()) recordFragment.teardown();
		if (playFragment.isVisible()) playFragment.teardown();
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	


	
	
	
	
	private void syncVoiceFragments() {
		boolean isVoiceMessagingAvailable = U.isVoiceMessagingAvailable(model);
		boolean isRecordFragmentVisible = model.getVoiceMessagesPanelDisplayed();
		boolean isPlayFragmentVisible = (model.getVoiceMessagesAdapter().getCount() > 0);
		
		isRecordFragmentVisible = isRecordFragmentVisible && isVoiceMessagingAvailable;
		
		// Record and play are always shown or hidden together; the message count does not affect
		// this.
		if (isRecordFragmentVisible) {
			if (!recordFragment.isVisible()) recordFragment.showView();
			if (!playFragment.isVisible()) playFragment.showView();
		}
		else {
			if (recordFragment.isVisible()) recordFragment.teardown();
			if (playFragment.isVisible()) playFragment.teardown();
		}
	}
	


	
	void implonNewIncomingMessage(CommonVoiceMessage mes) {
		// playFragment stays null until createView runs, so messages that arrive earlier are
		// dropped.
		if (playFragment != null)
			playFragment.implonNewIncomingMessage(mes);
	}
	
}
