/*
 * Implements IPay with a constructor and pay method whose bodies are both empty.
 */
package com.zaltedor.opensdk;

import android.app.Activity;

public class YXAccountPay implements IPay{
	
	public YXAccountPay(Activity context){
		
	}

	@Override
	public void pay(PayParams payParams) {
	}
}
