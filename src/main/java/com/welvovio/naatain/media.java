/*
 * Activity that only inflates the media_player1 layout and adds no behavior of its own.
 */
package com.welvovio.naatain;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class media extends AppCompatActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_player1);
	
	}

}
