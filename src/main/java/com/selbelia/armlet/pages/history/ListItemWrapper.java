/*
 * Carries one history entry, as its data id and its row type, between screens inside an Intent,
 * without copying the whole record.
 */
package com.selbelia.armlet.pages.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.selbelia.armlet.pages.history.items.HistoryItemMode;

public class ListItemWrapper implements Parcelable
{
	private String mDataId;
	private HistoryItemMode.ModeType mType;

	public ListItemWrapper(String dataId, HistoryItemMode.ModeType type) 
	{
		mDataId = dataId;
		mType = type;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getDataId()
	{
		return mDataId;
	}

	public HistoryItemMode.ModeType getType()
	{
		return mType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.mDataId);
		// A null type is written as -1, and the enum ordinal stands in for any other type.
		dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
	}

	public static final Parcelable.Creator<ListItemWrapper> CREATOR = new Parcelable.Creator<ListItemWrapper>()
	{
		public ListItemWrapper createFromParcel(Parcel source)
		{
			return new ListItemWrapper(source);
		}

		public ListItemWrapper[] newArray(int size)
		{
			return new ListItemWrapper[size];
		}
	};

	/**
	 * Reads in the same order writeToParcel writes, so the string must come first and the int
	 * second; a -1 turns back into a null type.
	 */
	private ListItemWrapper(Parcel in)
	{
		this.mDataId = in.readString();
		int tmpMType = in.readInt();
		this.mType = tmpMType == -1 ? null : HistoryItemMode.ModeType.values()[tmpMType];
	}
}
