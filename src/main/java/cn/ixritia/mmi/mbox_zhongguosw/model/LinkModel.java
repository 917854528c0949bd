/*
 * Holds one friend link, with its site id, title, image, target URL, order and description, read
 * from JSON by jsonToObject.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应友链的JSON信息对象
 */
public class LinkModel {
    public int id;                              // 主键
    public int siteId;                          // 站点清单号
    public String title;                        // 标题
    public String img;                          // 图片链接
    public String url;                          // 目标链接
    public int sequence;                        // 排列顺序
    public String description;                  // 介绍
    public String createTime;                   // 创建时间

    /**
     * All eight keys must be present. getInt and getString throw JSONException on a missing key,
     * and getInt also throws when a value is not numeric.
     */
    public static LinkModel jsonToObject(JSONObject obj) throws JSONException {
        LinkModel model = new LinkModel();

        model.id = obj.getInt("id");
        model.siteId = obj.getInt("siteId");
        model.title = obj.getString("title");
        model.img = obj.getString("img");
        model.url = obj.getString("url");
        model.sequence = obj.getInt("sequence");
        model.description = obj.getString("description");
        model.createTime = obj.getString("createTime");

        return model;
    }
}
