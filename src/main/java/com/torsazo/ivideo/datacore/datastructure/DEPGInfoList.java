/*
 * Builds the programme guide list for one channel, either from the getEPGInfoList response or from
 * a third-party JSON array. The first path tags each programme with the channel ID from the
 * request variables, marks it reminded when the reminder table holds a matching entry, attaches
 * history and playback URL objects, and then fills empty start or end times from neighbouring
 * entries. The second path derives start and end times from a date and each item's start clock
 * time. Both paths clear the shared list first, so getBean returns only the latest result.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanReminds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DEPGInfoList extends BaseDataStructure {

    public static final String REMINDED = "reminded"; //预约过
    public static final String NO_REMIND = "noRemind";//未预约

    public static final String METHOD = "getEPGInfoList";

    /**********************************************************************************
     *                                   请求参数:
     *      字段名             字段类型                     字段描述
     *     channelID           String                   频道ID
     *                         必填
     *     date                String                   日期
     *                         可选                  格式:YYYYMMDD
     |*********************************************************************************|
     *                                   返回参数
     *       epgs                  String    List<BeanEPGInfo>      节目信息列表
     *
     |*********************************************************************************|
     |
     |          BeanEPGInfo
     |          {
     |          　programID		String	节目ID
     |          　programName		String	节目名称
     |          　rank 			String	评分
     |          　programDes		String	节目描述
     |          　onetID 		String	运营商网络ID
     |          　freq			String	频点
     |          　networkID 		String	网络ID
     |          　tsID 			String	传送流ID
     |          　serviceID 		String	服务ID
     |          　startTime		String	开始时间
     |          　endTime		String	结束时间
     |          　remindStatus	String	预约状态              取值:reminded，noRemind
     |          　channelId     String   频道ID
     |          　channelName   String   频道名称
     |          }
     |
     *********************************************************************************/

    private String channelId;
    /**
     * Indices of entries with an empty start or end time; an index appears twice when both are
     * empty. Cleared before and after each parse.
     */
    private ArrayList<Integer> errorData = new ArrayList<Integer>();

    List<BeanEPGInfoList> bean;

    public DEPGInfoList() {
        bean = new ArrayList<BeanEPGInfoList>();
    }

    /**
     * Copies "channelID" from the request variables; when it is missing, the error is logged and
     * the previous channelId, null at first, is kept.
     */
    private void getChannelId() {
        JSONObject o = getVars();
        try {
            channelId = o.getString("channelID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parse(JSONObject jo) throws JSONException {
        getChannelId();

        if (bean != null) {
            bean.clear();
        }
        //读取已预约数据库数据
        DTableRemind dTableRemind = DTableRemind.getInstance();
        Map<String, BeanReminds> reminds = dTableRemind.getHashBean();
        // A missing "epgs" array throws out of parse after the list has already been cleared.
        JSONArray jArray = jo.getJSONArray("epgs");
        errorData.clear();

        for (int i = 0; i < jArray.length(); i++) {
            MyJsonObject jo2 = MyJsonObject.getMyJSONObject(jArray
                    .getJSONObject(i));
                BeanEPGInfoList listEPGInfo = new BeanEPGInfoList();
                listEPGInfo.setChannelId(channelId);
                listEPGInfo.setProgramID(jo2.getString("programID"));
                listEPGInfo.setProgramName(jo2.getString("programName"));
                listEPGInfo.setRank(jo2.getString("rank"));
                listEPGInfo.setProgramDes(jo2.getString("programDes"));
                listEPGInfo.setOnetID(jo2.getString("onetID"));
                listEPGInfo.setFreq(jo2.getString("freq"));
                listEPGInfo.setNetworkID(jo2.getString("networkID"));
                listEPGInfo.setTsID(jo2.getString("tsID"));
                listEPGInfo.setServiceID(jo2.getString("serviceID"));
                listEPGInfo.setStartTime(jo2.getString("startTime"));
                listEPGInfo.setEndTime(jo2.getString("endTime"));
                // The lookup key is channelId followed directly by programID, e.g. "12" and "345"
                // give "12345".
                if (reminds.containsKey(listEPGInfo.getChannelId() + listEPGInfo.getProgramID())) {
                    listEPGInfo.setRemindStatus(REMINDED);
                } else {
                    listEPGInfo.setRemindStatus(NO_REMIND);
                }
                
                if (!jo2.isNull("historyUrl")) {
                	listEPGInfo.setHistoryUrl(new DPrivateUrl(this, jo2.getJSONArray("historyUrl"), 2));
                }
                
                // The playback URL prefers "historyUrlQueue" when it is a real array and falls
                // back to "historyUrl" otherwise; the history URL uses only "historyUrl".
                if (!jo2.isNull("historyUrlQueue") && jo2.optJSONArray("historyUrlQueue") != null) {
                	listEPGInfo.setPlaybackUrl(new DPrivatePlaybackUrl(this, jo2.optJSONArray("historyUrlQueue"), 2));
                } else if (!jo2.isNull("historyUrl")) {
                	listEPGInfo.setPlaybackUrl(new DPrivatePlaybackUrl(this, jo2.optJSONArray("historyUrl"), 2));
                }
                listEPGInfo.setChannelName(jo2.getString("channelName"));
                // Records entries whose times are empty, so the second pass can repair them once
                // every neighbour is in the list.
                if ("".equals(listEPGInfo.getStartTime()))
                    errorData.add(i);
                if ("".equals(listEPGInfo.getEndTime()))
                    errorData.add(i);
                bean.add(listEPGInfo);
		}
		
		// Repairs run in index order, so an entry already repaired can supply times to a later
		// one.
		for (int i = 0; i < errorData.size(); i++) {
            int index = errorData.get(i);
            if (bean.get(index) != null) {
                BeanEPGInfoList listEPGInfo = bean.get(index);
                if ("".equals(listEPGInfo.getStartTime())) {
                    // An empty start takes the previous entry's end time; the first entry instead
                    // takes the day part of its own end time plus "000000", e.g. an end of
                    // "YYYYMMDD083000" gives a start of "YYYYMMDD000000".
                    if (index > 0)
                        listEPGInfo.setStartTime(bean.get(index - 1)
                                .getEndTime());
                    else if (!"".equals(listEPGInfo.getEndTime()))
                        listEPGInfo.setStartTime(listEPGInfo.getEndTime()
                                .substring(0, 8) + "000000");
                }
                if ("".equals(listEPGInfo.getEndTime())) {
                    // An empty end takes the next entry's start time; the last entry instead
                    // closes at "235959" on its start's day. If the next entry's start is itself
                    // still empty, this end stays empty.
                    if (index < bean.size() - 1)
                        listEPGInfo.setEndTime(bean.get(index + 1)
                                .getStartTime());
                    else if (!"".equals(listEPGInfo.getStartTime()))
                        listEPGInfo.setEndTime(listEPGInfo.getStartTime()
                                .substring(0, 8) + "235959");

                }

            }

        }
        errorData.clear();
    }

    /**
     * 解析第三方服务器数据
     */
    @Override
    public void parse(String json, String channelId) throws JSONException {
        if (bean != null) {
            bean.clear();
        }
        JSONArray jArray = new JSONArray(json);
        // Everything after "date=" in the second argument becomes the day prefix of every time
        // built below.
        String date = channelId.substring(channelId.indexOf("date=") + "date=".length());
        for (int i = 0; i < jArray.length(); i++) {
            BeanEPGInfoList listEPGInfo = new BeanEPGInfoList();
            JSONObject jo2 = MyJsonObject.getMyJSONObject(jArray
                    .getJSONObject(i));
            // Start is the date, then the item's "stime" without colons, then "00": "08:30"
            // becomes the date followed by "083000".
            listEPGInfo.setStartTime(date + jo2.getString("stime").replaceAll(":", "") + "00");
            // End is the next item's start built the same way; the last item ends at "235959" on
            // the same date. Channel ID, remind status and URLs are left unset on this path.
            listEPGInfo.setEndTime(i + 1 < jArray.length()
                    ? date + MyJsonObject.getMyJSONObject(jArray.getJSONObject(i + 1))
                            .getString("stime").replaceAll(":", "") + "00"
                    : date + "235959");
            listEPGInfo.setProgramName(jo2.getString("ptitle"));
            bean.add(listEPGInfo);
        }
    }

    /**
     * Returns the live list, which the next parse clears and refills.
     */
    public List<BeanEPGInfoList> getBean() {
        return bean;
    }
}
