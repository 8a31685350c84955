/*
 * Parses the live voice keyword response into a version string and the keyword object kept as raw
 * JSON text, both read back through the two getters.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播语音关键字，与 DVodVoiceKeyWords 相同的返回格式：{"version":"…","keyWords":{…}}
 */
public class DLiveVoiceKeyWords extends BaseDataStructure {

    public static final String METHOD = "getLiveVoiceKeyWords";
    /**
     * Defaults until the first successful parse: empty text and version "0".
     */
    private String keyWordsStr = "";
    private String version = "0";

    @Override
    public void parse(JSONObject mJsonObject) throws JSONException {
        JSONObject obj = MyJsonObject.getMyJSONObject(mJsonObject);
        // Version is assigned before keyWords is read, so if reading keyWords throws, the new
        // version stays paired with the old keyword text.
        version = obj.getString("version");
        // Keeps the raw JSON text of the keyWords object.
        keyWordsStr = MyJsonObject.getMyJSONObject(obj.getJSONObject("keyWords")).toString();
    }

    public String getKeyWordsStr() {
        return keyWordsStr;
    }

    public String getVersion() {
        return this.version;
    }

}
