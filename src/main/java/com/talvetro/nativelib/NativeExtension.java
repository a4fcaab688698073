package com.talvetro.nativelib;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class NativeExtension implements FREExtension {
	/**
	 * Static, so every createContext call shares this one instance until it is disposed.
	 */
	static NativeContext context;

	@Override
	public FREContext createContext(String contextType) {
		// Only the first call, or the first after the context was disposed, creates a context;
		// contextType is never read.
		if(context == null)
		{
			context =  new NativeContext();

		}
		return context;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {

	}

	public static void dispatchStatusEventAsync(String statusCode, String eventLevel) {
		IDSManager.getInstance().Debug("dispatchStatusEventAsync :" + statusCode + " level :" + eventLevel);
		// Events raised before the first createContext call are only logged and then dropped.
		if(context != null) {
			IDSManager.getInstance().Debug("context is not null");
			context.dispatchStatusEventAsync(statusCode, eventLevel);
		} else {
			IDSManager.getInstance().Debug("context is null");
		}
	}

}
