/*
 * Reformats an EditText as the user types, placing the stripped input into a pattern in which '#'
 * marks an input slot. Both methods are static, and the class is abstract, so it is used without
 * an instance. The returned TextWatcher rewrites the field on each onTextChanged.
 */
package com.belrelia.dposandroid;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class Mask {
	
	public static String unmask(String s) {
		return s.replaceAll("[.]","").replaceAll("[-]","").replaceAll("[/]","").replaceAll("[(]","").replaceAll("[)]","");
	}
	
	/**
	 * Atualiza um campo de entrada de dados com uma máscara estática.
	 * @param mask
	 * @param ediTxt
	 */
	public static TextWatcher insert(final String mask, final EditText ediTxt) {
	   return new TextWatcher() {
	     boolean isUpdating;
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
		      // Separators are stripped first, so the rebuild always starts from the raw
		      // characters.
		      String str = Mask.unmask(s.toString());

		      String mascara = "";
		      
		      // Skips the change caused by the watcher's own setText below, after saving its
		      // stripped text as old.
		      if(isUpdating){
		         old = str;
		         isUpdating = false;
		         return;
		      }
		      int i = 0;
		      for (char m: mask.toCharArray()){
		         // With mask "##-##", old "12" and input "123", the result is "12-3". When input
		         // shrinks, literals are not inserted, so deleting removes separators as well.
		         if(m != '#' && str.length() > old.length()){
		            mascara += m;
		            continue;
		         }
		         try {
		            mascara += str.charAt(i);
		         }catch (Exception e) {
		            // Stops when the input is used up; input longer than the mask's slots is
		            // dropped.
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
