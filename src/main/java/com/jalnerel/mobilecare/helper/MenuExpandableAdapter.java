/*
 * Builds the drawer's expandable menu for MainDrawerController from a list of MenuItem groups; a
 * group's subItems become its children. The row kind is chosen by displayType. Type 1 inflates a
 * new account header on every call, showing login state and account type from the controller's
 * AccountPreferences. Type 5 inflates a separator. Any other type binds a reused GroupViewHolder
 * row. Child rows always use the same holder layout. Every id is 0 and ids are declared unstable,
 * so rows are tracked only by position.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.BaseExpandableAdapter;
import com.jalnerel.mobilecare.customview.lollipop.RippleLinearLayout;
import com.jalnerel.mobilecare.customview.lollipop.RippleRelativeLayout;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.LayoutParamsUtil;
import com.jalnerel.mobilecare.util.UiCompat;

import java.util.ArrayList;

class MenuExpandableAdapter extends BaseExpandableAdapter {

    final int groupTypeHeader = 0;
    final int groupTypeItem = 1;
    /**
     * Read once at construction and applied to every bound group row of the default kind.
     */
    int rippleColor;
    LayoutInflater inflater;
    /**
     * Element type is MenuItem, but the constructor takes a raw ArrayList, so the caller must pass
     * MenuItem elements or getGroupItem fails with ClassCastException.
     */
    ArrayList<MenuItem> groups;
    final MainDrawerController owner;

    MenuExpandableAdapter(MainDrawerController controller, Context context, ArrayList groups) {
        this.owner = controller;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
        // Resolved through the controller's activity, so controller.activity must already be set
        // when the adapter is built.
        this.rippleColor = controller.activity.getResources().getColor(R.color.ripple_grey1);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public void setGroups(ArrayList<MenuItem> groups) {
        // Only swaps the list reference; this method does not trigger a redraw.
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        ArrayList<MenuItem> sub = getGroupItem(groupPosition).subItems;
        // A null subItems list counts as zero children, so such a group expands to nothing.
        return sub == null ? 0 : sub.size();
    }

    public MenuItem getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    public MenuItem getChildItem(int groupPosition, int childPosition) {
        ArrayList<MenuItem> sub = getGroupItem(groupPosition).subItems;
        // Returns null for a group without subItems. An out-of-range childPosition throws from
        // ArrayList.get.
        return sub == null ? null : sub.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group id is 0. GroupClickListener passes this value as the click id.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not unique because every id is 0.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        MenuItem item = getGroupItem(groupPosition);
        //separate type
        switch (item.displayType) {
            // Type 1 rebuilds the header from scratch and ignores convertView, so the header
            // always shows the current account state when the list redraws.
            case 1:
                //create account header
                convertView = buildAccountHeader(parent, groupPosition);
                break;
            // The separator is also inflated new each time, without reuse.
            case 5:
                //create separate view
                convertView = inflater.inflate(R.layout.item_slide_menu_separate, parent, false);
                break;
            default:
                GroupViewHolder holder = null;

                // A view is reused only if its tag is a GroupViewHolder. Header and separator
                // views carry no such tag here, so passing one in inflates a new item row instead
                // of rebinding the wrong layout.
                if (convertView != null) {
                    Object tag = convertView.getTag();
                    if (tag instanceof GroupViewHolder) {
                        holder = (GroupViewHolder) tag;
                    }
                }

                if (holder == null) {
                    holder = new GroupViewHolder(this);
                    convertView = inflater.inflate(R.layout.slide_menu_item, parent, false);
                    holder.rippleLayout = (RippleRelativeLayout) LayoutParamsUtil.findView(convertView, R.id.menu_panel);
                    holder.icon = (ImageView) LayoutParamsUtil.findView(convertView, R.id.menu_item_icon);
                    holder.title = (TextView) LayoutParamsUtil.findView(convertView, R.id.menu_item_title);
                    holder.badge = (ImageView) LayoutParamsUtil.findView(convertView, R.id.menu_item_badge);
                    convertView.setTag(holder);
                }

                // Every field is set again because a recycled holder still shows the previous
                // row's icon, text and background.
                holder.rippleLayout.setRippleColor(rippleColor);
                // An iconRes of 0 or below hides the icon with INVISIBLE, which keeps its space,
                // so titles stay aligned with rows that have icons.
                if (item.iconRes > 0) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(item.iconRes);
                } else {
                    holder.icon.setVisibility(View.INVISIBLE);
                }
                holder.title.setText(item.title);

                //如果是分享给好友,根据设置判断是否显示新功能标记
                if (item.iconRes == R.drawable.ic_slidemenu_share) {
                    // Only the row whose icon is the share drawable can get the new-feature
                    // background. All other rows, and the share row when the flag is off, clear it
                    // so a recycled highlight does not carry over.
                    if (owner.newFeatureFlag.isMainMenuTip()) {
                        holder.title.setBackgroundResource(R.drawable.bg_newfeature_title);
                    } else {
                        UiCompat.setBackgroundCompat(holder.title, (Drawable) null);
                    }
                } else {
                    UiCompat.setBackgroundCompat(holder.title, (Drawable) null);
                }

                // The badge is hidden for every group row.
                holder.badge.setVisibility(View.INVISIBLE);

        }


        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows reuse the same holder and layout as item groups. Unlike groups, they set no
        // ripple color and apply no iconRes check.
        GroupViewHolder holder = null;
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof GroupViewHolder) {
                holder = (GroupViewHolder) tag;
            }
        }

        if (holder == null) {
            holder = new GroupViewHolder(this);
            convertView = inflater.inflate(R.layout.slide_menu_item, parent, false);
            holder.rippleLayout = (RippleRelativeLayout) LayoutParamsUtil.findView(convertView, R.id.menu_panel);
            holder.icon = (ImageView) LayoutParamsUtil.findView(convertView, R.id.menu_item_icon);
            holder.title = (TextView) LayoutParamsUtil.findView(convertView, R.id.menu_item_title);
            holder.badge = (ImageView) LayoutParamsUtil.findView(convertView, R.id.menu_item_badge);
            convertView.setTag(holder);
        }

        MenuItem item = getChildItem(groupPosition, childPosition);
        // The child's icon is set directly from iconRes with no visibility change.
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);
        holder.badge.setVisibility(View.INVISIBLE);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Fills the header in one of three states: logged in; not logged in but isTypeThree; or
     * neither.
     */
    private View buildAccountHeader(ViewGroup parent, int groupPosition) {
        View accountIntro = inflater.inflate(R.layout.item_slide_menu_account, parent, false);
        TextView email = (TextView) LayoutParamsUtil.findView(accountIntro, R.id.menu_item_email);
        TextView info = (TextView) LayoutParamsUtil.findView(accountIntro, R.id.menu_slide_information);
        ImageView logo = (ImageView) LayoutParamsUtil.findView(accountIntro, R.id.menu_item_icon);
        Resources resources = owner.activity.getResources();
        RippleLinearLayout login = (RippleLinearLayout) LayoutParamsUtil.findView(accountIntro, R.id.llay_account_header);
        login.setRippleColor(resources.getColor(R.color.ripple_light));
        // A tap on the header goes through GroupClickListener into the menu's item-click handling.
        login.setOnClickListener(new GroupClickListener(this, groupPosition));
        AccountPreferences pre = owner.config;
        // Logged in: shows the stored account email plus a logo and info line that depend on the
        // account type.
        if (pre.isLoggedIn()) {//已登录
            email.setText(pre.loadAccount(false).email);
            // Type one and type two pick their own logo and show an expiry line.
            if (pre.isTypeOne() || pre.isTypeTwo()) {
                if (pre.isTypeOne()) {
                    logo.setImageResource(R.drawable.casting_1);
                } else {
                    logo.setImageResource(R.drawable.casting_2);
                }
                String expired = "";
                // The expiry text stays empty unless getExpireTime is positive.
                if (pre.getExpireTime() > 0) {
                    expired = DateUtils.toDateString(pre.getExpireTime());
                }

                // The expiry string fills the first format specifier of the localized
                // payment_expires template.
                info.setText(String.format(owner.localize("payment_expires"), expired));
            } else {
                // Any other logged-in type shows the third logo and the basic-user label.
                logo.setImageResource(R.drawable.casting_3);
                info.setText(owner.localize("payment_type") + owner.localize("payment_basic_user"));
            }
        } else if (pre.isTypeThree()) {//未登录·已激活账户
            // Restyles the header as a warning banner: hides the logo and info line, removes
            // padding, sets the danger background and red ripple, and shows centered, bold,
            // multi-line tip text.
            logo.setVisibility(View.GONE);
            login.setPadding(0, 0, 0, 0);
            login.setBackgroundColor(resources.getColor(R.color.danger_bg));
            login.setRippleColor(resources.getColor(R.color.ripple_red));
            email.setGravity(Gravity.CENTER_HORIZONTAL);
            email.getPaint().setFakeBoldText(true);
            email.setSingleLine(false);
            email.setText(owner.localize("slide_menu_account_active_tips"));
            info.setVisibility(View.GONE);
        } else {//未登录
            // Not logged in: shows the login tip and the basic-user label.
            email.setText(owner.localize("menu_no_login_tip"));
            info.setText(owner.localize("payment_type") + owner.localize("payment_basic_user"));
        }

        return accountIntro;
    }
}
