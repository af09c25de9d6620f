/*
 * Holds the sticker groups of sticker.json. Each group has a name and a list of DataListBean
 * entries, each holding one relative image url. Groups and entries are Parcelable, so a group can
 * be passed whole with its entries.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.params.BaseParams;

import java.util.ArrayList;
import java.util.List;

/** The sticker groups of sticker.json; every image url is relative to the content server. */
public class ResourceBean {

    private List<GroupBean> groupList;

    public List<GroupBean> getGroupList() {
        // Never null; a missing list yields a fresh empty list that is not stored.
        return groupList == null ? new ArrayList<GroupBean>() : groupList;
    }

    public static class GroupBean implements Parcelable {

        private String group_name;
        private List<DataListBean> dataList;

        protected GroupBean(Parcel in) {
            group_name = in.readString();
            // Paired with writeTypedList below. A list written as null comes back null, and
            // getDataList then turns it into an empty list.
            dataList = in.createTypedArrayList(DataListBean.CREATOR);
        }

        public String getGroup_name() {
            return group_name;
        }

        public List<DataListBean> getDataList() {
            // Never null, which lets DialogResourceDownload call isEmpty on it directly.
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

        public static final Creator<GroupBean> CREATOR = BaseParams.creator(GroupBean::new, GroupBean[]::new);

        public static class DataListBean implements Parcelable {

            private String url;

            protected DataListBean(Parcel in) {
                url = in.readString();
            }

            public String getUrl() {
                // Relative to the content server; DialogResourceDownload adds the base url before
                // display.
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

            public static final Creator<DataListBean> CREATOR = BaseParams.creator(DataListBean::new, DataListBean[]::new);
        }
    }
}
