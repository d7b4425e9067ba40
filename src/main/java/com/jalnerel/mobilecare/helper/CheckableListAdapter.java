/*
 * A list adapter that keeps one checked flag per item and reports check changes to a
 * SelectionListener. checkedStates runs parallel to the item list and must stay the same size,
 * because createItemView reads the flag at each position it renders. checkedCount caches how many
 * flags are true. singleCheckedPosition holds the one checked index in single mode, or -1 when
 * none is checked. Every mutator saves the old count and single position first, changes the flags,
 * then fires a listener callback only for the values that actually changed.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CheckableListAdapter<E> extends ItemListAdapter<E> {
	private List<Boolean> checkedStates;
	private int checkedCount;
	/**
	 * Only updated in CHOICE_MODE_SINGLE; stays -1 while nothing is checked.
	 */
	private int singleCheckedPosition;
	private ChoiceMode choiceMode;
	private SelectionListener listener;

	public CheckableListAdapter(Context context) {
		super(context);
		checkedStates = new ArrayList<Boolean>();
		checkedCount = 0;
		singleCheckedPosition = -1;
		// New adapters start in multiple mode, so selectAll works until setChoiceMode switches to
		// single.
		choiceMode = ChoiceMode.CHOICE_MODE_MULTIPLE;
	}

	@Override
	public View createItemView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater) {
		// The flag at position must exist, which holds because setItemsWithCheck rebuilds
		// checkedStates before the items are replaced.
		return createCheckableItemView(position, convertView, parent,
				inflater, checkedStates.get(position));
	}
	
	public abstract View createCheckableItemView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater, boolean checked);
	
	public void setChoiceMode(ChoiceMode choiceMode){
		// Switching to single mode clears every check, because multiple mode may have left several
		// items checked. Switching back to multiple keeps the current flags.
		if(this.choiceMode != choiceMode){
			this.choiceMode = choiceMode;
			if(this.choiceMode == ChoiceMode.CHOICE_MODE_SINGLE){
				clearSelection();
			}
		}
	}
	
	public void setListener(SelectionListener listener){
		this.listener = listener;
	}

	@Override
	public void setItems(List<E> items) {
		// Plain replacement starts every item unchecked.
		setItemsWithCheck(items, false);
	}

	public void setItemsWithCheck(List<E> items, boolean checked) {
		// The flags are rebuilt before super.setItems, because that call may notify the view, and
		// the view would then read the new flags.
		checkedStates.clear();
		int lastCheckedCount = checkedCount;
		int lastCheckedItem = singleCheckedPosition;
		singleCheckedPosition = -1;
		if (!isEmptyCollection(items)) {
			// Single mode never starts with a check, so the requested state is forced to false.
			// For example, in multiple mode, 5 items with checked=true gives checkedCount 5, and
			// the listener hears 5 only if the old count differed.
			if (choiceMode == ChoiceMode.CHOICE_MODE_SINGLE) {
				checked = false;
				checkedCount = 0;
			}else{
				checkedCount = checked ? items.size() : 0;
			}
			for (int i = 0, size = items.size(); i < size; i++) {
				checkedStates.add(checked);
			}
		} else {
			checkedCount = 0;
		}
		super.setItems(items);
		if(lastCheckedCount != checkedCount){
			notifyCheckedCountChanged();
		}
		if(lastCheckedItem != singleCheckedPosition){
			notifySingleSelectionChanged();
		}
	}

	private void notifyCheckedCountChanged(){
		if(listener != null){
			listener.onCheckedCountChanged(checkedCount);
		}
	}
	
	private void notifySingleSelectionChanged(){
		if(listener != null){
			listener.onSingleSelected(singleCheckedPosition);
		}
	}
	
	/**
	 * Only the upper bound is compared; negative positions are not filtered here.
	 */
	private boolean isValidPosition(int position){
		return position < getCount();
	}
	
	public void setChecked(int position){
		if(!isValidPosition(position)){
			return;
		}
		
		// Checking an item that is already checked changes nothing and fires no callbacks.
		if(checkedStates.get(position)){
			return;
		}
		
		int lastCheckedCount = checkedCount;
		int lastCheckedItem = singleCheckedPosition;
		
		// In single mode, the previous check is cleared first. For example, with 2 checked,
		// setChecked(4) sets flag 2 false and flag 4 true; the count stays 1, so only
		// onSingleSelected(4) fires.
		if(choiceMode == ChoiceMode.CHOICE_MODE_SINGLE){
			if(singleCheckedPosition != -1){
				checkedStates.set(singleCheckedPosition, false);
			}
			singleCheckedPosition = position;
			checkedCount = 1;
		}else{
			checkedCount++;
		}
		checkedStates.set(position, true);
		notifyDataSetChanged();
		
		if(lastCheckedCount != checkedCount){
			notifyCheckedCountChanged();
		}
		if(lastCheckedItem != singleCheckedPosition){
			notifySingleSelectionChanged();
		}
	}
	
	public void toggle(int position){
		if(!isValidPosition(position)){
			return;
		}
		
		int lastCheckedCount = checkedCount;
		int lastCheckedItem = singleCheckedPosition;
		
		// The flag is flipped first, and the branches below act on its new value.
		checkedStates.set(position, !checkedStates.get(position));
		
		if(checkedStates.get(position)){
			if(choiceMode == ChoiceMode.CHOICE_MODE_SINGLE){
				// If the item at position was the single selection, it is now unchecked and is
				// handled in the else branch, so the extra comparison here only guards against
				// clearing the newly checked item.
				if(singleCheckedPosition != -1 && singleCheckedPosition != position){
					checkedStates.set(singleCheckedPosition, false);
				}
				singleCheckedPosition = position;
				checkedCount = 1;
			}else{
				checkedCount++;
			}
		}else{
			if(choiceMode == ChoiceMode.CHOICE_MODE_SINGLE){
				singleCheckedPosition = -1;
			}
			// In single mode the count drops from 1 to 0. In multiple mode, for example, 3 checked
			// items become 2.
			checkedCount--;
		}
		notifyDataSetChanged();
		
		if(lastCheckedCount != checkedCount){
			notifyCheckedCountChanged();
		}
		if(lastCheckedItem != singleCheckedPosition){
			notifySingleSelectionChanged();
		}
	}
	
	public void selectAll(){
		setAllChecked(true);
	}
	
	public void clearSelection(){
		setAllChecked(false);
	}
	
	private void setAllChecked(boolean checked){
		int lastCheckedCount = checkedCount;
		int lastCheckedItem = singleCheckedPosition;
		if(checked){
			// Selecting all does nothing in single mode, and nothing when every item is already
			// checked.
			if(choiceMode == ChoiceMode.CHOICE_MODE_MULTIPLE && checkedCount < getCount()){
				Collections.fill(checkedStates, true);
				checkedCount = getCount();
			}
		}else{
			if(checkedCount > 0){
				Collections.fill(checkedStates, false);
				checkedCount = 0;
				if(choiceMode == ChoiceMode.CHOICE_MODE_SINGLE){
					singleCheckedPosition = -1;
				}
			}
		}
		
		// The view is refreshed only when the count moved, so calls that change nothing cause no
		// redraw.
		if(lastCheckedCount != checkedCount){
			notifyDataSetChanged();
			notifyCheckedCountChanged();
		}
		if(lastCheckedItem != singleCheckedPosition){
			notifySingleSelectionChanged();
		}
	}
	
	public int getCheckedCount(){
		return checkedCount;
	}
	
	public List<E> getCheckedItems(){
		return getItemsByState(true);
	}
	
	/**
	 * Items come back in list order, matched by index against checkedStates.
	 */
	private List<E> getItemsByState(boolean checked){
		List<E> result = new ArrayList<E>();
		for(int i = 0, size = checkedStates.size(); i < size; i++){
			if(checkedStates.get(i) == checked){
				result.add(getItem(i));
			}
		}
		return result;
	}
	
}
