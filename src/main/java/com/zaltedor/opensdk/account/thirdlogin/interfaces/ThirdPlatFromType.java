/*
 * Login platforms, each carrying a fixed integer index; the indexes don't follow declaration
 * order.
 */
package com.zaltedor.opensdk.account.thirdlogin.interfaces;

/**
 * third platform list
 * 
 */
public enum ThirdPlatFromType {
	VI100D(5),
	FB(2),
	Google(4), 
	Twitter(3),
	GAME(1);
	public int index;
	ThirdPlatFromType(int index){
		this.index = index;
	}
}
