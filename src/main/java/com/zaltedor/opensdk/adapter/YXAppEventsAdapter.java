/*
 * Base analytics adapter that implements every IAppEvents hook as a no-op, so a concrete tracker
 * only overrides the events it actually reports. These hooks cover lifecycle, login, registration,
 * pay start, success and failure, custom events, role creation and tutorial completion. It also
 * supplies four protected event-key strings for subclasses to use as event names.
 */
package com.zaltedor.opensdk.adapter;

import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.interfaces.IAppEvents;

public class YXAppEventsAdapter implements IAppEvents{
	
	
	
	/**
	 * These keys are static but not final, so a subclass that reassigns one changes the value seen
	 * by every adapter in the process.
	 */
	protected static String CK_Unlock_Cell = "ck_unlock_cell" ;
	protected static String CK_Unlock_Yamen = "ck_unlock_yamen" ; 
	protected static String CK_JoinGroup = "ck_join_group" ; 
	protected static String CK_WorldChat = "ck_world_chat" ; 


	@Override
	public void init() {
		
	}

	@Override
	public void exit() {
		
	}

	@Override
	public void login(String userId) {
		
	}

	@Override
	public void register(String regType) {
		
	}

	@Override
	public void payStart(PayParams payParams) {
		
	}

	@Override
	public void paySucess(PayParams payParams) {
		
	}

	@Override
	public void payFail(PayParams payParams) {
		
	}

	@Override
	public void setEvent(String jsonParams) {
		
	}
	
	@Override
	public void toOLStore() {
		
	}

	@Override
	public void setEvent(UserExtraData userExtraData) {
		
	}

	@Override
	public void createRole(UserExtraData extraData) {
		
	}

	@Override
	public void tutorialCompleted(UserExtraData extraData) {
		
	}

	
	

}
