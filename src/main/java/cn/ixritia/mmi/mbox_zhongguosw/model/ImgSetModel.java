/*
 * Represents an album with an id, name, cover image and description. jsonToObject parses it from
 * JSON, and it is passed between Android components as a Parcelable.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应相册的JSON信息对象
 */
public class ImgSetModel implements Parcelable {

    public int id;                              // 系统清单号
    public String name;                         // 相册名称
    public String surface;                      // 封面图片
    public String description;                  // 描述

    public static ImgSetModel jsonToObject(JSONObject jsonObject) throws JSONException {
        ImgSetModel model = new ImgSetModel();

        model.id = jsonObject.getInt("id");
        model.name = jsonObject.getString("name");
        model.surface = jsonObject.getString("surface");
        model.description = jsonObject.getString("description");

        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order id, name, surface, description; createFromParcel reads in the same
        // order, so both must change together.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(surface);
        dest.writeString(description);
    }

    /**
     * newArray lets Android build typed arrays when a list of albums is unparceled.
     */
    public static final Parcelable.Creator<ImgSetModel> CREATOR = new Parcelable.Creator<ImgSetModel>() {
        @Override
        public ImgSetModel createFromParcel(Parcel source) {
            ImgSetModel info = new ImgSetModel();
            info.id = source.readInt();
            info.name = source.readString();
            info.surface = source.readString();
            info.description = source.readString();

            return info;
        }

        @Override
        public ImgSetModel[] newArray(int size) {
            return new ImgSetModel[size];
        }
    };
}
