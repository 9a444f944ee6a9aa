/*
 * Shows a labelled numeric field for entering a security code and opens the soft keyboard when its
 * view is built. cdposdrvtela, sLabel, sValorInicial and iTamanhoMaximoDigitos must be set before
 * the view is created, because onCreateView reads them at once. On confirm, the text is cut to the
 * maximum length and the host's bOKPressionado flag is set. The host then reads the code through
 * getcodigoSeguranca.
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

public class CFragmentCodigoSeguranca extends Fragment {
	private TextView txtLabelCodigoSeguranca;
	private EditText edtCodigoSeguranca;
	/**
	 * Host screen object. It serves as the context for the input method service and is signalled
	 * through its bOKPressionado flag.
	 */
	public CDPOSDRVTELA cdposdrvtela;
	public String sLabel;
	public String sValorInicial;
	public int iTamanhoMaximoDigitos;
	private String sAux;
	
	private FakeR fakeR;
	
	private void showKeyboard(){
		InputMethodManager mgr = (InputMethodManager) cdposdrvtela.getSystemService(
			    Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(edtCodigoSeguranca, InputMethodManager.SHOW_IMPLICIT);
		mgr.toggleSoftInput(0,0);

	}

	private void hideKeyboard(){
		InputMethodManager mgr = (InputMethodManager) cdposdrvtela.getSystemService(
			    Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(0,0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Looks up the layout and view ids by name through FakeR rather than through compile-time
		// resource constants.
		View v = inflater.inflate(
				(fakeR = new FakeR(this.getActivity())).getId("layout", "fragment_codigo_seguranca_layout")
				,container, false);
			
		txtLabelCodigoSeguranca = (TextView) v.findViewById(fakeR.getId("id", "txtLabelCodigoSeguranca"));
		
		edtCodigoSeguranca = (EditText) v.findViewById(fakeR.getId("id", "edtCodigoSeguranca"));
		
		txtLabelCodigoSeguranca.setText(sLabel);
		edtCodigoSeguranca.setTextSize((float) 12);
		edtCodigoSeguranca.setText(sValorInicial);
		edtCodigoSeguranca.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		showKeyboard();
		
		edtCodigoSeguranca.requestFocus();
		edtCodigoSeguranca.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    public boolean onEditorAction(TextView v, int actionId,  KeyEvent event) {
		        boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	System.out.println("[CFragmentCodigoSeguranca] ENTER do teclado pressionado");
		        	sAux = edtCodigoSeguranca.getText().toString();
		        	// Cuts the text down to the limit, so a limit of 4 turns 123456 into 1234.
		        	// With a limit of 0, any typed text is cleared.
		        	if (sAux.length() > iTamanhoMaximoDigitos){
		        		sAux = sAux.substring(0, iTamanhoMaximoDigitos);
		        		edtCodigoSeguranca.setText(sAux);
		        		edtCodigoSeguranca.setSelection(sAux.length());
		        	}
		        	cdposdrvtela.bOKPressionado = true;
		        	hideKeyboard();
		        }
		        // Returns false even after handling Done, so the editor's default action still
		        // runs.
		        return handled;
		    }
		});
		
		edtCodigoSeguranca.setOnKeyListener(new View.OnKeyListener() {
			// ENTER no TECLADO !!!
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter sets the flag without any length check. The digit trim below runs on key
				// release, when the new digit is already in the text.
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					if (keyCode == KeyEvent.KEYCODE_ENTER){
						cdposdrvtela.bOKPressionado = true;		
						hideKeyboard();
					}
				}else if (event.getAction() == KeyEvent.ACTION_UP){
					if ((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9)){
						sAux = edtCodigoSeguranca.getText().toString();
						if (sAux.length() > iTamanhoMaximoDigitos){
							sAux = sAux.substring(0, iTamanhoMaximoDigitos);
						    edtCodigoSeguranca.setText(sAux);
						    edtCodigoSeguranca.setSelection(sAux.length());
						}
					}
				}	
				return false;
			}	
		});
	return v;	
	}
		
	/**
	 * Reads the current field text, so onCreateView must have run first.
	 */
	public String getcodigoSeguranca(){
		return edtCodigoSeguranca.getText().toString();
	}
}
