/*
 * Receives the finished transaction, whether it succeeded or failed.
 */
package com.brideria.app.net;

public interface OnResponseListener {

	public void onResponse(BaseTransaction transaction);
}
