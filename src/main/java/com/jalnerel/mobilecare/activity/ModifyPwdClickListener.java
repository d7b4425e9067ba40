package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.R;

class ModifyPwdClickListener implements View.OnClickListener {
    final ModifyPwdActivity activity;

    ModifyPwdClickListener(ModifyPwdActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public void onClick(View view) {
        // The right menu item submits and the left one closes. Other ids are ignored.
        switch (view.getId()) {
            case R.id.tv_menu_right:
                this.activity.submitPasswordChange();
                break;
            case R.id.tv_menu_left:
                this.activity.finish();
                break;
            default:
        }
        return;
    }
}
