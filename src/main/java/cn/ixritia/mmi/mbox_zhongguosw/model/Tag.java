/*
 * Holds one tag, read by jsonToObject from the keys id and tagName, and compares tags by their
 * number.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应综合模块标签的JSON信息对象
 */
public class Tag {
    public int id;                              // 标签号
    public String tagName;                      // 标签名称

    public Tag() {
    }

    public static Tag jsonToObject(JSONObject obj) throws JSONException {
        Tag tag = new Tag();

        // A missing id or tagName key throws JSONException out of jsonToObject.
        tag.id = obj.getInt("id");
        tag.tagName = obj.getString("tagName");

        return tag;
    }

    /**
     * Equality uses id alone.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            Tag temp = (Tag) o;
            if (temp.id == this.id) {
                return true;
            }
        }
        return false;
    }
}
