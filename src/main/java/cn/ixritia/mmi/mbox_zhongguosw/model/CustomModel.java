/*
 * Represents one item or album entry parsed from JSON and passed between Android components as a
 * Parcelable. jsonToObject reads each field and Base64-decodes the description. writeToParcel and
 * CREATOR then carry the already decoded text, so decoding happens once, at parse time.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应单品和相册数据的JSON信息对象
 */
public class CustomModel implements Parcelable {
    public int id;                              // 系统清单号
    public int siteId;                          // 所属站点清单号
    public String title;                        // 主标题
    public String img;                          // 图片路径
    public String description;                  // 介绍
    public String summary;                      // 副标题
    public int sequence;                        // 排列顺序
    public String createTime;                   // 创建时间

    public static CustomModel jsonToObject(JSONObject jsonObject) throws JSONException {
        CustomModel model = new CustomModel();

        model.id = jsonObject.getInt("id");
        model.siteId = jsonObject.getInt("siteId");
        model.title = jsonObject.getString("title");
        model.img = jsonObject.getString("img");
        model.description = jsonObject.getString("description");
        // Blank descriptions are kept as received. Others are Base64-decoded with the default
        // flags and turned into a String with the platform default charset, which is UTF-8 on
        // Android.
        if (StringUtil.isNotBlank(model.description)) {
            byte[] bytes = Base64.decode(model.description, Base64.DEFAULT);
            model.description = new String(bytes);
        }
        model.sequence = jsonObject.getInt("sequence");
        model.createTime = jsonObject.getString("createTime");
        model.summary = jsonObject.getString("summary");

        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the contract with createFromParcel: reads must follow the same
        // sequence of ints and strings, so a new field must be added at the same position in both.
        dest.writeInt(id);
        dest.writeInt(siteId);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(description);
        dest.writeString(summary);
        dest.writeInt(sequence);
        dest.writeString(createTime);
    }

    /**
     * Rebuilds a model in the order writeToParcel wrote it; newArray lets Android create typed
     * arrays of this class.
     */
    public static final Parcelable.Creator<CustomModel> CREATOR = new Parcelable.Creator<CustomModel>() {
        @Override
        public CustomModel createFromParcel(Parcel source) {
            CustomModel model = new CustomModel();
            model.id = source.readInt();
            model.siteId = source.readInt();
            model.title = source.readString();
            model.img = source.readString();
            model.description = source.readString();
            model.summary = source.readString();
            model.sequence = source.readInt();
            model.createTime = source.readString();
            return model;
        }

        @Override
        public CustomModel[] newArray(int size) {
            return new CustomModel[size];
        }
    };
}
