/*
 * Stand-in for the media controller (dmc) of the cling Android browser demo: sends a URL to a renderer
 * and starts it playing, through the control point.
 */
package org.fourthline.cling.demo.android.browser.dmc;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;

public class Controller {

	private final ControlPoint controlPoint;

	public Controller(ControlPoint controlPoint) {
		this.controlPoint = controlPoint;
	}

	public void play(Device device, String url) {
		controlPoint.setURIAndPlay(device, url);
	}
}
