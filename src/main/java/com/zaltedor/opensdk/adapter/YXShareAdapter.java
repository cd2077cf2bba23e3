/*
 * Base share adapter with empty init and share methods; share never calls the supplied
 * ShareCallback.
 */
package com.zaltedor.opensdk.adapter;

import com.zaltedor.opensdk.bean.ShareParams;
import com.zaltedor.opensdk.interfaces.IShare;
import com.zaltedor.opensdk.plugin.YXShare;

public class YXShareAdapter implements IShare{
	
	
	
	@Override
	public void init() {
		
	}

	@Override
	public void share(ShareParams params, YXShare.ShareCallback mShareCallback) {
		
	}
	
	
	

}
