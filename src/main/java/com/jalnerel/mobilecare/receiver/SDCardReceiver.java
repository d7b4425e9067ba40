/*
 * Keeps CategoryStore's storage count in step with the number of volumes from
 * DisplayUtil.getStorageList on media mount, unmount and eject broadcasts.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.data.CategoryStore;
import com.jalnerel.mobilecare.util.DisplayUtil;

import java.util.List;

public class SDCardReceiver extends BroadcastReceiver{

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    CategoryStore categoryStore = CategoryStore.getInstance();
    List<?> list = DisplayUtil.getStorageList();
    if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
      // The changed flag is raised only on mount and only when the count differs; e.g. a stored 1
      // with a list of 2 sets the flag and stores 2.
      if(categoryStore.getStorageCount() != list.size()){
        categoryStore.setStorageChanged(true);
        categoryStore.setStorageCount(list.size());
      }
    }else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
        || action.equals(Intent.ACTION_MEDIA_EJECT)) {
      // Unmount and eject update the count but leave the changed flag as it is.
      categoryStore.setStorageCount(list.size());
    }
  }

}
