/*
 * Builds and drives a screen listing three kinds of protected content (images, videos and files)
 * with their stored counts. onCreate() must be called first: it stores the activity, inflater and
 * password info that every other method relies on. It then starts a background load of the counts
 * from PrivacyProtectionDao. The add button opens a drop-down that launches the file browser with
 * request code 2. The host activity must forward onActivityResult here, where the chosen files are
 * passed to EnCoderFileTask, whose success callback bumps the matching row count. Tapping a row
 * opens that kind's activity and finishes the host.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.FreeRockFileBrowseActivity;
import com.jalnerel.mobilecare.activity.NewMainActivity;
import com.jalnerel.mobilecare.activity.PrivacyFilesActivity;
import com.jalnerel.mobilecare.activity.PrivacyImagesActivity;
import com.jalnerel.mobilecare.activity.PrivacyVideosActivity;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockDropDownWindow;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.ArrayList;

public class PrivacyClassifiedHelper {

    public View onCreate(Activity mActivity, PasswordInfo mPasswordInfo) {
        this.mActivity = mActivity;
        this.mPasswordInfo = mPasswordInfo;
        // The DAO's cached infos are cleared before the counts are reloaded below.
        PrivacyProtectionDao.getInstance().clearCacheInfos();
        mLayoutInflater = LayoutInflater.from(mActivity);
        // Applied to every row in getItemView as its minimum height.
        minHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.function_list_height);
        contentView = mLayoutInflater.inflate(R.layout.privacy_classified_layout, null);
        mLoadingHelper = new LoadingHelper(contentView);
        mListView = contentView.findViewById(R.id.view_listView);
        // Order must match the positions handled in itemClickListener: 0 image, 1 video, 2 files.
        addItems.add(StrUtil.getResourceStr(R.string.classified_image));
        addItems.add(StrUtil.getResourceStr(R.string.classified_video));
        addItems.add(StrUtil.getResourceStr(R.string.classified_files));

        // addBtnView is kept as the anchor the drop-down window is shown against.
        addBtnView = setOnClickListener(contentView, R.id.btn_add);//添加按钮

        mListView.setAdapter(mContentAdapter);
        mListView.setOnItemClickListener(listItemClickListener);

        // Rows are filled asynchronously, so the list starts hidden and empty.
        updateContentItems();
        return contentView;
    }

    protected View setOnClickListener(View parentView, int id) {
        View view = parentView.findViewById(id);
        view.setOnClickListener(viewOnclickListener);
        return view;
    }

    /**
     * name and icon hold resource ids. type is 1, 2 or 3; itemClick switches on it and
     * enCodeSuccess compares it with the encoded file's mFiletype.
     */
    class ContenItem {
        public int name;
        public int icon;
        public int count;
        public int type;
    }

    /**
     * The most recent encoding task, kept so sdcardRemoved() can reach it; each new result
     * replaces it.
     */
    protected EnCoderFileTask mCoderTask;
    protected LayoutInflater mLayoutInflater;
    protected ListView mListView;
    private ArrayList<ContenItem> mContenItems = new ArrayList<>();
    protected ContentAdapter mContentAdapter = new ContentAdapter();
    private int minHeight;
    private View contentView;
    private LoadingHelper mLoadingHelper;
    private View addBtnView;
    private PasswordInfo mPasswordInfo;

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parentView, View convertView,
                                int position, long id) {
            itemClick(parentView, convertView, position, id);
        }
    };

    View.OnClickListener viewOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            viewOnClick(v);
        }
    };


    protected void viewOnClick(View v) {
        switch (v.getId()) {

            case R.id.btn_add:
                addPrivacy();
                break;
            default:
                break;
        }
    }

    private ArrayList<String> addItems = new ArrayList<>();

    // Entries of the drop-down shown by the add button
    BaseAdapter itemAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return addItems.size();
        }

        @Override
        public Object getItem(int position) {
            return addItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // A fresh TextView is inflated for every row; convertView is not reused.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = addItems.get(position);
            TextView problemView = (TextView) mLayoutInflater.inflate(R.layout.drop_down_item_layout, null);
            problemView.setText(item);
            return problemView;
        }
    };

    private void addPrivacy() {
        FreeRockDropDownWindow dialog = new FreeRockDropDownWindow(addBtnView, itemClickListener, itemAdapter);
        dialog.show();
    }

    FreeRockDropDownWindow.ItemClickListener itemClickListener = new FreeRockDropDownWindow.ItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // Positions outside 0 to 2 are ignored.
            switch (position) {

                case 0:
                    onAddItem(FreeRockFileBrowseActivity.TYPE_IMAGE);
                    break;
                case 1:
                    onAddItem(FreeRockFileBrowseActivity.TYPE_VIDEO);
                    break;
                case 2:
                    onAddItem(FreeRockFileBrowseActivity.TYPE_FILE);
                    break;
            }
        }
    };

    /**
     * The browse type goes out as "file_type" and is expected back in the result, where
     * onActivityResult reads it with request code 2.
     */
    private void onAddItem(int btype) {
        Intent intent = new Intent();
        intent.setClass(mActivity, FreeRockFileBrowseActivity.class);
        intent.putExtra("file_type", btype);
        mActivity.startActivityForResult(intent, 2);

    }

    private Activity mActivity = null;
    /**
     * Only results with request code 2 and RESULT_OK are handled. An unknown file_type, or a
     * missing or empty "result_data_key" list, returns without starting an encoding task.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            int ftype = data.getIntExtra("file_type", -1);

            int type = -1;
            if (ftype == FreeRockFileBrowseActivity.TYPE_IMAGE) {
                type = PrivacyProtectionInfo.FILE_TYPE_ISIMAGE;
            } else if (ftype == FreeRockFileBrowseActivity.TYPE_VIDEO) {
                type = PrivacyProtectionInfo.FILE_TYPE_ISVIDEO;
            } else if (ftype == FreeRockFileBrowseActivity.TYPE_FILE) {
                type = PrivacyProtectionInfo.FILE_TYPE_ISFILE;
            } else {
                return;
            }
            ArrayList<String> choiceFiles = data
                    .getStringArrayListExtra("result_data_key");
            if (choiceFiles == null || choiceFiles.size() <= 0) {
                return;
            }

            mCoderTask = new EnCoderFileTask(mActivity, type, mPasswordInfo, mCallBackListener,
                    choiceFiles);
            mCoderTask.enCoder();
        }
    }

    EnCoderFileTask.CallBackListener mCallBackListener = new EnCoderFileTask.CallBackListener() {

        @Override
        public void enCodeSuccess(PrivacyProtectionInfo coderFileInfo) {
            // Only the file type is used here, so the thumbnail is recycled straight away.
            if (coderFileInfo.mThumbnailBitmap != null
                    && !coderFileInfo.mThumbnailBitmap.isRecycled()) {
                coderFileInfo.mThumbnailBitmap.recycle();
            }

            if (mActivity.isFinishing()) {
                return;
            }
            // Raises the first row of the same type by one. For example, an encoded image takes
            // the image row from 3 to 4 and refreshes the list.
            for (ContenItem item : mContenItems) {
                if (coderFileInfo.mFiletype == item.type) {
                    item.count++;
                    mContentAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void enCodeError(String error) {
            toastMessage(error);
        }

        @Override
        public void enCodeEnd() {

        }
    };

    public void sdcardRemoved() {
        // Forwarded only while the current task is still encoding.
        if (mCoderTask != null && mCoderTask.isEncode) {
            mCoderTask.sdcardRemoved();
        }
    }

    /**
     * CLEAR_TOP brings an existing NewMainActivity forward and clears the activities above it;
     * this activity is then finished.
     */
    public void onBack() {
        Intent intent = new Intent(mActivity, NewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Hands the password info to the target as "param2" and finishes the host, with the no-move
     * animation used for both the enter and exit transitions.
     */
    private void enterInfo(int type) {
        Intent intent = new Intent();
        intent.putExtra("param2", mPasswordInfo);
        switch (type) {

            case 1:
                intent.setClass(mActivity, PrivacyImagesActivity.class);
                break;
            case 2:
                intent.setClass(mActivity, PrivacyVideosActivity.class);
                break;
            case 3:
                intent.setClass(mActivity, PrivacyFilesActivity.class);
                break;

        }
        mActivity.startActivity(intent);
        mActivity. finish();
        mActivity.overridePendingTransition(R.anim.no_move_animation, R.anim.no_move_animation);
    }


    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mContenItems == null ? 0 : mContenItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mContenItems == null ? null : mContenItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated once and their views cached in a Holder tag; recycled rows
            // reuse that Holder.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.base_function_item_layout, null);
                Holder mHolder = new Holder();
                mHolder.iconView = convertView.findViewById(R.id.imageview_icon);
                mHolder.nameView = convertView.findViewById(R.id.textview_title);
                mHolder.summaryView = convertView.findViewById(R.id.textview_summary);
                mHolder.countView = convertView.findViewById(R.id.textview_count);
                mHolder.arrowView = convertView.findViewById(R.id.arrow_right_img);
                convertView.setTag(mHolder);
            }

            Holder mHolder = (Holder) convertView.getTag();
            getItemView(position, convertView, parent, mHolder);
            return convertView;
        }
    }


    protected class Holder {
        public ImageView iconView;
        public TextView nameView;
        public TextView summaryView;
        public TextView countView;
        public ImageView arrowView;
    }


    /**
     * The list is disabled and hidden behind the loading indicator while counts are read on a
     * worker thread. The UI update is posted back to the main thread and skipped if the activity
     * is finishing.
     */
    private void updateContentItems() {
        mLoadingHelper.startLoading();
        mListView.setEnabled(Boolean.FALSE);
        mListView.setVisibility(View.GONE);
        new Thread() {
            public void run() {
                getContenItems();
                if (mActivity.isFinishing()) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setEnabled(Boolean.TRUE);
                        mListView.setVisibility(View.VISIBLE);
                        mLoadingHelper.stopLoading();
                        mContentAdapter.notifyDataSetChanged();
                    }
                });
            };
        }.start();
    }

    /**
     * Runs on the worker thread. Keys 1, 2 and 3 of the DAO result are image, video and file
     * counts; missing keys read as 0, and a null result leaves all three at 0. Three rows are
     * appended in that fixed order.
     */
    private void getContenItems() {


        SparseIntArray sa = PrivacyProtectionDao.getInstance().getPrivacyInfoCount(mPasswordInfo);
        int image = 0;
        int video = 0;
        int file = 0;
        if (sa != null) {
            image = sa.get(1);
            video = sa.get(2);
            file = sa.get(3);
        }
        ContenItem item = new ContenItem();
        item.name = R.string.classified_image;
        item.type = 1;
        item.count = image;
        item.icon = R.drawable.ic_image;
        mContenItems.add(item);

        ContenItem item1 = new ContenItem();
        item1.name = R.string.classified_video;
        item1.type = 2;
        item1.count = video;
        item1.icon = R.drawable.ic_video;
        mContenItems.add(item1);

        ContenItem item2 = new ContenItem();
        item2.name = R.string.classified_files;
        item2.type = 3;
        item2.count = file;
        item2.icon = R.drawable.ic_file;
        mContenItems.add(item2);

    }

    /**
     * The icon is set only for a positive resource id; the summary and arrow views are left as
     * inflated.
     */
    protected void getItemView(int position, View convertView, ViewGroup parent, Holder mHolder) {
        ContenItem item = mContenItems.get(position);
        mHolder.nameView.setText(item.name);
        if (item.icon > 0)
            mHolder.iconView.setImageResource(item.icon);

        mHolder.countView.setText(String.valueOf(item.count));
        mHolder.countView.setVisibility(View.VISIBLE);
        convertView.setMinimumHeight(minHeight);
    }

    protected void itemClick(AdapterView<?> parentView, View convertView, int position, long id) {
        ContenItem item = mContenItems.get(position);
        switch (item.type) {
            case 1:
                enterInfo(1);
                break;
            case 2:
                enterInfo(2);
                break;
            case 3:
                enterInfo(3);
                break;
        }
    }

    /**
     * Ignored while the activity is finishing, since a toast would outlive it.
     */
    public void toastMessage(String msg) {
        if (mActivity.isFinishing())
            return;

        FreeRockToast toast = new FreeRockToast(mActivity);
        toast.setMessage(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * An Integer is treated as a string resource id, any other non-null object is shown through
     * toString(), and null leaves the message empty.
     */
    public void showMessageDialog(Object message) {
        if (mActivity.isFinishing())
            return;

        FreeRockDialog dialog = new FreeRockDialog(mActivity);
        dialog.setCancelable(Boolean.TRUE);
        dialog.setTitle(R.string.about_product_name);
        if (message instanceof Integer) {
            dialog.setMessage(Integer.valueOf(message.toString()));
        } else {
            if (message != null)
                dialog.setMessage(message.toString());
        }
        dialog.setPositiveButton(StrUtil.getResourceStr(R.string.ok), null);
        dialog.show();
    }


}
