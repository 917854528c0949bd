/*
 * Holds one picture of an album, its URL and description, read from a JSON object in which the url
 * and description keys must both be present.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应相册的图片信息JSON信息对象
 */
public class ImgSetItem {
    public String url;                          // 图片URL
    public String description;                  // 描述

    public static ImgSetItem jsonToObject(JSONObject jsonObject) throws JSONException {
        ImgSetItem model = new ImgSetItem();

        model.url = jsonObject.getString("url");
        model.description = jsonObject.getString("description");

        return model;
    }
}
