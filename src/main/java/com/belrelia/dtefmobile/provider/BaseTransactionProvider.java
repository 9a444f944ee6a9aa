/*
 * Base for transaction providers that keeps the CDTEFMobile given at construction and exposes it
 * to subclasses through getCdtefMobile.
 */
package com.belrelia.dtefmobile.provider;

import com.belrelia.dtefmobile.CDTEFMobile;

public abstract class BaseTransactionProvider <Result>
		implements TransactionProvider<Result> {

	private CDTEFMobile cdtefMobile;

	public BaseTransactionProvider(CDTEFMobile cdtefMobile) {
		this.cdtefMobile = cdtefMobile;
	}


	protected CDTEFMobile getCdtefMobile() {
		return this.cdtefMobile;
	}

}
