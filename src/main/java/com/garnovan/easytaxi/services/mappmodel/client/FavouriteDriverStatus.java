/*
 * Holds two counters for XML output, favourites and blacklisted, and both start at zero, so a bean
 * built by the empty constructor reports 0 and 0.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class FavouriteDriverStatus {
	private int favouriteCount = 0;
	private int blacklistCount = 0;
	
	public FavouriteDriverStatus(){
		
	}
	
	/**
	 * fCount is stored as favouriteCount and bCount as blacklistCount, in that order.
	 */
	public FavouriteDriverStatus(int fCount, int bCount){
		this.favouriteCount = fCount;
		this.blacklistCount = bCount;
	}

	public int getFavouriteCount() {
		return favouriteCount;
	}

	public void setFavouriteCount(int favouriteCount) {
		this.favouriteCount = favouriteCount;
	}

	public int getBlacklistCount() {
		return blacklistCount;
	}

	public void setBlacklistCount(int blacklistCount) {
		this.blacklistCount = blacklistCount;
	}

	@Override
	public String toString() {
		return "FavouriteDriverStatus [favouriteCount=" + favouriteCount
				+ ", blacklistCount=" + blacklistCount + "]";
	}
	
	
}
