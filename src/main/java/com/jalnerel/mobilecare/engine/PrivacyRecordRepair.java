/*
 * Repairs privacy record items by dispatching to the clipboard or browser history repair according
 * to the item's child type. accepts and start run the same logic.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

public class PrivacyRecordRepair extends EmptyEnum implements IRepair {

    public PrivacyRecordRepair() {
        name = "privacy_record_enum";
    }

    @Override
    public boolean accepts(ScanItem scanItem) {
        boolean result = false;
        if (!scanItem.needRepair()) {
            return false;
        }
        // The type tested is the parent item's child type, not each child's; the first child
        // needing repair triggers the matching repair and its result is returned. When no child
        // triggers a repair, the item is still accepted.
        if (scanItem.getChildCount() > 0) {
            List<ScanItem> childs = scanItem.getChildren();
            for (ScanItem child : childs) {
                String childType = scanItem.getChildEnumType();
                if (child.needRepair()) {
                    if ("clipboard_history_enum".equals(childType)) {
                        Logger.logInfo("repair clipboard history");
                        return new ClipBoardHistoryRepair().start(scanItem);
                    } else if ("browser_history_enum".equals(childType)) {
                        Logger.logInfo("repair browser history");
                        return new BrowserHistoryRepair().start(scanItem);
                    }
                }
            }
            result = true;
        } else {
            result = true;
        }
        return result;
    }

    // IRepair: the one-key scan repairs the privacy records through the same dispatch.

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public boolean start(ScanItem scanItem) {
        return accepts(scanItem);
    }

    @Override
    public void clean() {
    }

    @Override
    public String getRepairType() {
        return name;
    }
}
