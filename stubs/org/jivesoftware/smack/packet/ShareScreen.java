/*
 * Not part of smack 3.2.1: the app's own IQ for pulling and sharing what is playing between two of
 * its devices, written from its callers. The payload is a Base64 string (an encoded command or the
 * play info) carried as the text of <sharescreen xmlns="urn:sharescreen">. Provider parses incoming
 * ones; register it with
 * ProviderManager.getInstance().addIQProvider(ShareScreen.ELEMENT, ShareScreen.NAMESPACE, new ShareScreen.Provider()).
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class ShareScreen extends IQ {

	public static final String ELEMENT = "sharescreen";
	public static final String NAMESPACE = "urn:sharescreen";

	private String mBase64String;

	public void setBase64String(String base64String) {
		mBase64String = base64String;
	}

	public String getBase64String() {
		return mBase64String;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder xml = new StringBuilder();
		xml.append('<').append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append('"');
		if (mBase64String == null) {
			return xml.append("/>").toString();
		}
		xml.append('>').append(StringUtils.escapeForXML(mBase64String));
		return xml.append("</").append(ELEMENT).append('>').toString();
	}

	/** Reads the payload; smack sets type, id, from and to afterwards. */
	public static class Provider implements IQProvider {

		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			StringBuilder text = new StringBuilder();
			int depth = 1;
			while (depth > 0) {
				switch (parser.next()) {
				case XmlPullParser.START_TAG:
					depth++;
					break;
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.TEXT:
					text.append(parser.getText());
					break;
				}
			}
			ShareScreen iq = new ShareScreen();
			iq.setBase64String(text.toString());
			return iq;
		}
	}
}
