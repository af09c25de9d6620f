package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The sticker groups of sticker.json; every image url is relative to the content server. */
public class ResourceBean {

    private List<GroupBean> groupList;

    public List<GroupBean> getGroupList() {
        return groupList == null ? new ArrayList<GroupBean>() : groupList;
    }

    public static class GroupBean implements Parcelable {

        private String group_name;
        private List<DataListBean> dataList;

        protected GroupBean(Parcel in) {
            group_name = in.readString();
            dataList = in.createTypedArrayList(DataListBean.CREATOR);
        }

        public String getGroup_name() {
            return group_name;
        }

        public List<DataListBean> getDataList() {
            return dataList == null ? new ArrayList<DataListBean>() : dataList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(group_name);
            dest.writeTypedList(dataList);
        }

        public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
            @Override
            public GroupBean createFromParcel(Parcel source) {
                return new GroupBean(source);
            }

            @Override
            public GroupBean[] newArray(int size) {
                return new GroupBean[size];
            }
        };

        public static class DataListBean implements Parcelable {

            private String url;

            protected DataListBean(Parcel in) {
                url = in.readString();
            }

            public String getUrl() {
                return url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }

            public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
                @Override
                public DataListBean createFromParcel(Parcel source) {
                    return new DataListBean(source);
                }

                @Override
                public DataListBean[] newArray(int size) {
                    return new DataListBean[size];
                }
            };
        }
    }
}
