/*
 * Keeps a list of checked flags index-aligned with the adapter's items, plus a running checked
 * count and, in single mode, the index of the one checked row. Each mutator (replace, add, remove,
 * toggle, check or uncheck all) saves the old count and position and updates the flags. It then
 * calls the base list operation or a notify. Finally it reports to ChoiceListener only the values
 * that changed. Subclasses implement the four-argument bindItem and receive the checked state to
 * draw.
 */
package com.jalnerel.mobilecare.customview.recyclerview;

import android.content.Context;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Make single choice or multiple choice with this adapter. This adapter has simulated {@link
 * android.widget.ListView#CHOICE_MODE_SINGLE} and {@link android.widget.ListView#CHOICE_MODE_MULTIPLE}  of
 * {@link android.widget.ListView}. You do not call any notifying if checked state is changed, the
 * adapter will update UI automatically.
 *
 * @param <E>
 *         Which data entity used by this adapter.
 * @param <RVH>
 *         Which ViewHolder used by this adapter.
 */
public abstract class ChoiceRecyclerAdapter<E, RVH extends BaseViewHolder> extends
        BaseRecyclerAdapter<E, RVH> {

    private ChoiceListener choiceListener;

    /**
     * One flag per item, same index as items; every mutator changes it before the base call that
     * changes items.
     */
    private final List<Boolean> checkedStates = new ArrayList<>();
    private int checkedCount = 0;

    private ChoiceMode choiceMode = ChoiceMode.CHOICE_MODE_MULTIPLE;
    /**
     * Only updated while in single mode; INVALID_POSITION means no row is checked.
     */
    private int checkedPosition = AdapterView.INVALID_POSITION;

    public ChoiceRecyclerAdapter(Context context) {
        // Starts with no items and no flags; flags are added by addItem, addItemAt or
        // replaceItems.
        super(context);
    }

    public ChoiceRecyclerAdapter(Context context, E[] items) {
        super(context, items);
        // The base constructor copies the array, and this adds one false flag per element.
        initCheckedStates(Arrays.asList(items));
    }

    private void initCheckedStates(List<E> items) {
        if (items != null) {
            checkedStates.clear();

            for (E item : items) {
                checkedStates.add(false);
            }
        }
    }

    public void setChoiceMode(ChoiceMode choiceMode) {
        if (this.choiceMode != choiceMode) {
            this.choiceMode = choiceMode;

            if (this.choiceMode == ChoiceMode.CHOICE_MODE_SINGLE) {
                checkedPosition = AdapterView.INVALID_POSITION;
                // checkedPosition is cleared first, so uncheckAll reports only a count change. For
                // example, going from multiple mode with 3 rows checked fires
                // onCheckedCountChanged(0) but no position callback.
                uncheckAll();
            }
        }
    }

    public ChoiceMode getChoiceMode() {
        return choiceMode;
    }

    public boolean isChecked(int position) {
        // No range check: an index outside the flags throws IndexOutOfBoundsException; isCheckedAt
        // is the guarded form.
        return checkedStates.get(position);
    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    public final void bindItem(RVH holder, int position, E item) {
        boolean checked = isChecked(position);
        // In single mode only the checkedPosition row is drawn checked, even if another row's flag
        // is still set.
        if (choiceMode == ChoiceMode.CHOICE_MODE_SINGLE
                && checkedPosition != position) {
            checked = false;
        }

        bindItem(holder, position, item, checked);
    }

    public abstract void bindItem(RVH holder, int position, E item, boolean checked);

    @Override
    public void replaceItems(List<E> items) {
        replaceItems(items, false);
    }

    public void replaceItems(List<E> items, boolean defaultChecked) {
        checkedStates.clear();
        int originCheckedCount = checkedCount;
        int originCheckedPosition = checkedPosition;
        checkedPosition = AdapterView.INVALID_POSITION;

        if (!isCollectionEmpty(items)) {
            if (choiceMode == ChoiceMode.CHOICE_MODE_SINGLE) {
                // Single mode never pre-checks replaced items, so every flag is false and the
                // count is 0.
                if (defaultChecked) {
                    defaultChecked = false;
                }

                checkedCount = 0;
            } else {
                // Multiple mode, 5 new items with defaultChecked true: count 5, and the listener
                // gets 5 if the old count differed.
                checkedCount = defaultChecked ? items.size() : 0;
            }

            for (int i = 0, size = items.size(); i < size; i++) {
                checkedStates.add(defaultChecked);
            }
        } else {
            checkedCount = 0;
        }

        // Replaces items and calls notifyDataSetChanged, so rows rebind against the new flags.
        super.replaceItems(items);

        if (originCheckedCount != checkedCount) {
            notifyCheckedCountChanged();
        }

        if (originCheckedPosition != checkedPosition) {
            notifySingleChoiceChanged();
        }
    }

    public void addItem(E item, boolean checked) {
        // Appends after the last flag, matching the end of the item list.
        addItemAt(item, checkedStates.size(), checked);
    }

    @Override
    public void addItemAt(E item, int position) {
        this.addItemAt(item, position, false);
    }

    public void addItemAt(E item, int position, boolean checked) {
        position = clampPosition(position);
        int originCheckedCount = checkedCount;
        int originCheckedPosition = checkedPosition;

        if (choiceMode == ChoiceMode.CHOICE_MODE_SINGLE) {
            if (checked) {
                checkedCount = 1;

                // Clears the old checked row before insertion, while its index still refers to
                // that row.
                if (checkedPosition != AdapterView.INVALID_POSITION) {
                    checkedStates.set(checkedPosition, false);
                }
            }
        } else if (checked) {
            checkedCount++;
        }

        checkedStates.add(position, checked);

        if (choiceMode == ChoiceMode.CHOICE_MODE_SINGLE) {
            if (checked) {
                checkedPosition = position;
            } else if (checkedPosition != AdapterView.INVALID_POSITION && checkedPosition >= position) {
                checkedPosition++;
            }
        }

        super.addItemAt(item, position);

        if (originCheckedCount != checkedCount) {
            notifyCheckedCountChanged();
        }

        if (originCheckedPosition != checkedPosition) {
            notifySingleChoiceChanged();
        }
    }

    @Override
    public boolean removeItemAt(int position) {
        int originCheckedCount = checkedCount;
        int originCheckedPosition = checkedPosition;

        if (position != AdapterView.INVALID_POSITION) {
            // remove(int) returns the removed flag, so this branch runs only when the removed row
            // was checked.
            if (checkedStates.remove(position)) {
                if (choiceMode == ChoiceMode.CHOICE_MODE_SINGLE) {
                    checkedPosition = AdapterView.INVALID_POSITION;
                    checkedCount = 0;
                } else {
                    checkedCount--;
                }

                notifyCheckedCountChanged();
            } else if (choiceMode == ChoiceMode.CHOICE_MODE_SINGLE
                    && checkedPosition != AdapterView.INVALID_POSITION
                    && checkedPosition > position) {
                // Removing an unchecked row above the checked one shifts it up, for example
                // checked row 4 with row 1 removed becomes 3.
                checkedPosition--;
            }
        }

        // The base class ignores negative positions, so INVALID_POSITION removes nothing there.
        boolean removed = super.removeItemAt(position);

        if (originCheckedCount != checkedCount) {
            notifyCheckedCountChanged();
        }

        if (originCheckedPosition != checkedPosition) {
            notifySingleChoiceChanged();
        }

        return removed;
    }

    private int clampPosition(final int position) {
        // Bounds use the flag count: for 4 flags, 4 appends, 5 throws and -3 becomes 0.
        if (position > checkedStates.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return (position < 0) ? 0 : position;
    }

    protected void notifyCheckedCountChanged() {
        if (choiceListener != null) {
            choiceListener.onCheckedCountChanged(checkedCount);
        }
    }

    protected void notifySingleChoiceChanged() {
        // Position callbacks are sent only in single mode.
        if (choiceListener != null && choiceMode == ChoiceMode.CHOICE_MODE_SINGLE) {
            choiceListener.onCheckedPositionChanged(checkedPosition);
        }
    }

    /**
     * Checks 0 <= position < item count.
     */
    private boolean isValidPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    public void toggleItem(int position) {
        if (!isValidPosition(position)) {
            return;
        }

        int originCheckedCount = checkedCount;
        int originCheckedPosition = checkedPosition;

        // Flips the flag first, so the branch below reads the new state.
        checkedStates.set(position, !isChecked(position));

        if (isChecked(position)) {

            if (choiceMode == ChoiceMode.CHOICE_MODE_SINGLE) {
                // Single mode: checking row 5 while row 2 is checked clears row 2's flag and keeps
                // the count at 1. Only the position callback fires.
                if (checkedPosition != AdapterView.INVALID_POSITION && checkedPosition != position) {
                    checkedStates.set(checkedPosition, false);
                }
                checkedPosition = position;
                checkedCount = 1;
            } else {
                checkedCount++;
            }
        } else {
            if (choiceMode == ChoiceMode.CHOICE_MODE_SINGLE){
                checkedPosition = AdapterView.INVALID_POSITION;
            }
            checkedCount--;
        }

        // A full rebind is used because in single mode two rows can change at once.
        notifyDataSetChanged();

        if (originCheckedCount != checkedCount) {
            notifyCheckedCountChanged();
        }

        if (originCheckedPosition != checkedPosition) {
            notifySingleChoiceChanged();
        }

    }

    public void checkAll() {
        setAllChecked(true);
    }

    public void uncheckAll() {
        setAllChecked(false);
    }

    private void setAllChecked(boolean checked) {
        int originCheckedCount = checkedCount;
        int originCheckedPosition = checkedPosition;

        if (checked) {
            // checkAll does nothing in single mode, and does nothing when every row is already
            // checked.
            if (choiceMode == ChoiceMode.CHOICE_MODE_MULTIPLE && checkedCount < getItemCount()) {
                Collections.fill(checkedStates, true);
                checkedCount = getItemCount();
            }
        } else if (checkedCount > 0) {
            Collections.fill(checkedStates, false);
            checkedCount = 0;

            if (choiceMode == ChoiceMode.CHOICE_MODE_SINGLE) {
                checkedPosition = AdapterView.INVALID_POSITION;
            }
        }

        if (originCheckedCount != checkedCount) {
            // Rows rebind only when the count changed, so a no-op call triggers no UI update.
            notifyDataSetChanged();

            notifyCheckedCountChanged();
        }

        if (originCheckedPosition != checkedPosition) {
            notifySingleChoiceChanged();
        }
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public List<E> getCheckedItems() {
        return getItemsByState(true);
    }

    private List<E> getItemsByState(boolean checked) {
        List<E> items = new ArrayList<>();

        // Iterates the flags; getItem returns null for an index past the item list.
        for (int i = 0, size = checkedStates.size(); i < size; i++) {
            if (isChecked(i) == checked) {
                items.add(getItem(i));
            }
        }

        return items;
    }

    public boolean isCheckedAt(int position) {
        // Returns false, rather than throwing, for positions outside 0 until the item count.
        return isValidPosition(position) ? isChecked(position) : false;
    }
}
