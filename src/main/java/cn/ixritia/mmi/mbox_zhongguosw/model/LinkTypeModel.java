/*
 * Names a link category parsed from JSON; toString gives the name for display and equals matches
 * on id alone.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkTypeModel {
    public int id;                              // 系统清单号
    public String name;                         // 导航名称

    /**
     * Requires both the id and name keys; either one missing throws JSONException.
     */
    public static LinkTypeModel jsonToObject(JSONObject obj) throws JSONException {
        LinkTypeModel model = new LinkTypeModel();
        model.id = obj.getInt("id");
        model.name = obj.getString("name");

        return model;
    }

    @Override
    public String toString() {
        return name;
    }


    @Override
    public boolean equals(Object o) {
        if (o != null) {
            LinkTypeModel temp = (LinkTypeModel) o;
            if (temp.id == this.id) {
                return true;
            }
        }
        return false;
    }
}
