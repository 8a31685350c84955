/*
 * Declares a single syncData operation that takes no arguments and returns nothing.
 */
package com.torsazo.ivideo.portal;

public interface IPortal {

    public void syncData();
}
