/*
 * Inflates a layout looked up by name through FakeR and adds no behaviour or input handling of its
 * own.
 */
package com.belrelia.dposandroid;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CFragmentLimpaTela extends Fragment {
	public CDPOSDRVTELA cdposdrvtela;
	private FakeR fakeR;
	
	@Override
	public void onStart() {
		super.onStart();
	}	
	
	/**
	 * Returns the inflated view unattached; the container is passed only so the layout parameters
	 * can be resolved.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(
				(fakeR = new FakeR(this.getActivity())).getId("layout", "fragment_limpa_tela_layout")
				,container, false);
		
		return v;	
	}
	
	
}
