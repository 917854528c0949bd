/*
 * Holds the app's global settings read from a JSON object. jsonToInfo fills fields on an existing
 * instance instead of building a new one. It sets applicationName, guideEnable, guideImages,
 * guideMode, the image fields, startupLogo and voType, and leaves name, rootUrl and metroType as
 * they were.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应系统变量的JSON信息对象
 */
public class ConfigModel {

    public static final String PROP_NAME = "name";
    public static final String PROP_URL = "url";

    public String name;

    public int guideMode;                       //首页模式
    public String startupLogo;               //页眉logo
    public String startupImage;               //启动画面
    public String imageBackground;               //页眉页脚背景
    public String imageTitle;               //页眉文字
    public String imageCustomTitle;               //二级列表自定义模块名称
    public String rootUrl;               //域名
    public String[] guideImages;               //导航背景
    public String applicationName;               //应用名称
    public int metroType;               //METRO界面模式

    /**
     * 是否启用全局导航
     */
    public boolean guideEnable;
    public int voType;

    /**
     * Each key is required. A missing key throws JSONException partway through, and fields read
     * before it are already overwritten.
     */
    public void jsonToInfo(JSONObject jsonObject) throws JSONException {
        this.applicationName = jsonObject.getString("applicationName");
        this.guideEnable = jsonObject.getBoolean("guideEnable");
        JSONArray guideImgs = jsonObject.getJSONArray("guideImages");
        int length = guideImgs.length();
        // An empty guideImages array leaves guideImages as it was (null on a fresh object) instead
        // of setting a zero-length array.
        if (length > 0) {
            this.guideImages = new String[length];
            for (int i = 0; i < length; i++) {
                this.guideImages[i] = guideImgs.getString(i);
            }
        }
        this.guideMode = jsonObject.getInt("guideMode");
        this.imageBackground = jsonObject.getString("imageBackground");
        this.imageCustomTitle = jsonObject.getString("imageCustomTitle");
        this.imageTitle = jsonObject.getString("imageTitle");
        this.startupImage = jsonObject.getString("startupImage");
        this.startupLogo = jsonObject.getString("startupLogo");
        this.voType = jsonObject.getInt("voType");
    }
}
