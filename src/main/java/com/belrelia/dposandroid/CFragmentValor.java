/*
 * Lets the user key in an amount one digit at a time and shows it as a fixed-point number.
 * onCreateView inflates the layout through FakeR and copies sValor into sValorAtual. A key
 * listener then appends digits, drops the last digit on Back or Delete, and sets
 * cdposdrvtela.bOKPressionado on Enter. Every change is redrawn by formataMostraValor, which
 * divides the raw digits by 100, or by 1000 when iNumeroCasasDecimais is 3. Callers set sLabel,
 * sValor, iNumeroCasasDecimais and cdposdrvtela before the view is created, and read the raw
 * digits back with sStringValor.
 */
package com.belrelia.dposandroid;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;

public class CFragmentValor extends Fragment {

    /**
     * Holds only the typed digits, with no separator: "1234" with two decimals is shown as 12.34,
     * using the default locale's decimal mark.
     */
    public String sValorAtual;
    private TextView txtLabelValor;
	private EditText edtValor;

	public int iNumeroCasasDecimais;
	public String sMascara = " .   .   ,  ", sCasasDecimais, sValorMinimo, sValorMaximo , sLabel, sValor;
	private FakeR fakeR;
    public CDPOSDRVTELA cdposdrvtela;
  	/**
  	 * Gets the input service through cdposdrvtela, so that field must be set before onCreateView
  	 * runs.
  	 */
  	private void showKeyboard(){
		InputMethodManager inputMethodManager =(InputMethodManager) cdposdrvtela.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.showSoftInput(edtValor, InputMethodManager.SHOW_IMPLICIT);
		inputMethodManager.toggleSoftInput(0, 0);
	}

	private void hideKeyboard(){
        ((InputMethodManager)cdposdrvtela.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
 	}

	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		fakeR = new FakeR(getActivity());
		View rootView = inflater.inflate(fakeR.getId("layout", "fragment_valor_layout"),container, false);

		txtLabelValor = (TextView) rootView.findViewById(fakeR.getId("id", "txtLabelValor"));
		txtLabelValor.setText(sLabel);

		edtValor = (EditText) rootView.findViewById(fakeR.getId("id", "edtValor"));
		edtValor.setTextSize(12);


		 // sValor must be empty or contain only digits, because formataMostraValor parses it with
		 // Double.valueOf.
		 sValorAtual = sValor;

		 showKeyboard();

		 formataMostraValor(sValorAtual);

		edtValor.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events for 0 to 9 are taken, so each press adds one character.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)) {

					sValorAtual+= (char)event.getUnicodeChar();
					formataMostraValor(sValorAtual);
					
					return true;

				} if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode ==  KeyEvent.KEYCODE_ENTER  ) {

			    	  // Enter does no range check; it only raises the flag on cdposdrvtela, and
			    	  // the digits stay in sValorAtual for sStringValor.
			    	  cdposdrvtela.bOKPressionado = true;
					  hideKeyboard();
					  return true;

			    }  else if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK  || keyCode == KeyEvent.KEYCODE_DEL) && event.getRepeatCount() == 0) {
						// Back and Delete each remove one digit, and only on the first key-down
						// (repeat count 0), so holding the key removes just one digit. Consuming
						// Back also keeps it from leaving the screen. With one digit or none left,
						// the value becomes "", which formataMostraValor shows as zero.
						if (sValorAtual.length() > 1 ){
							sValorAtual = sValorAtual.substring(0,sValorAtual.length() - 1);

							formataMostraValor(sValorAtual);

						} else {
							sValorAtual = "";
							formataMostraValor(sValorAtual);

						}
						return true;

				} else
					formataMostraValor(sValorAtual);

				// Any other key is only redrawn and then passed on to default handling.
				return false;
			}

		});
		return rootView;
	}
	
		
	public String sStringValor() {
		return sValorAtual;
	}

	/**
	 * Empty input shows the literal "0,000" or "0,00". Otherwise the digits are parsed, scaled and
	 * formatted with exactly iNumeroCasasDecimais fraction digits. For example, "5" with 2
	 * decimals becomes 0.05, and "12345" with 3 becomes 12.345. DecimalFormat drops leading digits
	 * beyond the 10 integer digits allowed.
	 */
	public void formataMostraValor (String sPValorADigitar) {
		char[] caValor;
		char[] caMascara;

		caValor = new char[sPValorADigitar.length()] ;

		caMascara = new char[sMascara.length()];

		if (sPValorADigitar.length() == 0 ) {
			if (iNumeroCasasDecimais ==3 )
		    	this.edtValor.setText("0,000");
			else
		    	this.edtValor.setText("0,00");
		} else {
			Double mask = Double.valueOf(sPValorADigitar);
			DecimalFormat moeda;


			if (iNumeroCasasDecimais ==3 ) {
				mask = (mask / 1000);
				moeda = new DecimalFormat("#0.000");
			}
			else {
				mask = (mask / 100);
				moeda = new DecimalFormat("#0.00");
			}

			moeda.setMinimumIntegerDigits(1);
			moeda.setMaximumIntegerDigits(10);
			moeda.setMaximumFractionDigits(iNumeroCasasDecimais);
			moeda.setMinimumFractionDigits(iNumeroCasasDecimais);

			String maskedText = moeda.format(mask);

			this.edtValor.selectAll();
			this.edtValor.setText(maskedText);
		}

		
		// Keeps the cursor at the end and focus on the field, so the next key press reaches this
		// listener.
		this.edtValor.setSelection(edtValor.getText().length());
		this.edtValor.requestFocus();
		
		
	}
	

}
