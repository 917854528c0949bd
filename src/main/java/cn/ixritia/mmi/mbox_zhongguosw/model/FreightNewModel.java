/*
 * Reads shipping-fee rules from JSON. The calculation and free-shipping modes come from a nested
 * JSON string, and three money amounts are stored as BigDecimal with two decimal places.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应运费JSON信息对象
 */
public class FreightNewModel {

    //计算方式
    public int addType;
    //免邮方式
    public int freeExpressType;
    //基础运费
    public BigDecimal price;
    //增幅
    public BigDecimal addPrice;
    //免邮金额
    public BigDecimal freeExpress;

    public static FreightNewModel jsonToObject(JSONObject jsonObject) throws JSONException {
        FreightNewModel obj = new FreightNewModel();
        String content = jsonObject.getString("expressType");
        // expressType carries its own JSON text; when it is blank, addType and freeExpressType
        // keep 0.
        if (StringUtil.isNotBlank(content)) {
            JSONObject newObj = new JSONObject(content);
           obj.addType = newObj.getInt("addType");
            obj.freeExpressType = newObj.getInt("freeExpressType");
        }
        String strPrice = jsonObject.getString("price");
        // Blank amounts default to 0.00, and each value is rounded half-up to two places, so
        // "12.345" becomes 12.35 and "5" becomes 5.00. A non-numeric string makes the BigDecimal
        // constructor throw NumberFormatException.
        if (StringUtil.isBlank(strPrice)) strPrice = "0.00";
        BigDecimal priceValue = new BigDecimal(strPrice);
        obj.price = priceValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        strPrice = jsonObject.getString("addPrice");
        if (StringUtil.isBlank(strPrice)) strPrice = "0.00";
        BigDecimal addPriceValue = new BigDecimal(strPrice);
        obj.addPrice = addPriceValue.setScale(2, BigDecimal.ROUND_HALF_UP);

        strPrice = jsonObject.getString("freeExpress");
        if (StringUtil.isBlank(strPrice)) strPrice = "0.00";
        BigDecimal freeExpressValue = new BigDecimal(strPrice);
        obj.freeExpress = freeExpressValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        return obj;
    }
}
