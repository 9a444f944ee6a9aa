/*
 * Adds nothing to PPCompBase; its only constructor hands the Android context to it.
 */
package br.com.alvonia.ppcomp;

import android.content.Context;

/**
 * The PPComp library on the terminal's built-in pinpad, started for the application's context.
 */
public class PPComp extends PPCompBase {

	public PPComp(Context ctx) {
		super(ctx);
	}
}
