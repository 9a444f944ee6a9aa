/*
 * Wraps a recognizer session and caches its results per frame as Code objects. update copies newly
 * recognized barcodes, then newly localized ones, then all recognized ones into two lists, and the
 * getters read those lists until the next update. Stop and pause calls only set flags, which are
 * polled through hasUserRequestedStop and hasUserRequestedPause and cleared with
 * resetUserRequests. Frame time and preview size are stored as given.
 */
package com.zenberix.scanditsdk.internal;

import com.zenberix.scanditsdk.interfaces.BelritraSDKCode;
import com.zenberix.scanditsdk.interfaces.BelritraSDKScanSession;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.BarcodeScannerSession;

import java.util.ArrayList;
import java.util.List;

public class ScanSession implements BelritraSDKScanSession {
	
	private BarcodeScannerSession mSession;
	private ArrayList<Code> mAllCodes;
	private ArrayList<Code> mNewCodes;
	private boolean mHasNewlyLocalizedCodes = false;
	
	private boolean mUserRequestsStop = false;
	private boolean mUserRequestsPause = false;
	
	private float mLastFrameTime = 0;
	
	private int mPreviewWidth, mPreviewHeight;
	
	public ScanSession(BarcodeScannerSession session) {
		mSession = session;
		mAllCodes = new ArrayList<Code>();
		mNewCodes = new ArrayList<Code>();
		reset();
	}
	
	/**
	 * Also clears the wrapped session through clear(), so mSession must already be assigned; the
	 * constructor keeps that order.
	 */
	void reset() {
		clear();
		mUserRequestsStop = false;
		mUserRequestsPause = false;
		mLastFrameTime = 0;
	}
	
	public void setPreviewSize(int width, int height) {
		mPreviewWidth = width;
		mPreviewHeight = height;
	}
	
	public int getPreviewWidth() {
		return mPreviewWidth;
	}
	
	public int getPreviewHeight() {
		return mPreviewHeight;
	}
	
	/**
	 * Rebuilds mNewCodes with recognized codes first and localized codes after them.
	 * mHasNewlyLocalizedCodes is true only if this frame added at least one localized code.
	 */
	public void update() {
		mNewCodes.clear();
		for (Barcode c : mSession.getNewlyRecognizedCodes()) {
			mNewCodes.add(new Code(c));
		}
		
		mHasNewlyLocalizedCodes = false;
		for (Barcode c : mSession.getNewlyLocalizedCodes()) {
			mHasNewlyLocalizedCodes = true;
			mNewCodes.add(new Code(c));
		}
		
		mAllCodes.clear();
		for (Barcode c : mSession.getAllRecognizedCodes()) {
			mAllCodes.add(new Code(c));
		}
	}
	
	public ArrayList<Code> getNewCodes() {
		return mNewCodes;
	}
	
	/**
	 * Returns a recognized code whenever one was recognized this frame, because those are added
	 * first; otherwise it returns a localized one, or null on an empty list.
	 */
	public Code getBestNewCode() {
		if (mNewCodes.size() > 0) {
			return mNewCodes.get(0);
		}
		
		return null;
	}
	
	@Override
	public List<BelritraSDKCode> getNewlyDecodedCodes() {
		List<BelritraSDKCode> decoded = new ArrayList<BelritraSDKCode>();
		for (Code c : mNewCodes) {
			if (c.isDecoded()) {
				decoded.add(c);
			}
		}
		return decoded;
	}
	
	@Override
	public List<BelritraSDKCode> getAllCodes() {
		return new ArrayList<BelritraSDKCode>(mAllCodes);
	}
		
	@Override
	public void stopScanning() {
		mUserRequestsStop = true;
	}
	
	@Override
	public void pauseScanning() {
		mUserRequestsPause = true;
	}

	public boolean hasUserRequestedStop() {
		return mUserRequestsStop;
	}
	
	public boolean hasUserRequestedPause() {
		return mUserRequestsPause;
	}
	
	public void resetUserRequests() {
		mUserRequestsPause = false;
		mUserRequestsStop = false;
	}
	
	public boolean hasNewlyDecodedCodes() {
		for (Code c : mNewCodes) {
			if (c.isDecoded()) 
				return true;
		}
		
		return false;
	}
	
	@Override
	public void clear() {
		mAllCodes.clear();
		mNewCodes.clear();
		mSession.clear();
	}

	@Override
	public boolean hasNewlyLocalizedCodes() {
		return mHasNewlyLocalizedCodes;
	}

	@Override
	public float getLastFrameTime() {
		return mLastFrameTime;
	}


	public void setLastFrameTime(float frameTime) {
		mLastFrameTime = frameTime;
	}
}
