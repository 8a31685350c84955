/*
 * Holds package-private string fields, several named like keys of the push resource content.
 */
package com.torsazo.sanping.phone.msgpush;

public class ResourceData {
	String type;
	String pid;
	String aid;
	String lfid;
	String lfType;
	
	String templateUrl;
	String templateId;
}
