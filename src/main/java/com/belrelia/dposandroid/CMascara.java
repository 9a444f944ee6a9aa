/*
 * Reformats an EditText as the user types by laying its characters into a pattern in which '#'
 * marks a slot for an input character. unmask strips the separators, and insert returns a
 * TextWatcher whose onTextChanged rebuilds the text from the stripped input and writes it back
 * into the same field.
 */
package com.belrelia.dposandroid;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CMascara {
	
	/**
	 * Removes only '.', '-', '/', '(' and ')': for example, "(12)3.4-5" becomes "12345". Spaces
	 * and other characters stay.
	 */
	public static String unmask(String s) {
		return s.replaceAll("[.]","").replaceAll("[-]","").replaceAll("[/]","").replaceAll("[(]","").replaceAll("[)]","");
	}
	
	/**
	 * Atualiza um campo de entrada de dados com uma máscara estática.
	 * @param mask
	 * @param ediTxt
	 */
	public TextWatcher insert(final String mask, final EditText ediTxt) {
	   return new TextWatcher() {
	     // Set just before the watcher's own setText, so the onTextChanged call that setText
	     // triggers only records old and returns instead of reformatting again.
	     boolean isUpdating;
	     // Stripped text after the last rewrite; comparing lengths tells typing apart from
	     // deleting.
	     String old = "";
	    @Override
	    public void afterTextChanged(Editable s) {

		
	     }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		      String str = CMascara.unmask(s.toString());

		      String mascara = "";

		      if (isUpdating) {
		         old = str;
		         isUpdating = false;
		         return;
		      }
		      int i = 0;
		      for (char m: mask.toCharArray()){
		         // Literals are inserted only while the input grows. With mask "##.##", old "12"
		         // and typed "123", the result is "12.3". When deleting, a literal slot takes an
		         // input character instead, so separators fall away.
		         if(m != '#' && str.length() > old.length()){
		            mascara += m;
		            continue;
		         }
		         try {
		            mascara += str.charAt(i);
		         }catch (Exception e) {
		            break;
		         }
		         i++;
		      }

		      isUpdating = true;
		      ediTxt.setText(mascara);
		      ediTxt.setSelection(mascara.length());	    	
				
		}
	  };
	}	
}
