package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.ratings.RatingsService;
import com.valrezo.ratings.RatingsServiceStub;

class JrtRepeatQueryCall extends
		RepeatQueryConnection
{
	final RatingsHandlerRetrieverService ratingsService;
	JrtRepeatQueryCall(RatingsHandlerRetrieverService service,Context context)
	{
		super(context);
		ratingsService=service;
	}
	@Override
	public int queryRepeatMode(IBinder binder) throws RemoteException
	{

		RatingsService rs = RatingsServiceStub
				.asInterface(binder);
		// A binder that gives no interface counts as repeat mode 0 and is not treated as an error.
		if (rs == null)
			return 0;
		else
			return rs.getRating();
	}

}
