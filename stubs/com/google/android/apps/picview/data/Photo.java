/*
 * Stand-in for Google's PicView sample (com.google.android.apps.picview), which no registry serves:
 * only the members PhotoViewer and the photo list call.
 */
package com.google.android.apps.picview.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo: its name, its thumbnail's URL and its full image's URL.
 */
public class Photo implements Parcelable {

	private String name;
	private String thumbnailUrl;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(thumbnailUrl);
		dest.writeString(imageUrl);
	}

	public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
		@Override
		public Photo createFromParcel(Parcel source) {
			Photo photo = new Photo();
			photo.name = source.readString();
			photo.thumbnailUrl = source.readString();
			photo.imageUrl = source.readString();
			return photo;
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};
}
