/*
 * Two callbacks: onOkClick takes an int result, and onCancelClick takes none.
 */
package com.torsazo.ivideo.baseframe.tools;

public interface DialogClickListener {

	public void onOkClick(int result);

	public void onCancelClick();
}
