/*
 * Names an album category parsed from JSON. toString returns the name for display, and two types
 * count as equal when their ids match.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应相册类型的JSON信息对象
 */
public class ImgSetType {
    public int id;                              // 系统清单号
    public String name;                         // 类型名称

    /**
     * Both the id and name keys are required; a missing one throws JSONException.
     */
    public static ImgSetType jsonToObject(JSONObject obj) throws JSONException {
        ImgSetType type = new ImgSetType();

        type.id = obj.getInt("id");
        type.name = obj.getString("name");

        return type;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null) {
            ImgSetType temp = (ImgSetType) o;
            if (temp.id == this.id) {
                return true;
            }
        }
        return false;
    }
}
