/*
 * Shows the nearbyweb layout as a plain activity, with no further setup.
 */
package com.brabebex.location;

import android.app.Activity;
import android.os.Bundle;

import com.brabebex.android.client.R;

public class NearByWeb extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearbyweb);
	}

}
