/*
 * Collects free text in a labelled field that can mask its characters and can start empty or with
 * a given value. Minimum and maximum lengths are optional, with 0 meaning no limit. The host
 * object and the public settings must be set before the view is built. Done or Enter runs
 * DadosValidos, which sets the host's bOKPressionado flag and, on success, stores the text in
 * sRetorno, the value that stringDigitada returns.
 */
package com.belrelia.dposandroid;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class CFragmentString extends Fragment {
	private TextView txtLabel;
	private EditText edtString;
	public CDPOSDRVTELA cdposdrvtela;
	public String sLabel;
	public String sStringInicial;
	public int iMinimoDigitos;
	public int iMaximoDigitos;
	public int iColetaSecreta;
	/**
	 * Reads 1 as on and any other value as off. When on, the field starts empty instead of with
	 * sStringInicial.
	 */
	public int iLimpaBuffer;

	private String sAux;
	/**
	 * Last text captured from the field. It stays null until a key event or a valid confirm, and
	 * every key event refreshes it whether or not the entry is valid.
	 */
	private String sRetorno;
	
	private FakeR fakeR;
	
	@Override
	public void onStart() {
		super.onStart();
	}	

	private void showKeyboard(){
		InputMethodManager mgr = (InputMethodManager) cdposdrvtela.getSystemService(
			    Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(edtString, InputMethodManager.SHOW_IMPLICIT);
		mgr.toggleSoftInput(0,0);

	}

	private void hideKeyboard(){
		InputMethodManager mgr = (InputMethodManager) cdposdrvtela.getSystemService(
			    Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(0,0);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(
				(fakeR = new FakeR(this.getActivity())).getId("layout", "fragment_string_layout")
				,container, false);
		txtLabel = (TextView) v.findViewById(fakeR.getId("id", "txtLabelString"));
		txtLabel.setText(sLabel);

		edtString = (EditText) v.findViewById(fakeR.getId("id", "edtString"));
		edtString.setTextSize((float) 12);
		
		if (iLimpaBuffer == 1)
			edtString.setText("");
		else
			edtString.setText(sStringInicial);

		// The value 1 adds the password variation, so the field masks its characters.
		if (iColetaSecreta == 1)
			edtString.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType. TYPE_TEXT_VARIATION_PASSWORD);
		else
			edtString.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		showKeyboard();
		edtString.requestFocus();
		edtString.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    public boolean onEditorAction(TextView v, int actionId,  KeyEvent event) {
		        boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	System.out.println("[CFragmentString] ENTER do teclado pressionado");
		        	handled = DadosValidos();
		        	if (handled)
		        		hideKeyboard();
		        }
		        return handled;
		    }
		});
		
		edtString.setOnKeyListener(new View.OnKeyListener() {
			// ENTER no TECLADO !!!
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Captured before any handling, so stringDigitada can return text that has not
				// passed validation.
				sRetorno = edtString.getText().toString();
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					if (keyCode == KeyEvent.KEYCODE_ENTER){
						handled = DadosValidos();
	        			if (handled)
	        				hideKeyboard();
					}
				}
				// Only digit keys trigger the maximum trim, so letters typed past the maximum are
				// not cut here.
				if (event.getAction() == KeyEvent.ACTION_UP){
					if ((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9)){
						sAux = edtString.getText().toString();
						if ((iMaximoDigitos>0) && (sAux.length() > iMaximoDigitos)){
							sAux = sAux.substring(0, iMaximoDigitos);
						    edtString.setText(sAux);
						    edtString.setSelection(sAux.length());
						
						}
					}
				}	
				return handled;
			}	
		});
		
		return v;	
		}
	
	private boolean DadosValidos(){
		// The minimum is checked before the maximum. With minimum 3 and maximum 8, "ab" fails and
		// "abcd" passes. Lengths count all characters, not only digits.
		if ((iMinimoDigitos != 0) || (iMaximoDigitos != 0)){
			if ((iMinimoDigitos != 0) && (edtString.getText().length() < iMinimoDigitos)){
				cdposdrvtela.bOKPressionado = false;
				return false;
			}else if ((iMaximoDigitos != 0) && (edtString.getText().length() > iMaximoDigitos)){
				cdposdrvtela.bOKPressionado = false;
				return false;
			}
		}
		sRetorno = edtString.getText().toString();
		cdposdrvtela.bOKPressionado = true;
		return true;
	}
	
	public String stringDigitada(){
	    return sRetorno;
	}
	
}
