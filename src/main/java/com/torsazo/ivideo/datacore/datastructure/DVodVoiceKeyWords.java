/*
 * Parses the voice keyword reply into a version string, the keyword object's JSON text, a list of
 * keyword values and a map from each value back to its key.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DVodVoiceKeyWords extends BaseDataStructure {

    public static final String METHOD = "getVodVoiceKeyWords";
    private String keyWordsStr = "";
    /**
     * Holds "0" until a parse reads a version.
     */
    private String version = "0";


    public String getKeyWordsStr() {
        return keyWordsStr;
    }


    public void setKeyWordsStr(String keyWordsStr) {
        this.keyWordsStr = keyWordsStr;
    }


    public DVodVoiceKeyWords() {

    }

    private Map<String, String> bean = new HashMap<String, String>();
    private List<String> keys = new ArrayList<String>();


    @Override
    public void parse(JSONObject mJsonObject) throws JSONException {
        // Both keys and bean are cleared before each parse.
        if (keys != null) {
            keys.clear();
        }
        if (bean != null) {
            bean.clear();
        }

        // If "version" or "keyWords" is missing, getString or getJSONObject throws after the
        // clears above, leaving keys and bean empty.
        JSONObject obj = MyJsonObject.getMyJSONObject(mJsonObject);
        version = obj.getString("version");
        obj = MyJsonObject.getMyJSONObject(obj.getJSONObject("keyWords"));
        keyWordsStr=obj.toString();
        for (Iterator<String> iter = obj.keys(); iter.hasNext();) {
            String tmpKey = iter.next();
            keys.add(obj.getString(tmpKey));
            // The map is inverted: {"k1":"play"} adds "play" to keys and maps "play" to "k1"; two
            // keys sharing a value put it in keys twice but leave only the later key in the map.
            bean.put(obj.getString(tmpKey), tmpKey);
        }

    }

    public String getVersion() {

        return this.version;
    }

    public Map<String, String> getBean() {
        return bean;
    }

    public List<String> getKeys() {
        return keys;
    }

}
