/*
 * Serves the getNativeData call from AIR, which passes an int type and two strings. Type 4 hands
 * the activity's current intent to IDSManager and returns null. Any other type goes with both
 * strings to IDSManager, and its string answer, if any, is wrapped for AIR.
 */
package com.talvetro.nativelib;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class GetNativeDataFunction implements FREFunction {
	private Activity _activity = null;
	private String tag = "GetNativeDataFunction";

	@Override
    public FREObject call(FREContext context, FREObject[] args) {
		_activity = context.getActivity();
		// These defaults stay if reading an argument fails. A failure on the first argument leaves
		// type 0 and both strings null, and these still go on to IDSManager.
		int params1 = 0;
		String params2 = null;
		String params3 = null;
		try {
			params1 = args[0].getAsInt();
			params2 = args[1].getAsString();
			params3 = args[2].getAsString();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}

		FREObject data = null;
		IDSManager.getInstance().Debug("params1 : " + params1);
		if (params1 != 4) {
			String result = IDSManager.getInstance().ReceivedFunctionForAIR(params1, params2, params3);
			IDSManager.getInstance().Debug(" GetNativeDataFunction result is " + result);
			if (result != null) {
				try {
					data = FREObject.newObject(result);
				} catch (FREWrongThreadException e) {
					e.printStackTrace();
				}
			}
		} else {
			// type 4: forward the activity's current intent to the SDK
			Intent intent = null;
			try {
				Activity activity = context.getActivity();
				if (activity != null) {
					intent = activity.getIntent();
				}
				
				if(intent != null) {
					IDSManager.getInstance().Debug("new intent from game");
					
					IDSManager.getInstance().onNewIntent(intent);
				}						
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Null when the type is 4, when IDSManager gives no result, or when wrapping the result
		// fails.
		return data;
	}
}
