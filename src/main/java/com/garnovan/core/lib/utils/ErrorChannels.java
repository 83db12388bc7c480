/*
 * Throttles repeated error messages per named channel. Each method returns a "[op: n]" tag when
 * the error should be logged, and null when it should be suppressed. The count mode keeps a
 * counter per error type in channelsMap, and onOperationDoneForChannel clears it. The timed mode
 * keeps a period start time and a counter per type in timedChannelsMap. Every method is
 * synchronized on the class, because both static maps are shared.
 */
package com.garnovan.core.lib.utils;

import java.util.HashMap;
import java.util.Map;

public class ErrorChannels 
{
	private static final int MAX_LOGGED_CONSEQUTIVE_ERRORS = 2;
	private static final int RELOGGED_CONSEQUTIVE_ERRORS = 30;
	private final static long TIME_LOG_CONSEQUTIVE_ERRORS = 30 * 1000; //30 secs
	private final static long TIME_IGNORE_CONSEQUTIVE_ERRORS = 300 * 1000; //300 secs
	
	
	
	private static Map<String, Map<String, Integer>> channelsMap = new HashMap<String, Map<String, Integer>>();
	private static Map<String, Map<String, Long>> timedChannelsMap = new HashMap<String, Map<String, Long>>();
	
	/**
	 * A null channel gives an empty string, not null.
	 */
	public static synchronized String onOperationErrorForChannel(String channel, String errorType)
	{
		if (channel==null)
		{
			return ""; 
		}
		
		Map<String, Integer> errorCountersMap;
		{
			errorCountersMap = channelsMap.get(channel);
			if (errorCountersMap==null)
			{
				errorCountersMap = new HashMap<String, Integer>();
				channelsMap.put(channel, errorCountersMap);
			}
		}
		
		int nn;
		{
			nn = 0;
			Integer value = errorCountersMap.get(errorType);
			if (value!=null) nn = value;
			nn++;
			errorCountersMap.put(errorType, nn);
		}  
		
		String st = null;
		{
			// Counts 1 and 2 are tagged, 3 to 29 give null, then 30, 60, 90 and so on are tagged
			// again.
			if (nn<=MAX_LOGGED_CONSEQUTIVE_ERRORS)
			{
				st = "[op: "+nn+"]";
			}
			else if (nn%RELOGGED_CONSEQUTIVE_ERRORS==0)
			{
				st = "[op: "+nn+"]";
			}
		}
		
		return st;
	}
	
	
	/**
	 * Sums every error type's count for the channel and replaces the map with an empty one. A tag
	 * comes back only when the sum exceeds 2; for example, counts of 2 and 1 give "[op: 3]". With
	 * no recorded errors the result is null.
	 */
	public static synchronized String onOperationDoneForChannel(String channel)
	{
		if (channel!=null)
		{
			Map<String, Integer> errorCountersMap = channelsMap.get(channel);
			if (errorCountersMap!=null && errorCountersMap.size()!=0)
			{
				int nn = 0;
				for (String errorType: errorCountersMap.keySet())
				{
					Integer value = errorCountersMap.get(errorType);
					nn += value;
				}
				Map<String, Integer> errorCountersMap1 = new HashMap<String, Integer>();
				channelsMap.put(channel, errorCountersMap1);
				
				if (nn>MAX_LOGGED_CONSEQUTIVE_ERRORS)
				{
					String st = "[op: "+nn+"]";
					return st;
				}
			}
		}
		return null;
	}

	
	// --- no error type variants
	
	public static synchronized String onTimedOperationErrorForChannel(String channel)
	{
		// Uses "default" as the error type.
		return onTimedOperationErrorForChannel(channel, "default");
	}

	public static synchronized String onTimedOperationErrorForChannel(String channel, String errorType)
	{
		if (channel==null)
		{
			return ""; 
		}
		
		Map<String, Long> errorCountersMap;
		{
			errorCountersMap = timedChannelsMap.get(channel);
			if (errorCountersMap==null)
			{
				errorCountersMap = new HashMap<String, Long>();
				timedChannelsMap.put(channel, errorCountersMap);
			}
		}

		long now = System.currentTimeMillis();
		long thetime = 0;
		{
			// Each error type keeps two entries in its channel's map, under errorType+"_time" and
			// errorType+"_counter".
			Long value = errorCountersMap.get(errorType+"_time");
			if (value!=null) thetime = value;
		}

		// a new error period starts once the previous one is older than the ignore time
		boolean shouldIgnoreConsequtiveErrors;
		{
			// The stored start time is 0 at first, so the first error always opens a period. For
			// example, with errors at 0 s, 10 s, 40 s and 310 s: 0 s opens a period, 10 s is
			// logged, 40 s is suppressed because it is past 30 s, and 310 s is past 300 s, so it
			// opens a new period and is logged.
			if ((now - thetime)>-TIME_IGNORE_CONSEQUTIVE_ERRORS && (now - thetime)<TIME_IGNORE_CONSEQUTIVE_ERRORS)
			{
				shouldIgnoreConsequtiveErrors = true;
			} else
			{
				shouldIgnoreConsequtiveErrors = false;
			}
			if (!shouldIgnoreConsequtiveErrors)
			{
				thetime = now;
				errorCountersMap.put(errorType+"_time", thetime);
			}
		}

		// errors are logged only in the first part of an error period
		boolean shouldLogError;
		{
			if ((now - thetime)>-TIME_LOG_CONSEQUTIVE_ERRORS && (now - thetime)<TIME_LOG_CONSEQUTIVE_ERRORS)
			{
				shouldLogError = true;
			} else
			{
				shouldLogError = false;
			}
		}
		
		long nn;
		{
			nn = 0;
			// This counter is never reset, not even by onOperationDoneForChannel, so it keeps
			// counting across periods.
			Long value = errorCountersMap.get(errorType+"_counter");
			if (value!=null) nn = value.intValue();
			nn++;
			errorCountersMap.put(errorType+"_counter", nn);
		}  
		
		
		String st = null;
		{
			if (shouldLogError)
			{
				st = "[op: "+nn+"]";
			}
		}		
		
		return st;
	}
}
