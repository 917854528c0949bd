/*
 * Turns one JSON object of company contact details into an About object with public fields.
 * toAboutModel copies each scalar field by key. It then gathers the non-blank values of the keys
 * logo1 through logo6, in that order, into the logos array. Every key is read with getInt or
 * getString, so a missing key throws JSONException rather than leaving the field at its default.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应查询的JSON信息对象
 */
public class About {
    public int id;                      //系统清单号
    public int siteId;                  //所属站点清单号
    public String companyName;          //公司名称
    public String telphone;             //联系电话
    public String companyAddress;       //联系地址
    public String email;                //联系邮箱
    public String mobile;               //移动电话
    public String description;          //公司介绍
    public String wapurl;               //WAPURL
    public String weburl;               //WEBURL
    public String lat;
    public String lng;
    public String weibo;
    // logos
    public String[] logos;

    public static About toAboutModel(JSONObject obj) throws JSONException {
        About model = new About();
        model.id = obj.getInt("id");
        model.siteId = obj.getInt("siteId");
        model.companyName = obj.getString("companyName");
        model.telphone = obj.getString("telphone");
        model.companyAddress = obj.getString("companyAddress");
        model.email = obj.getString("email");
        model.mobile = obj.getString("mobile");
        model.description = obj.getString("description");
        model.wapurl = obj.getString("wapurl");
        model.weburl = obj.getString("weburl");
        model.lat = obj.getString("lat");
        model.lng = obj.getString("lng");
        model.weibo = obj.getString("weibo");
        List<String> tempLogo = new ArrayList<String>();
        // i runs from 1 to 6, so keys logo1 to logo6 are read. For example, with logo1 = a.png,
        // logo2 blank and logo3 = b.png, the list becomes [a.png, b.png] and the gap is dropped.
        for (int i = 1; i < 7; i++) {
            String name = "logo" + i;
            String logo = obj.getString(name);
            if (StringUtil.isNotBlank(logo)) {
                tempLogo.add(logo);
            }
        }
        // logos stays null, not an empty array, when all six values are blank, so readers must
        // check for null.
        if (tempLogo.size() > 0) {
            model.logos = new String[tempLogo.size()];
            tempLogo.toArray(model.logos);
        }
        return model;
    }
}
