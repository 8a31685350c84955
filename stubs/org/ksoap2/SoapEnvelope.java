/*
 * Stand-in for the ksoap2 library (org.ksoap2), which is not on any registry the build can reach:
 * a SOAP 1.1 client over java.net.HttpURLConnection with only the members the app calls.
 * SoapEnvelope writes and reads the Envelope and Body elements; the body content itself is
 * written and read by SoapSerializationEnvelope. A Fault in the response becomes bodyIn = SoapFault.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {

	public static final int VER10 = 100;
	public static final int VER11 = 110;
	public static final int VER12 = 120;

	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	/** The parsed first element of the response Body (null for an empty Body), or a SoapFault. */
	public Object bodyIn;
	/** The request body. */
	public Object bodyOut;
	/** Written as the encodingStyle attribute of Body when set. */
	public String encodingStyle;

	public final int version;
	/** Envelope, schema-instance and schema namespaces of this version. */
	public final String env;
	public final String xsi;
	public final String xsd;

	public SoapEnvelope(int version) {
		this.version = version;
		this.env = version == VER12 ? "http://www.w3.org/2003/05/soap-envelope"
				: "http://schemas.xmlsoap.org/soap/envelope/";
		this.xsi = version == VER10 ? "http://www.w3.org/1999/XMLSchema-instance"
				: "http://www.w3.org/2001/XMLSchema-instance";
		this.xsd = version == VER10 ? "http://www.w3.org/1999/XMLSchema"
				: "http://www.w3.org/2001/XMLSchema";
	}

	/** Writes the whole request envelope. */
	public void write(StringBuilder out) {
		out.append("<v:Envelope xmlns:i=\"").append(xsi).append("\" xmlns:d=\"").append(xsd)
				.append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(env).append("\">");
		out.append("<v:Header /><v:Body");
		if (encodingStyle != null) {
			out.append(" v:encodingStyle=\"").append(escape(encodingStyle)).append('"');
		}
		out.append('>');
		writeBody(out);
		out.append("</v:Body></v:Envelope>");
	}

	/** Reads a response envelope from a namespace-aware parser placed before the document. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, env, "Envelope");
		parser.nextTag();
		if (env.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
			readText(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, env, "Body");
		bodyIn = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			if (env.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
				bodyIn = readFault(parser);
			} else {
				bodyIn = parseBody(parser);
			}
		}
	}

	protected abstract void writeBody(StringBuilder out);

	/** Reads the element the parser is on (the first child of Body) up to its end tag. */
	protected abstract Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

	/** SOAP 1.1 fault: faultcode and faultstring children. */
	private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String code = null;
		String string = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			String text = readText(parser);
			if ("faultcode".equals(name)) {
				code = text;
			} else if ("faultstring".equals(name)) {
				string = text;
			}
		}
		return new SoapFault(code, string);
	}

	/** All text inside the current element, nested elements included; ends on its end tag. */
	protected static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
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
			case XmlPullParser.END_DOCUMENT:
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
		return text.toString();
	}

	protected static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
