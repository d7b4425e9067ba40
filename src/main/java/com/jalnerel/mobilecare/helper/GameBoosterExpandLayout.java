/*
 * Shows game items as an icon grid built on FreeRockGridView, which reads its size and icons
 * through getDataSize and getItemBitmep. A tap records a start for the item's package and opens
 * BoosterActivity with that package name. A long press vibrates, shakes the item and asks for
 * confirmation; if confirmed, it sends a GAME_APP_REMOVE system message carrying the package name.
 * The item list passed in is held by reference, so changes the caller makes to it show up here.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BoosterActivity;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockGridView;
import com.jalnerel.mobilecare.engine.GameItem;
import com.jalnerel.mobilecare.engine.GbEngine;
import com.jalnerel.mobilecare.message.SystemMessage;

import java.util.List;

public class GameBoosterExpandLayout extends FreeRockGridView {
    protected List<GameItem> mdatas;
    private Activity mActivity;
    private Vibrator mVibrator;
    private GbEngine mGbEngine;
    /**
     * Loaded once and reused for every long-pressed item.
     */
    final Animation mShakeAnimation;


    public GameBoosterExpandLayout(int rows, int dataStartIndex, List<GameItem> mdatas, GbEngine mGbEngine, Activity mActivity) {
        super(rows, dataStartIndex);
        this.mdatas = mdatas;
        this.mGbEngine = mGbEngine;
        this.mActivity = mActivity;
        mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        mShakeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
        setMarginBottom(mContext.getResources().getDimensionPixelSize(R.dimen.app_margin_bottom));
    }

    @Override
    protected void onItemClick(View v) {
        // Each item view carries a Helper tag with its position; a position outside the current
        // list is ignored.
        Helper helper = (Helper) v.getTag();
        int position = helper.position;
        if (mdatas.size() > position) {
            String packageName = mdatas.get(position).getPackageName();
            // The start count is recorded before the activity is launched.
            mGbEngine.addStartCount(packageName);
            Intent intent = new Intent();
            intent.setClass(mActivity, BoosterActivity.class);
            intent.putExtra(UrlConfig.PKG_NAME, packageName);
            mActivity.startActivity(intent);
            FlurryAgent.logEvent("game speeder click start game speeder");
        }

    }

    @Override
    protected void onLongItemClick(View v) {
        Helper helper = (Helper) v.getTag();
        final int position = helper.position;
        if (mdatas.size() > position) {
            mVibrator.vibrate(100);
            v.startAnimation(mShakeAnimation);

            // The position is captured now but read again when the user confirms, so a list change
            // in between affects which package is sent.
            deleteAppDialog(position);
        }
    }

    private void deleteAppDialog(final int position) {
        FreeRockDialog mFreeRockDialog = new FreeRockDialog(mActivity);
        mFreeRockDialog.setMessage(R.string.gb_delete_content);
        mFreeRockDialog.setPositiveButton(mContext.getString(R.string.clear_privacy), new FreeRockDialog.FreeRockDialogListener() {
            @Override
            public void onClick(Button btn) {
                // The package name is sent under the key "param1"; the handling of the removal
                // message lives outside this file.
                SystemMessage.getInstance().send(SystemMessage.GAME_APP_REMOVE, "param1", mdatas.get(position).getPackageName());
            }
        });
        // A null listener gives the cancel button no action of its own.
        mFreeRockDialog.setNegativeButton(mContext.getString(R.string.cancel), null);
        mFreeRockDialog.show();
    }

    @Override
    protected int getDataSize() {
        return mdatas.size();
    }

    @Override
    protected Bitmap getItemBitmep(int position) {
        return mdatas.get(position).getIcon();
    }


}
