/*
 * Serializes only the entries added through addParam, skipping every field the parent toJson
 * merges in.
 */
package com.zaltedor.opensdk.bean;

import org.json.JSONObject;

/**
 * 上报角色数据实体
 *
 */
public class RoleDataRequestBean extends RequestBean {

    @Override
    public String toJson() {

        JSONObject jsonObject = new JSONObject(paramMaps);
        return jsonObject.toString();
    }

}
