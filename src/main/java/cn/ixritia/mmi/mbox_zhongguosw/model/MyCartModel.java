/*
 * Parses the shopping cart reply from JSON into a total count, a total price and a list of cart
 * lines. toMyCartModel handles the outer object and calls CartItem.toCartItem once per element of
 * shoppingCarts, in array order. Both classes implement Serializable, so a whole cart can be
 * passed as one serialized value; every field type used is itself serializable.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应购物车相关JSON的信息对象
 */
public class MyCartModel implements Serializable {
    public int total;                           //商品数量
    public BigDecimal price;                    //总价
    public ArrayList<CartItem> shoppingCarts;   //购物车子项

    public static MyCartModel toMyCartModel(JSONObject obj) throws JSONException {
        MyCartModel model = new MyCartModel();

        model.total = obj.getInt("total");
        String strPrice = obj.getString("price");
        if (StringUtil.isBlank(strPrice)) strPrice = "0.00";
        BigDecimal priceValue = new BigDecimal(strPrice);
        // A blank price defaults to 0.00, and the value is rounded half-up to two places, so
        // "19.995" becomes 20.00.
        model.price = priceValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        JSONArray items = obj.getJSONArray("shoppingCarts");
        if (items != null) {
            model.shoppingCarts = new ArrayList<CartItem>();
            // An empty shoppingCarts array yields an empty list, not null.
            for (int i = 0; i < items.length(); i++) {
                model.shoppingCarts.add(CartItem.toCartItem(items.getJSONObject(i)));
            }
        }
        return model;
    }

    /**
     * A static nested class, so it serializes without a reference to an outer cart. toCartItem
     * applies the same blank-to-0.00 and half-up two-place rule to productPrice as the cart total.
     */
    public static class CartItem implements Serializable {
        public int id;                      // 系统清单号
        public int userId;                  // 用户清单号
        public String productId;            // 商品主键
        public int count;
        public String property;             // 商品属性
        public int type;                    // 商品类型
        public BigDecimal productPrice;     // 商品单价
        public String img;                  // 图片
        public String name;                 //商品名称

        public static CartItem toCartItem(JSONObject obj) throws JSONException {
            CartItem item = new CartItem();
            item.id = obj.getInt("id");
            item.userId = obj.getInt("userId");
            item.productId = obj.getString("productId");
            item.count = obj.getInt("count");
            item.property = obj.getString("property");
            item.type = obj.getInt("type");
            String strPrice = obj.getString("productPrice");
            if (StringUtil.isBlank(strPrice)) strPrice = "0.00";
            BigDecimal priceValue = new BigDecimal(strPrice);
            item.productPrice = priceValue.setScale(2, BigDecimal.ROUND_HALF_UP);
            item.img = obj.getString("img");
            item.name = obj.getString("name");
            return item;
        }
    }
}
