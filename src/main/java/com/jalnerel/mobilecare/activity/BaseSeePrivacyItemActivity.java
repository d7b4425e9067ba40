/*
 * Shows one entry from a list of privacy-locker items and lets the user restore or delete it
 * through yes/no dialogs. onCreate takes the list from the intent or from PrivacyLockerStore's
 * cache and picks the clicked entry by index. It finishes the activity when the list is empty or
 * the index is out of range. Confirmed actions go to listener classes built with this activity.
 * removeCurrentItem drops the entry from the store cache and the list, clamps currentIndex and
 * calls the onItemRemoved hook. While lockState is running, closing is ignored and an SD card
 * removal cancels it.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.PrivacyRestoreCallback;
import com.jalnerel.mobilecare.helper.PrivacyRestoreThread;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;

import java.io.File;
import java.util.List;

public class BaseSeePrivacyItemActivity extends BasePrivacyActivity {

    public static final String INFO_TYPE_KEY = "info_type";

    public static final String CLICK_INFO_INDEX_KEY = "clickinfo_index";
    /**
     * The entry on screen. It is null after removeCurrentItem until something sets a new one, and
     * restoreItem and deleteItem do nothing while it is null.
     */
    protected PrivacyProtectionInfo currentInfo;

    private int infoType;
    protected List<PrivacyProtectionInfo> infoList;
    /**
     * Index into infoList. removeCurrentItem sets it to -1 once the list is empty, which makes
     * onStart finish the activity.
     */
    protected int currentIndex = 0;

    protected LoadingIndicator fileHelper;

    protected Animation slideInAnimation;
    protected Animation slideOutAnimation;
    protected Animation fadeInAnimation;
    protected Animation fadeOutAnimation;

    private LollipopDialog messageDialog;

    protected boolean pendingFlag = false;

    /**
     * Restore runner. While its running flag is set, closeActivity is ignored and onSdCardRemoved
     * cancels it.
     */
    PrivacyRestoreThread lockState;
    PrivacyRestoreCallback changeListener = new PrivacyDecodeCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 when the extra is absent. Only type 1 takes its list from the intent; every other
        // value, -1 included, goes to PrivacyLockerStore's cache.
        infoType = getIntent().getIntExtra(INFO_TYPE_KEY, -1);
        if (infoType == 1) {
            infoList = getIntent().getParcelableArrayListExtra("itemList");
        } else {
            infoList = PrivacyLockerStore.getInstance().getCachedList(infoType);
        }
        
        if (infoList == null || infoList.size() == 0) {
            finish();
            return;
        }
        currentIndex = getIntent().getIntExtra(CLICK_INFO_INDEX_KEY, 0);
        if (currentIndex < 0 || currentIndex >= infoList.size()) {
            finish();
            return;
        }
        currentInfo = infoList.get(currentIndex);
        initLayout(R.layout.activity_privacyprotection_seeselectedphoto);

        fileHelper = new LoadingIndicator(this);

        // The AND keeps only the alpha bits shared with 0x46 and clears all RGB bits, so an opaque
        // colour becomes 0x46000000: black at about 27% opacity (70 of 255).
        contentRoot.setBackgroundColor(getColor2(R.color.black) & 0x46000000);
        View vp_content = findViewById(R.id.vp_seeselectitem_content);
        vp_content.setBackgroundColor(getColor2(R.color.panel_bg) & 0x46000000);
        Button btDecode = findClickable(R.id.decodeButton);
        btDecode.setText(getLocalizedString("privacy_unlock"));
        Button btDelete = findClickable(R.id.deleteButton);
        btDelete.setText(getLocalizedString("privacy_delete"));

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.expand_in_from_top);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.expand_out_from_top);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the onCreate checks because the list and index can change after onCreate; for
        // example, a removal that empties the list leaves currentIndex at -1.
        if (infoList == null || infoList.size() == 0) {
            finish();
            return;
        }
        if (currentIndex < 0 || currentIndex >= infoList.size()) {
            finish();
            return;   //创建界面时候已经把currentInfo赋值 所以onStart的时候比做是否为空了
        }
    }

    @Override
    protected void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.decodeButton:
                restoreItem();
                break;
            case R.id.deleteButton:
                deleteItem();
                break;
        }
    }

    /**
     * A dialog that cannot be cancelled, with a single OK button whose click goes to
     * PrivacyDialogCancelListener.
     */
    private void showMessageDialog(Object msg) {
        LollipopDialog dialog = new LollipopDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(msg);
        dialog.setPositiveButton(getLocalizedString("ok"), new PrivacyDialogCancelListener(this));
        dialog.showDialog();
    }

    /**
     * Asks for confirmation before restoring. Any open messageDialog is dismissed first, so only
     * one is shown. If mDecodeFile is missing on disk, a damaged-file toast appears instead of the
     * dialog. Yes goes to PrivacyDecryptClickListener; No has no listener attached.
     */
    protected void restoreItem() {
        if (currentInfo == null || currentInfo.mDecodeFile == null) {
            return;
        }

        if (null != messageDialog && messageDialog.isDialogShowing()) {
            messageDialog.dismiss();
        }
        File f = new File(currentInfo.mDecodeFile);
        if (!f.exists()) {
            showToast2(getLocalizedString("privacy_file_damaged"));
            return;
        }

        messageDialog = new LollipopDialog(this);
        messageDialog.setMessage(formatString("restore_privacy_msg", currentInfo.getFileName()));
        messageDialog.setPositiveButton(getLocalizedString("yes"), new PrivacyDecryptClickListener(this));
        messageDialog.setNegativeButton(getLocalizedString("no"), null);
        messageDialog.showDialog();
    }

    @Override
    protected void onSdCardRemoved() {
        // A running runner is cancelled before the base class handles the removal.
        if (lockState != null && lockState.running) {
            lockState.cancel();
        }

        super.onSdCardRemoved();
    }

    @Override
    protected void closeActivity() {
        // Closing is skipped while the runner is busy.
        if (lockState == null || !lockState.running) {
            super.closeActivity();
        }
    }

    /**
     * Same dialog flow as restoreItem, but without the file-existence check; Yes goes to
     * PrivacyEncryptClickListener.
     */
    protected void deleteItem() {
        if (currentInfo == null || currentInfo.mDecodeFile == null) {
            return;
        }
        if (null != messageDialog && messageDialog.isDialogShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = new LollipopDialog(this);
        messageDialog.setMessage(formatString("delete_privacy_msg", currentInfo.getFileName()));
        messageDialog.setPositiveButton(getLocalizedString("yes"), new PrivacyEncryptClickListener(this));
        messageDialog.setNegativeButton(getLocalizedString("no"), null);
        messageDialog.showDialog();
    }

    protected void showToast2(String info) {
        // No toast is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        CustomToast toast = new CustomToast(BaseSeePrivacyItemActivity.this);
        toast.setMessage(info);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Removes currentInfo from the store cache and from infoList, then clamps the index. With 3
     * entries and index 2, removal leaves 2 entries and index 1. With index 0 the index stays 0
     * and now points at the former second entry. currentInfo is left null for onItemRemoved to
     * replace.
     */
    protected void removeCurrentItem() {
        PrivacyLockerStore.getInstance().removeCachedInfo(currentInfo);
        infoList.remove(currentInfo);
        currentInfo = null;
        if (infoList.size() == 0) {
            currentIndex = -1;
        } else if (currentIndex >= infoList.size()) {
            currentIndex = infoList.size() - 1;
        } else if (currentIndex < 0) {
            currentIndex = 0;
        }
        onItemRemoved();
    }

    /**
     * Hook called after each removal; it is empty here.
     */
    protected void onItemRemoved() {

    }

    /**
     * Finishes the activity whatever the action code.
     */
    protected void onActionFailed(int actionCode) {
        finish();
    }
}
