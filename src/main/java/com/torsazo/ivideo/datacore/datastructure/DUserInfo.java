/*
 * Parses a user-info reply into one BeanUserInfo kept for the life of the instance, with required
 * account fields and optional profile fields.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DUserInfo extends BaseDataStructure {

    public static final String METHOD = "userInfo";


    private BeanUserInfo bean;


    public DUserInfo() {
        bean = new BeanUserInfo();
    }


    public BeanUserInfo getBean() {
        return bean;
    }
    
    @Override
    public void parse(JSONObject mJsonObject) throws JSONException {  
        // The first six keys are required: a missing one makes getString throw JSONException out
        // of parse.
        final JSONObject mDetailObj = MyJsonObject.getMyJSONObject(mJsonObject);
            bean.setUser(mDetailObj.getString("user"));
            bean.setPhoneNumber(mDetailObj.getString("phoneNumber"));
            bean.setEmail(mDetailObj.getString("email"));
            bean.setCardNumber(mDetailObj.getString("cardNumber"));
            bean.setCreateTime(mDetailObj.getString("createTime"));
            bean.setLastLogin(mDetailObj.getString("lastLogin"));
            // The profile keys are optional: any exception is swallowed and skips the remaining
            // setters, so if "sex" is absent the nickname is updated while sex, birthday,
            // signature, photo and customer number keep their previous values.
            try {
                
                bean.setNickname(mDetailObj.getString("nickname"));
                bean.setSex(mDetailObj.getString("sex"));
                bean.setBirtaday(mDetailObj.getString("birthday"));
                bean.setPersonalitySignature(mDetailObj.getString("personalitySignature"));
                bean.setPhotoImg(mDetailObj.getString("photoImg"));
                bean.setCustomerNum(mDetailObj.getString("customerNum"));
            } catch (Exception e) {
            }
        }


}
