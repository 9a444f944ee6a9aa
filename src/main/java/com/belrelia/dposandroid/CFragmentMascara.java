/*
 * Collects text typed into a field that follows a pattern mask, with a label above it. The host
 * object, label and mask must be set before the view is created. The mask's spaces become # and a
 * listener built by Mask.insert from that pattern is attached to the field. Pressing Done accepts
 * the entry only when its length equals the mask's length; it then sets the host's bOKPressionado
 * flag and hides the keyboard.
 */
package com.belrelia.dposandroid;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class CFragmentMascara extends Fragment {
	private TextView txtLabel;
	private EditText edtMascara;
	public boolean bLimpaTela;
	public CDPOSDRVTELA cdposdrvtela;
	
	public int iColLabel;
	public int iLinLabel;
	public int iLinColeta;
	public boolean bPermiteEntra = true;

	public String sLabel;
	public String sMascara;

	public boolean iLimpaBuffer;

	public String stringEntrada;	
	private FakeR fakeR;
	
	/**
	 * Length of the mask as given. Replacing spaces with # swaps one character for one, so the
	 * length stays the same.
	 */
	int iTamMascara;
	
	private void showKeyboard(){
		InputMethodManager mgr = (InputMethodManager) cdposdrvtela.getSystemService(
			    Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(edtMascara, InputMethodManager.SHOW_IMPLICIT);
		mgr.toggleSoftInput(0,0);

	}

	private void hideKeyboard(){
		InputMethodManager mgr = (InputMethodManager) cdposdrvtela.getSystemService(
			    Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(0,0);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(
				(fakeR = new FakeR(this.getActivity())).getId("layout", "fragment_mascara_layout")
				,container, false);
				txtLabel = (TextView) v.findViewById(fakeR.getId("id", "txtLabelMascara"));
				txtLabel.setText(sLabel);

				edtMascara = (EditText) v.findViewById(fakeR.getId("id", "edtMascara"));
				edtMascara.setTextSize((float) 12);
				
		 		edtMascara = (EditText) v.findViewById(fakeR.getId("id", "edtMascara"));
		 		// sMascara must be non-null here, or length() throws a NullPointerException.
		 		iTamMascara = sMascara.length();
		 		sMascara = sMascara.replace(' ', '#');
		        edtMascara.addTextChangedListener(Mask.insert(sMascara, edtMascara));
		        
				showKeyboard();
				edtMascara.requestFocus();
				
				edtMascara.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				    public boolean onEditorAction(TextView v, int actionId,  KeyEvent event) {
				        boolean handled = false;
				        if (actionId == EditorInfo.IME_ACTION_DONE) {
				        	System.out.println("[CFragmentMascara] ENTER do teclado pressionado");
				        	// Returning true on a valid entry consumes the Done action. On an
				        	// entry of the wrong length, the action falls through to the default.
				        	handled = DadosValidos();
				        	if (handled)
				        		hideKeyboard();
				        }
				        return handled;
				    }
				});
				return v;	
		}
	
	private boolean DadosValidos(){
		// Compares the full length only, so a 5-character mask accepts only a 5-character field
		// text. On failure the flag is left unchanged.
		if (edtMascara.getText().toString().length() == iTamMascara){
			cdposdrvtela.bOKPressionado = true;
			return true;
		}else{
			return false;
		}
	}
	
	public String stringDigitada(){
	    return edtMascara.getText().toString();	
	}

}
