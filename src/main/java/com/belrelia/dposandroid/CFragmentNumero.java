/*
 * Collects a number typed into a labelled field, with optional minimum, maximum and exact digit
 * counts, where 0 means no limit. The host object and the fields read in onCreateView must be set
 * before the view is built. Done or Enter runs DadosValidos, which sets the host's bOKPressionado
 * flag to the result and hides the keyboard when the entry is valid. The host then reads the text
 * through numeroCartaoDigitado. Digits typed past the maximum are trimmed on key release.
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

public class CFragmentNumero extends Fragment {
	private TextView txtLabel;
	private EditText edtNum;
	public CDPOSDRVTELA cdposdrvtela;
	public String sLabel;
	public String sValorInicial;
	public String sNumeroMinimo;
	public String sNumeroMaximo;

	private FakeR fakeR;
	
	public int iMinimoDigitos = 0;
	public int iMaximoDigitos = 0;
	public int iDigitosExatos = 0;
  
	private String sAux;
	
	public boolean bFinalizada = false;
	
	private void showKeyboard(){
		InputMethodManager mgr = (InputMethodManager) cdposdrvtela.getSystemService(
			    Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(edtNum, InputMethodManager.SHOW_IMPLICIT);
		mgr.toggleSoftInput(0,0);
	}

	private void hideKeyboard(){
		InputMethodManager mgr = (InputMethodManager) cdposdrvtela.getSystemService(
			    Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(0,0);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(
				(fakeR = new FakeR(this.getActivity())).getId("layout", "fragment_numero_layout")
				,container, false);
		txtLabel = (TextView) v.findViewById(fakeR.getId("id", "txtLabelString"));
		edtNum = (EditText) v.findViewById(fakeR.getId("id", "edtNumero"));
		
		txtLabel.setText(sLabel);
		edtNum.setTextSize((float) 12);
		if (sValorInicial != ""){
			edtNum.setText(sValorInicial);
		}else{
			edtNum.setText("");
		}
		showKeyboard();
		edtNum.requestFocus();
		edtNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    public boolean onEditorAction(TextView v, int actionId,  KeyEvent event) {
		        boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	System.out.println("[CFragmentNumero] ENTER do teclado pressionado");
		        	handled = DadosValidos();
		        	if (handled)
		        		hideKeyboard();
		        }
		        return handled;
		    }
		});
		
		edtNum.setOnKeyListener(new View.OnKeyListener() {
			// ENTER no TECLADO !!!
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns true only for a valid Enter, which consumes the key. Other keys pass
				// through to the field.
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					if (keyCode == KeyEvent.KEYCODE_ENTER){
						handled = DadosValidos();
	        			if (handled)
	        				hideKeyboard();
					}
				}else if (event.getAction() == KeyEvent.ACTION_UP){
					if ((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9)){
						sAux = edtNum.getText().toString();
						// With a maximum of 5, typing a sixth digit leaves six characters on
						// release. These are cut back to the first five, and the cursor moves to
						// the end.
						if ((iMaximoDigitos>0) && (sAux.length() > iMaximoDigitos)){
							sAux = sAux.substring(0, iMaximoDigitos);
						    edtNum.setText(sAux);
						    edtNum.setSelection(sAux.length());
						
						}
					}	
				}	
				return handled;
			}	
		});
	return v;	
	}
	
	private boolean DadosValidos(){
		// The checks run in the order minimum, maximum, exact, and the first one that fails clears
		// the flag. With minimum 4 and exact 6, five digits pass the minimum but fail the exact
		// check. With all three at 0, any text is accepted, empty text included.
		if ((iMinimoDigitos != 0) || (iMaximoDigitos != 0) || (iDigitosExatos != 0)){
			if ((iMinimoDigitos != 0) && (edtNum.getText().length() < iMinimoDigitos)){
				cdposdrvtela.bOKPressionado = false;
				return false;
			}else if ((iMaximoDigitos != 0) && (edtNum.getText().length() > iMaximoDigitos)){
				cdposdrvtela.bOKPressionado = false;
				return false;
			}else if ((iDigitosExatos != 0) && (edtNum.getText().length() != iDigitosExatos)){
				cdposdrvtela.bOKPressionado = false;
				return false;
			}
		}
		cdposdrvtela.bOKPressionado = true;
		return true;
	}
	
	/**
	 * Returns the field text at the time of the call, which requires onCreateView to have run.
	 */
	public String numeroCartaoDigitado(){
	    return edtNum.getText().toString();	
	}
}
