/*
 * Declares the display callbacks; MenuStart receives its flags in an AtomicLong, so an
 * implementation can write a value back to the caller.
 */
package br.com.alvonia.ppcomp;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the pinpad library asks the checkout to show while a command runs: clear the display, show
 * two lines of text, and start and show a menu (the option chosen is returned).
 */
public interface IPPCompDSPCallbacks {
	void Clear();

	void Text(long lFlags, String sText1, String sText2);

	int MenuStart(String sTitle, AtomicLong plFlags);

	int MenuShow(long lFlags, List<String> slItem, int iOptSel);
}
