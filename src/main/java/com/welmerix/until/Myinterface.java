/*
 * A single-method callback carrying a reply string; SellDetailActivity receives PostMethod's
 * response through getresult.
 */
package com.welmerix.until;

public interface Myinterface {
	public void getresult(String string);
}
