/*
 * List adapter for apps and files the user chose to ignore. Each row shows a name, the stored
 * description and an icon, plus a button whose WhitelistRemoveListener takes that one entry off
 * the list. unignoreAll hands the whole list to AppActionManager.
 */
package com.cyroza.engine.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.framework.adapter.BaseListAdapter;
import com.cyroza.engine.framework.adapter.BaseListHolder;
import com.cyroza.engine.framework.task.app.action.AppActionManager;
import com.cyroza.engine.framework.task.app.icon.IconLoader;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.engine.ui.widget.ResolveButton;
import com.cyroza.resources.Drawables;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.Strings;
import com.cyroza.resources.ViewIds;

public class WhitelistAdapter extends BaseListAdapter {

    public WhitelistAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView() {
        // The row is inflated with no parent, and its views are looked up once in
        // createItemHolder.
        return RelativeLayout.inflate(context, LayoutIds.avl_whitelist_item, null);
    }

    @Override
    protected View bindItem(int position, View convertView, ViewGroup parent, BaseListHolder holder) {

        WhitelistHolder itemHolder = (WhitelistHolder) holder;
        itemHolder.actionButton.setText(I18nDelegate.getInstance().getString(Strings.avl_remove));
        itemHolder.actionButton.setImageBg(Drawables.avl_uninstall_icon);

        // position indexes items directly, so it must be below the current list size.
        final AppInfo curApp = items.get(position);
        // APK files are named by their path and installed apps by their app name.
        if (curApp.isApkFile())
            itemHolder.nameView.setText(curApp.getFilePath());
        else
            itemHolder.nameView.setText(curApp.getAppName());
        itemHolder.contentView.setText(curApp.getDescription());
        IconLoader.getInstance().loadIconInto(curApp, itemHolder.iconView);
        itemHolder.actionButton.setImageBg(Drawables.avl_unignore_icon);
        // A new listener is made on each bind so that a recycled row acts on the app it now shows.
        itemHolder.actionButton.setOnClickListener(new WhitelistRemoveListener(this, curApp));
        return convertView;
    }

    @Override
    protected BaseListHolder createItemHolder(View convertView) {
        // These lookups run once per row view, and the results stay in the holder for later binds.
        WhitelistHolder holder = new WhitelistHolder(this);
        holder.nameView = (TextView) convertView.findViewById(ViewIds.w_item_name);
        holder.contentView = (TextView) convertView.findViewById(ViewIds.w_item_content);
        holder.actionButton = (ResolveButton) convertView.findViewById(ViewIds.w_item_btn);
        holder.iconView = (ImageView) convertView.findViewById(ViewIds.w_item_icon);
        return holder;
    }

    public void unignoreAll() {
        // Passes the adapter's own list and action listener.
        AppActionManager.getInstance().unignoreApps(items, actionListener);
    }
}
