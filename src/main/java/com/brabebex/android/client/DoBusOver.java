/*
 * Shows the layer_bus_card layout and sets up nothing else.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;

public class DoBusOver extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_bus_card);

	}
}
