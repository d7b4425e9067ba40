/*
 * Shows the game booster guide screen without a title bar; its start button opens
 * GameBoosterActivity and closes the guide.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jalnerel.mobilecare.R;

/**
 * 游戏加速提示页
 */
public class GameBoosterGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_booster_guide);

		Button startBtn = findViewById(R.id.gb_guide_btn);
		startBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(GameBoosterGuideActivity.this,
						GameBoosterActivity.class);
				startActivity(intent);
				// Closing the guide here means Back from the booster screen does not return to it.
				finish();
			}
		});

	}

}
