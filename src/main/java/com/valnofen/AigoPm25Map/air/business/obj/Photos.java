/*
 * Holds a shop's own photo list. Each PhotoBean is Parcelable, so a list of them can travel in an
 * Intent; ImageDetailsActivity reads such a list from its PHOTO_LIST extra.
 */
package com.valnofen.AigoPm25Map.air.business.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商家本身提供的照片列表
 */
public class Photos {

    private List<PhotoBean> photoList;

    public static class PhotoBean implements Parcelable {
        private String url;
        private String describe;

        public String getUrl() {
            return url;
        }

        public String getDescribe() {
            return describe;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(describe);
        }

        public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
            @Override
            public PhotoBean createFromParcel(Parcel in) {
                // Uses the no-arg constructor and sets the private fields directly, which is
                // allowed because this creator is nested inside PhotoBean.
                PhotoBean bean = new PhotoBean();
                bean.url = in.readString();
                bean.describe = in.readString();
                return bean;
            }

            @Override
            public PhotoBean[] newArray(int size) {
                return new PhotoBean[size];
            }
        };
    }
}
