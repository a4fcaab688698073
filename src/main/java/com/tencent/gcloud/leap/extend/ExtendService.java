/*
 * Bridges Java callers to native extended-service calls and fans native replies out to observers.
 * GetRecord, CheckSession and ReportExcute hand byte buffers to native methods. The three reply
 * handlers take bytes, decode them into response objects and call the matching method on each
 * registered observer. Observers live in one set, guarded by locking on the set itself, and the
 * single instance is reached through Instance.
 */
package com.tencent.gcloud.leap.extend;

import android.util.Log;

import com.tencent.gcloud.leap.common.LeapAccountInfo;
import com.tencent.gcloud.leap.common.LeapErrorCode;
import com.tencent.gcloud.leap.common.LeapResult;

import java.util.HashSet;
import java.util.Set;

public class ExtendService implements IExtendService {
	/**
	 * The only instance; the private constructor keeps other code from creating more.
	 */
	public static ExtendService Instance = new ExtendService();
	/**
	 * Also the lock for every access to the set; HashSet ignores a duplicate add, so an observer
	 * registered twice is still called once per reply.
	 */
	private Set<IExtendServiceObserver> _observers = new HashSet<IExtendServiceObserver>();
	private static final String TAG = "ExtendService";
	
	private ExtendService() {
		
	}

	@Override
	public void AddObserver(IExtendServiceObserver _extendServiceObserver) {
		synchronized (_observers) {
			_observers.add(_extendServiceObserver);
		}
	}

	@Override
	public void RemoveObserver(IExtendServiceObserver _extendServiceObserver) {
		synchronized (_observers) {
			_observers.remove(_extendServiceObserver);
		}
	}

	/**
	 * A copy of the observers taken under the lock, so that callbacks run over it while observers
	 * are added or removed, by another thread or by an observer itself.
	 */
	private IExtendServiceObserver[] observers() {
		synchronized (_observers) {
			return _observers.toArray(new IExtendServiceObserver[0]);
		}
	}

	@Override
	public LeapResult GetRecord(LeapAccountInfo accountInfo) {
		LeapResult result = new LeapResult();
		if (null == accountInfo) {
			result.ErrorCode = LeapErrorCode.InvalidArgument;
			return result;
		}
		
		// The record is decoded from this fixed 4096-byte array after the native call, when that
		// call succeeded; otherwise the account is left as it was and the native error returned.
		byte[] bytes = new byte[4096];
		int ret = nativeExtendGetRecord(bytes);
		result.ErrorCode = LeapErrorCode.valueOf( ret );
		if (result.IsSuccess()) {
			// A decode failure replaces the success code with InnerError.
			if( !accountInfo.Decode( bytes ) ) {
				result.ErrorCode = LeapErrorCode.InnerError;
			}				
		}
		return result;
	}
	
	/**
	 * Encodes the request and passes the bytes and their length to native code, returning its
	 * result; a null request, a null encoding or any thrown exception returns -1, the exception
	 * only being printed.
	 */
	public long CheckSession( CheckSessionInfo request ) {
		try {
			if (null == request) {
				Log.w( TAG, "CheckSession null == request" );
				return -1;
			}
			
			byte[] buffer = request.Encode();
			if (null == buffer) {
				Log.w( TAG, "CheckSession null == buffer" );
				return -1;
			}
			
			return nativeCheckSession(buffer, buffer.length );	
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}	
	}
	
	/**
	 * Same steps and -1 results as CheckSession, using the report request and its native call.
	 */
	public long ReportExcute( ReportExcuteInfo request) {
		try {
			if (null == request) {
				Log.w( TAG, "ReportExcute null == request" );
				return -1;
			}
			
			byte[] buffer = request.Encode();
			if (null == buffer) {
				Log.w( TAG, "ReportExcute null == buffer" );
				return -1;
			}
			
			return nativeReportExcute(buffer, buffer.length);			
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Decodes a session-check reply and gives the same response object to each observer; a null
	 * buffer or a decode failure is logged and no observer is called.
	 */
	void OnCheckSessionProc(byte[] pBuffer) {
		Log.i( TAG, "OnCheckSessionProc");
		if (null == pBuffer) {
			Log.e( TAG, "OnCheckSessionProc data is null");
			return;
		}
		
		CheckSessionResponse responseInfo = new CheckSessionResponse();
		if ( !responseInfo.Decode(pBuffer) ) {
			Log.e( TAG, "OnCheckSessionProc Decode Error");
			return;	
		}
		
		// A null entry, which the HashSet accepts from AddObserver(null), is skipped rather than
		// dereferenced.
		for( IExtendServiceObserver _extendServiceObserver : observers() ){
			if( null == _extendServiceObserver )
				continue;
			_extendServiceObserver.OnCheckSessionProc( responseInfo );
		}
	}
	
	/**
	 * Same decode-and-dispatch steps as OnCheckSessionProc, for a HopeResponse.
	 */
	void OnHopeInstructionProc(byte[] pBuffer) {
		Log.i( TAG, "OnHopeInstructionProc" );
		if( null == pBuffer ) {
			Log.e( TAG, "OnHopeInstructionProc data is null" );
			return;
		}
		
		HopeResponse responseInfo = new HopeResponse();
		if( !responseInfo.Decode(pBuffer)) {
			Log.e( TAG, "OnHopeInstructionProc Decode Error");
			return;
		}
		
		for( IExtendServiceObserver _extendServiceObserver : observers() ){
			if( null == _extendServiceObserver )
				continue;
			_extendServiceObserver.OnHopeInstructionProc( responseInfo );
		}
	}
	
	/**
	 * Same steps again for a HopeReportResponse, sent to each observer's OnReportExcuteProc.
	 */
	void OnReportExcuteProc(byte[] pBuffer) {
		Log.i( TAG, "OnReportExcuteProc" );
		if( null == pBuffer) {
			Log.e( TAG, "OnReportExcuteProc data is null" );
			return;
		}
		
		HopeReportResponse responseInfo = new HopeReportResponse();
		if ( !responseInfo.Decode(pBuffer)) {
			Log.e( TAG, "OnReportExcuteProc Decode Error" );
			return;
		}
		
		for( IExtendServiceObserver _extendServiceObserver : observers() ) {
			if( null == _extendServiceObserver )
				continue;
			_extendServiceObserver.OnReportExcuteProc( responseInfo );
		}	
	}
	
	private native int nativeExtendGetRecord(byte[] bytes);	
	private native long nativeCheckSession(byte[] buffer, int length);
	private native long nativeReportExcute( byte[] buffer, int length );
}
