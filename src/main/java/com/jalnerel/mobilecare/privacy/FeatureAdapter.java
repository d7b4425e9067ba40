/*
 * Supplies the rows of the pro feature list shown by ProIntroFragment. The constructor turns each
 * fixed string key into a localized FeatureItem through the owner fragment and marks every second
 * row as highlighted. getView recycles row views through a FeatureViewHolder stored as the view's
 * tag, then sets each row's text and background from its item.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

import java.util.ArrayList;
import java.util.List;

class FeatureAdapter extends BaseAdapter {


    final ProIntroFragment owner;

    /**
     * Resource keys looked up through the owner fragment; their order is the row order.
     */
    private String[] features = new String[]{
            "scheduled_eraser_str",
            "antivirs_database_auto_updates_str",
            "payment_guard",
            "anti_phishing",
            "remote_wipe_str",
            "premium_opt_seven",
            "payment_multipe_device_title",
            "free_environment_str",
            "more_mind_str"};
    private LayoutInflater inflater;
    private List<FeatureItem> items;


    public FeatureAdapter(ProIntroFragment owner) {
        this.owner = owner;
        inflater = LayoutInflater.from(owner.getActivity());
        items = new ArrayList<>();
        loadItems();
    }

    private void loadItems(){
        for(int i =0,size = features.length;i < size; i++){
            FeatureItem item = new FeatureItem(owner);
            item.text = owner.getLocalString(features[i]);
            // Odd indexes (1, 3, 5, 7) are highlighted, which gives alternating row backgrounds.
            if(i%2 != 0){
                item.highlighted = 1;
            }
            items.add(item);
        }
    }

    public List<FeatureItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view carries its holder in its tag; a recycled view with a null tag is
        // re-inflated as if it were new.
        FeatureViewHolder holder = convertView != null ? (FeatureViewHolder) convertView.getTag() : null;
        if(holder == null){
            holder = new FeatureViewHolder(this);
            convertView = inflater.inflate(R.layout.item_payment_gridview, null);
            holder.textView = (TextView) convertView.findViewById(R.id.feature_text);
            holder.container = (ViewGroup) convertView.findViewById(R.id.item_container);

            convertView.setTag(holder);
        }
        FeatureItem item = items.get(position);
        holder.textView.setText(item.text);
        if(item.highlighted != 0){
            holder.container.setBackgroundColor(owner.getColorValue(R.color.pro_bg));
        } else {
            // Resource id 0 clears the background, so a recycled row that was highlighted loses
            // its colour.
            holder.container.setBackgroundResource(0);
        }
        return convertView;
    }
}
