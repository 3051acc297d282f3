/*
 * An Intent with its own Parcelable CREATOR, so it comes back from a parcel as a StoreIntent. The
 * creator starts from an empty StoreIntent and reads the parcel's action, data and extras into it.
 */
package co.brivalix.vast.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class StoreIntent extends Intent
{
	public static final Parcelable.Creator<StoreIntent> CREATOR = new Parcelable.Creator<StoreIntent>()
	{
		public StoreIntent createFromParcel(Parcel in)
		{
			StoreIntent intent = new StoreIntent(null, null);
			intent.readFromParcel(in);
			return intent;
		}

		public StoreIntent[] newArray(int size) { return new StoreIntent[size]; }
	};

	public StoreIntent(String action, Uri uri)
	{
		super(action, uri);
	}
}
