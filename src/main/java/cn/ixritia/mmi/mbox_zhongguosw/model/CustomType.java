/*
 * Describes a category of items or albums parsed from JSON. toString yields the type name for
 * display, and equals treats two types with the same id as the same type.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应单品或相册类型的JSON信息对象
 */
public class CustomType {
    public int id;                              // 系统清单号
    public String typeName;                     // 类型名称
    public int moduleId;                        // 所属模块
    public int ifShow;                          // 是否在导航菜单显示
    public int sequence;                        // 排列顺序
    public String createTime;                   // 创建时间

    public CustomType() {
    }

    /**
     * Every key is required; a missing one throws JSONException.
     */
    public static CustomType jsonToObject(JSONObject jsonObject) throws JSONException {
        CustomType type = new CustomType();

        type.id = jsonObject.getInt("id");
        type.typeName = jsonObject.getString("typeName");
        type.moduleId = jsonObject.getInt("moduleId");
        type.ifShow = jsonObject.getInt("ifShow");
        type.sequence = jsonObject.getInt("sequence");
        type.createTime = jsonObject.getString("createTime");

        return type;
    }

    @Override
    public String toString() {
        return typeName;
    }


    /**
     * Only id is compared, so two types with different names but the same id are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            CustomType temp = (CustomType) o;
            if (temp.id == this.id) {
                return true;
            }
        }
        return false;
    }
}
