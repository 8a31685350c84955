/*
 * Subclasses build a view for a position given an older view and the parent, and can read
 * connectData, a public list of any element type.
 */
package com.torsazo.sanping.phone.core.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseViewHolderFactory {
	public abstract View getView(int position,View v,ViewGroup parent);
	public List<?> connectData;
	
	
}
