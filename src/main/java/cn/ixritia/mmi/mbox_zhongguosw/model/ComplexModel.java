/*
 * Parses one home-page navigation entry from JSON and groups entries that share a grouping style.
 * jsonToObject reads the top-level fields, then parses a nested JSON string under content for
 * display settings. isGroug tells whether an entry's styleId belongs to the grouping set. addItem
 * appends another entry with the same styleId to this entry's guoup list until a per-style limit
 * is reached, and returns false when the entry does not fit.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import android.util.Log;

import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应主页面导航JSON信息对象
 */
public class ComplexModel {
    public int id;                              //系统清单号
    public int styleId;                         //样式Id
    public int styleType;                       //样式类型
    public String img;                          //图片路径
    public String title;                        //主标题
    public String summary;                      //副标题
    public String name;                         //应用名称
    public int refType;                         //关联类型
    public int sequence;                        //排列顺序
    public String createTime;                   //创建时间
    public String url;                          //链接地址
    public int typeId;                          //类型Id
    public String typeName;                     //类型名称
    public int refId;                           //关联Id
    public String productVo;                    //关联的商品properties
    public int position;
    public String fontBackground;
    public String fontColor;
    public int fontArrow;
    public int moduleStyle;
    public int shape;
    /**
     * Entries gathered under this one by addItem; null until the first successful add.
     */
    public ArrayList<ComplexModel> guoup;
    public boolean hasLoad = false;

    /**
     * Every top-level key is required: getInt and getString throw JSONException when one is
     * missing.
     */
    public static ComplexModel jsonToObject(JSONObject obj) throws JSONException {
        ComplexModel complex = new ComplexModel();

        complex.id = obj.getInt("id");
        complex.styleId = obj.getInt("styleId");
        complex.styleType = obj.getInt("styleType");
        complex.img = obj.getString("img");
        complex.title = obj.getString("title");
        complex.summary = obj.getString("summary");
        complex.name = obj.getString("name");
        complex.refType = obj.getInt("refType");
        complex.sequence = obj.getInt("sequence");
        complex.createTime = obj.getString("createTime");
        complex.url = obj.getString("url");
        complex.typeId = obj.getInt("typeId");
        complex.typeName = obj.getString("typeName");
        complex.refId = obj.getInt("refId");
        complex.productVo = obj.getString("productVo");

        // content is itself JSON text. It is logged under tag abc, and when not blank it is parsed
        // a second time to read the optional display fields; otherwise those fields keep 0 or
        // null.
        String content = obj.getString("content");
        Log.i("abc", content);
        if (StringUtil.isNotBlank(content)) {
            JSONObject newObj = new JSONObject(content);
            // Each optional field is read only when its key name occurs as a substring of the raw
            // content text. For example, content {"shape":2} sets shape to 2 and leaves position
            // at 0.
            if (content.contains("position")) {
                complex.position = newObj.getInt("position");
            }
            if (content.contains("fontBackground")) {
                complex.fontBackground = newObj.getString("fontBackground");
            }
            if (content.contains("fontColor")) {
                complex.fontColor = newObj.getString("fontColor");
            }
            if (content.contains("fontArrow")) {
                complex.fontArrow = newObj.getInt("fontArrow");
            }
            if (content.contains("moduleStyle")) {
                complex.moduleStyle = newObj.getInt("moduleStyle");
            }
            if (content.contains("shape")) {
                complex.shape = newObj.getInt("shape");
            }
        }

        return complex;
    }

    /**
     * Two entries are equal when their id values match; no other field is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            ComplexModel temp = (ComplexModel) o;
            if (temp.id == this.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for styleId 4, 5, 8, 9, 13, 14, 15 and 16, which is the same set addItem handles; every
     * other style returns false.
     */
    public boolean isGroug() {
        if (styleId == 4 || styleId == 5 || styleId == 8 || styleId == 9 || styleId == 13 || styleId == 15 || styleId == 14 || styleId == 16) {
            return true;
        }
        return false;
    }

    /**
     * Appends temp only when this entry and temp have the same styleId; any other pairing returns
     * false without a change. The limit counts items in guoup, not this entry itself: styles 4 and
     * 9 hold 3, styles 13 and 14 hold 2, styles 5, 15 and 16 hold 1, and style 8 has no limit. For
     * example, a styleId 13 entry accepts two styleId 13 entries, then returns false on the third
     * call, leaving guoup with 2 items.
     */
    public boolean addItem(ComplexModel temp) {
        if (this.styleId == 4 && temp.styleId == 4) {
            if (guoup == null) {
                guoup = new ArrayList<ComplexModel>();
                guoup.add(temp);
                return true;
            } else if (guoup.size() < 3) {
                guoup.add(temp);
                return true;
            } else {
                return false;
            }
        } else if (this.styleId == 5 && temp.styleId == 5) {
            if (guoup == null) {
                guoup = new ArrayList<ComplexModel>();
                guoup.add(temp);
                return true;
            } else if (guoup.size() < 1) {
                guoup.add(temp);
                return true;
            } else {
                return false;
            }
        } else if (this.styleId == 8 && temp.styleId == 8) {
            // Style 8 has no size check, so every styleId 8 entry offered is appended.
            if (guoup == null) {
                guoup = new ArrayList<ComplexModel>();
            }
            guoup.add(temp);
            return true;
        } else if (this.styleId == 9 && temp.styleId == 9) {
            if (guoup == null) {
                guoup = new ArrayList<ComplexModel>();
                guoup.add(temp);
                return true;
            } else if (guoup.size() < 3) {
                guoup.add(temp);
                return true;
            } else {
                return false;
            }
        } else if (this.styleId == 13 && temp.styleId == 13) {
            if (guoup == null) {
                guoup = new ArrayList<ComplexModel>();
                guoup.add(temp);
                return true;
            } else if (guoup.size() < 2) {
                guoup.add(temp);
                return true;
            } else {
                return false;
            }
        }else if (this.styleId == 14 && temp.styleId == 14) {
            if (guoup == null) {
                guoup = new ArrayList<ComplexModel>();
                guoup.add(temp);
                return true;
            } else if (guoup.size() < 2) {
                guoup.add(temp);
                return true;
            } else {
                return false;
            }
        }else if (this.styleId == 15 && temp.styleId == 15) {
            if (guoup == null) {
                guoup = new ArrayList<ComplexModel>();
                guoup.add(temp);
                return true;
            } else if (guoup.size() < 1) {
                guoup.add(temp);
                return true;
            } else {
                return false;
            }
        } else if (this.styleId == 16 && temp.styleId == 16) {
            if (guoup == null) {
                guoup = new ArrayList<ComplexModel>();
                guoup.add(temp);
                return true;
            } else if (guoup.size() < 1) {
                guoup.add(temp);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
