package com.jalnerel.mobilecare.engine;

import android.content.Context;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.TaskUtils;

import java.util.List;

/**
 * Repair step that cleans each child package flagged for repair.
 */
public class TaskEnumRepairer extends EmptyEnum {

    public TaskEnumRepairer() {
        name = "task_enum";
    }
    
    @Override
    public boolean isAvailable()  {
        return super.isAvailable();
    }

    @Override
    public boolean accepts(ScanItem item) {
        if (!item.needRepair()) {
            return false;
        }
        
        Context context = AppEnv.getContext();
        
        if (item.getChildCount() > 0) {
            List<ScanItem> childs = item.getChildren();
            
            // Children are handled in list order. Meeting our own package returns false at once,
            // so children before it are already cleaned and those after it are not.
            for (ScanItem child : childs) {
                // never clean our own package
                if (context.getPackageName().equals(child.getPackageName())) {
                    return false;
                }
                
                if (child.needRepair()) {
                    TaskUtils.terminateApp(child.getPackageName());
                    
                    Logger.logInfo("task repair: " + child.getPackageName());
                }
            }
        }
        // Also returns true when there are no children.
        return true;
    }

}
