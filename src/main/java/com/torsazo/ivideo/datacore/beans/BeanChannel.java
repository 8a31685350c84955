package com.torsazo.ivideo.datacore.beans;

/**
 * Channel entry of a VOD search result; the search never fills any.
 */
public class BeanChannel {

}
