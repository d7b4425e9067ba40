/*
 * Shows the stored real-time protection log for one type, install or browser, chosen by the
 * "param1" argument. onCreate checks the argument and creates the DAO. onCreateView builds the
 * list and queues a query through runChildThread, whose result is posted to mHandler. The handler
 * replaces mDatas and switches between the list and the no-data layout, and CustomAdapter reads
 * mDatas directly. The clear button asks for confirmation, deletes the type's records and posts an
 * empty list to the same handler.
 */
package com.jalnerel.mobilecare.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.RealtimeProtectionDao;
import com.jalnerel.mobilecare.model.RealTimeProtectionInfo;
import com.jalnerel.mobilecare.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The only view that registers this listener is the clear-log button, so onClick does not check
 * the id.
 */
public class RealtimeProtectionLogFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mNoDataLayout;
    private ListView mListView;
    private Button btnClearLog;

    private CustomAdapter mAdapter;//创建自定义Adapter类的对象
    /**
     * Shared by mHandler, which replaces it, and CustomAdapter, which reads it on every layout.
     */
    private List<RealTimeProtectionInfo> mDatas;

    private RealtimeProtectionDao mDao;
    /**
     * Set only by parseArguments; it selects both the query or delete and the warning text in
     * getView.
     */
    private int mDataType;

    /**
     * Created with the no-arg constructor, so it handles messages on the looper of the thread that
     * builds the fragment. The message's what value is not checked; only obj is used.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A null obj keeps the previous list. A null or empty list shows the no-data layout
            // and hides the clear button.
            if(msg.obj != null){
                mDatas = (List<RealTimeProtectionInfo>) msg.obj;
            }
            if(mDatas == null || mDatas.isEmpty()){
                mListView.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
                btnClearLog.setVisibility(View.GONE);
            } else {
                // The adapter is notified before the list is shown, so it re-reads getCount for
                // the new data.
                mAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);
                btnClearLog.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean parseResult = parseArguments(getArguments());
        // An invalid or missing argument finishes the host activity and leaves mDao null, which
        // onCreateView checks before querying.
        if(!parseResult){
            getActivity().finish();
        } else {
            mDao = new RealtimeProtectionDao(getActivity());
        }
    }

    /**
     * Maps "param1" 0 to data type TYPE_INSTALL and 1 to TYPE_BROWSER. Any other value, or a
     * missing bundle, returns false.
     */
    private boolean parseArguments(Bundle bundle) {
        boolean result = false;
        if(bundle != null){
            int category = bundle.getInt("param1", -1);
            switch (category) {
                case 0:
                    mDataType = RealTimeProtectionInfo.TYPE_INSTALL;
                    result = true;
                    break;
                case 1:
                    mDataType = RealTimeProtectionInfo.TYPE_BROWSER;
                    result = true;
                    break;
            }
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.realtime_protection_log_layout, container, false);
        mNoDataLayout = view.findViewById(R.id.no_data_layout);
        mListView = view.findViewById(R.id.list);
        btnClearLog = view.findViewById(R.id.button_clear_log);
        btnClearLog.setOnClickListener(this);
        mAdapter = new CustomAdapter();
        mListView.setAdapter(mAdapter);
        // Skips the query when onCreate rejected the arguments.
        if(mDao != null) {
            runChildThread(new Runnable() {
                @Override
                public void run() {
                    //按类型查询日志数据
                    mHandler.obtainMessage(1, mDao.queryByType(mDataType)).sendToTarget();
                }
            });
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        showClearTip();
    }

    private void showClearTip(){
        FreeRockDialog dialog = new FreeRockDialog(getActivity());
        dialog.setMessage(R.string.clear_log_tip);
        // Only the positive button does anything; the negative button has no listener and just
        // closes the dialog.
        dialog.setPositiveButton(getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {
            @Override
            public void onClick(Button btn) {
                runChildThread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes the stored log for this type, then hands the handler an empty
                        // list so the refresh shows the no-data layout.
                        mDao.delete(mDataType);
                        // Posting a fresh empty list sends the handler to its no-data branch,
                        // hiding the list and the clear button.
                        mHandler.obtainMessage(1, new ArrayList<RealTimeProtectionInfo>()).sendToTarget();
                    }
                });
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }


    private class CustomAdapter extends BaseAdapter{
        private LayoutInflater mInflater;

        public CustomAdapter(){
            // Uses getActivity() at construction, which happens in onCreateView.
            this.mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so the list is empty before the query returns.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public RealTimeProtectionInfo getItem(int i) {
            return mDatas == null ? null : mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;

            // New rows are inflated once and their views cached in a Holder tag; recycled rows
            // reuse the tag.
            if(convertView == null){
                holder = new Holder();

                convertView = mInflater.inflate(R.layout.realtime_protection_log_item,null);
                holder.icon = convertView.findViewById(R.id.icon);
                holder.txtName = convertView.findViewById(R.id.txt_name);
                holder.txtDesc = convertView.findViewById(R.id.txt_desc);
                holder.txtDate = convertView.findViewById(R.id.txt_date);
                convertView.setTag(holder);
            }else{
                //convertView非空的时候直接取得holder的引用
                holder = (Holder) convertView.getTag();
            }

            // 赋值数据
            RealTimeProtectionInfo info = getItem(i);
            // An empty virus name marks the entry safe and shows the safe label with the entry
            // name and a green icon. Otherwise the detected name goes into the browser or malware
            // message, chosen by mDataType, with the warning icon.
            if(TextUtils.isEmpty(info.virusName)) {
                holder.txtName.setText(String.format(getString(R.string.safe)+": %1s", info.name));
                holder.icon.setImageResource(R.drawable.ellipse_bg_green);
            } else {
                if (mDataType == RealTimeProtectionInfo.TYPE_BROWSER) {
                    holder.txtName.setText(String.format(getString(R.string.malicious_url_detected), info.virusName));
                } else {
                    holder.txtName.setText(String.format(getString(R.string.malware_detected), info.virusName));
                }
                holder.icon.setImageResource(R.drawable.ellipse_bg_warning);
            }

            // The path is preferred over the package name, and the line is hidden when both are
            // empty. Every branch sets visibility, so a recycled row never keeps the previous
            // row's state.
            if(!TextUtils.isEmpty(info.path)) {
                holder.txtDesc.setVisibility(View.VISIBLE);
                holder.txtDesc.setText(info.path);
            } else if(!TextUtils.isEmpty(info.pkgName)) {
                holder.txtDesc.setVisibility(View.VISIBLE);
                holder.txtDesc.setText(info.pkgName);
            } else {
                holder.txtDesc.setVisibility(View.GONE);
            }
            // The protection time is shown in 24-hour form down to the second.
            holder.txtDate.setText(DateUtil.formatDate(info.protectDate, "yyyy-MM-dd HH:mm:ss"));

            return convertView;
        }

        /**
         * Caches the four views of one log row.
         */
        class Holder{
            ImageView icon;
            TextView txtName;
            TextView txtDesc;
            TextView txtDate;
        }
    }
}
