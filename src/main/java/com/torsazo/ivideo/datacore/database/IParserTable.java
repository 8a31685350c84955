/*
 * Declares three handlers, each taking one JSONObject, for update, delete and queue parsing.
 */
package com.torsazo.ivideo.datacore.database;

import org.json.JSONObject;

public interface IParserTable {
	void parserUpdate(JSONObject jsonobject);

	void parserDelete(JSONObject jsonobject);

	void parserQueue(JSONObject jsonobject);
}
