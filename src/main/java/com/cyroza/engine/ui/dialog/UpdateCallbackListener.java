/*
 * Turns engine update events into changes on the owning dialog. Start reveals the progress bar and
 * restores the cancel button, while progress and end events are posted as integer messages to the
 * dialog's handler.
 */
package com.cyroza.engine.ui.dialog;

import android.view.View;

import com.cyroza.engine.AVLUpdateCallback;

class UpdateCallbackListener implements AVLUpdateCallback
{

   /**
    * 升级结束回调接口
    */
   @Override
   public void UpdateEnd(int state) {
       System.out.println("UpdateEnd=" + state);
       // The external completion callback, if one is set, hears the raw state before the dialog
       // reacts.
       if (dialog.updateCompleteCallback != null) {
    	   dialog.updateCompleteCallback.UpdateComplete(state);
       }
       // Any positive end state becomes code 100 (success), zero becomes -1 and any negative state
       // becomes -2; for example, UpdateEnd(3) sends 100.
       if(state > 0) {
           dialog.handler.sendEmptyMessage(100);
       }else if(state == 0) {
           dialog.handler.sendEmptyMessage(-1);
       }else {
           dialog.handler.sendEmptyMessage(-2);
       }
   }

   /**
    * 升级进度回调接口
    */
   @Override
   public void UpdateProgress(int progress) {
       dialog.handler.sendEmptyMessage(progress);
   }


   /**
    * 升级逻辑开始执行
    */
   @Override
   public void UpdateStart() {
       dialog.progressBar.setVisibility(View.VISIBLE);
       dialog.showCancelState();
   }

   final UpdateDialog dialog;


    UpdateCallbackListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }
}
