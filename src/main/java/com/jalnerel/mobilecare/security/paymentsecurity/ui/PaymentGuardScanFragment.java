/*
 * Shows the payment-risk scan. Once the layout is measured, the panel slides up, and when that
 * slide ends an AsyncWorker runs PaymentRiskRepository.scanRisks off the UI thread. Each scanned
 * RiskItem is published to the UI thread, where the list row of the same type is updated in place.
 * A tap on the button cancels the worker, slides the panel down, hides the fragment and then calls
 * the ScanFinishListener. scanInProgress and stoppedByUser are shared by the click path and
 * onPostExecute, so the scanned flag in PaymentGuardSettings is set only when the user did not
 * stop the scan.
 */
package com.jalnerel.mobilecare.security.paymentsecurity.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.customview.recyclerview.BaseRecyclerAdapter;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.framework.model.SimpleAnimationListener;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.framework.util.AsyncWorker;
import com.jalnerel.mobilecare.framework.util.ViewAnimations;
import com.jalnerel.mobilecare.security.paymentsecurity.config.PaymentGuardSettings;
import com.jalnerel.mobilecare.security.paymentsecurity.scan.PaymentRiskRepository;

import java.util.List;

public class PaymentGuardScanFragment extends BaseFragment {
    private RelativeLayout contentLayout;
    private FreeRockRecyclerView recyclerView;
    private RippleButton actionButton;
    private ScanItemAdapter adapter;
    /**
     * Created in startScan, so it stays null until the slide-in animation ends; stopScan and
     * onDestroy check for null for that reason.
     */
    private AsyncWorker<Void, PaymentRiskRepository.RiskItem, Void> scanTask;

    private ScanFinishListener listener;
    /**
     * Set by stopScan only while a scan is marked in progress; onPostExecute reads it to decide
     * whether to record the scan as done.
     */
    private boolean stoppedByUser;
    /**
     * True from the start of the slide-in until stopScan or onPostExecute clears it. It becomes
     * true before the worker exists.
     */
    private boolean scanInProgress;

    public void setScanListener(ScanFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_guard_scan_layout, container, false);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        contentLayout = findView(contentView, R.id.scanLayout);
        recyclerView = findView(contentView, R.id.listview);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayout);
        ViewCompat.setOverScrollMode(recyclerView, ViewCompat.OVER_SCROLL_NEVER);
        // The rows are the repository's risk items; scan results update these same objects rather
        // than adding rows.
        recyclerView.setAdapter(adapter = new ScanItemAdapter(getActivity(), PaymentRiskRepository.getRiskItems()));
        recyclerView.setEnabled(false);
        // The list only reacts to touches while it is enabled
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true intercepts the gesture, and because onTouchEvent does nothing,
                // every touch on the disabled list, rows included, is swallowed.
                return !recyclerView.isEnabled();
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        actionButton = findClickableViewIn(contentView, R.id.button);
        actionButton.setRippleColor(getColorCompat(R.color.payment_guard_stop_btn_touch_color));
        // The button starts as stop and onPostExecute relabels it ok, but the same click handler
        // serves both states.
        actionButton.setText(getLocalizedString("stop"));

        TextView tips = findView(contentView, R.id.tips);
        tips.setText(getLocalizedString("payment_guard_scan_tips"));

        stoppedByUser = false;
        scanInProgress = false;

        // The slide uses offsets relative to the panel's own height, so it waits until
        // contentLayout has been laid out and has a size.
        ViewAnimations.runAfterLayout(contentLayout, new Runnable() {
            @Override
            public void run() {
                slideInAndScan();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onViewClick(View v) {
        // Disabled at once, so a second tap cannot start another slide-out during the 500 ms
        // animation.
        actionButton.setEnabled(false);
        stopScan();
    }

    public void stopScan() {
        // Only a stop during the scan counts as stopped by the user. A tap on ok after the scan
        // has finished leaves stoppedByUser false.
        if (scanInProgress) {
            stoppedByUser = true;
            scanInProgress = false;
        }
        // scanTask is still null when stop comes before the slide-in has finished.
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        // The panel slides out whether or not a scan was running, so this is also the close path
        // after ok.
        slideOutAndHide();
    }

    private void slideOutAndHide(){
        // X stays put while Y moves from 0 to one full panel height, taking the panel downward off
        // its place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation does not fill after, so the panel is cleared and set GONE here
                // rather than left to jump back to its start position.
                contentLayout.clearAnimation();
                contentLayout.setVisibility(View.GONE);
                // The fragment is hidden, not removed. The listener is called only after this
                // transaction has been committed.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.hide(PaymentGuardScanFragment.this);
                ft.commitAllowingStateLoss();
                if (listener != null) {
                    listener.onScanFinished();
                }
            }
        });
        contentLayout.startAnimation(animation);
    }

    private void slideInAndScan() {
        // This mirrors the slide-out: Y goes from one panel height below up to the panel's place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startScan();
            }
        });
        contentLayout.startAnimation(animation);
        // Marked in progress at the start of the slide-in, before startScan creates the worker, so
        // a stop during the slide still counts as stopped by the user.
        scanInProgress = true;
    }

    private void startScan() {
        scanTask = new AsyncWorker<Void, PaymentRiskRepository.RiskItem, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The listener is called for each scanned item, and publishProgress hands each one
                // to the UI thread; totalRiskNum is not used.
                PaymentRiskRepository.scanRisks(new PaymentRiskRepository.RiskListener() {
                    @Override
                    public void onRiskScanned(PaymentRiskRepository.RiskItem item, int totalRiskNum) {
                        publishProgress(item);
                    }
                });
                return null;
            }

            @Override
            protected void onProgressUpdate(PaymentRiskRepository.RiskItem[] riskItems) {
                // Runs on the UI thread; each publishProgress call above carries exactly one item,
                // so values[0] is that item.
                updateScanItem(riskItems);
            }

            protected void updateScanItem(PaymentRiskRepository.RiskItem ... values) {
                // Progress can arrive after the view is gone, and such updates are dropped.
                if (isUnavailable()) {
                    return;
                }
                PaymentRiskRepository.RiskItem item = values[0];
                // Rows are matched by type. The first row with the same type takes the new state,
                // and the whole list is then redrawn.
                for (PaymentRiskRepository.RiskItem riskItem : adapter.getItems()) {
                    if (riskItem.type == item.type) {
                        riskItem.update(item);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The flag is cleared before the availability check, so it is correct even when
                // the view is gone.
                scanInProgress = false;
                if (!stoppedByUser) {
                    // A stop tapped during the scan keeps this scan from being recorded as done.
                    PaymentGuardSettings.getInstance().setScanned(true);
                }
                if (isUnavailable()) {
                    return;
                }
                actionButton.setText(getLocalizedString("ok"));
            }
        };
        scanTask.execute();
    }

    static class ScanItemViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView statusView;
        ProgressBar progressBar;

        public ScanItemViewHolder(View convertView, ScanItemAdapter adapter) {
            super(convertView, adapter);
            iconView = findView(convertView, R.id.icon);
            nameView = findView(convertView, R.id.name);
            statusView = findView(convertView, R.id.status);
            progressBar = findView(convertView, R.id.progress);
        }
    }

    /**
     * Inner class, so it can reach the fragment's adapter field and helpers.
     */
    class ScanItemAdapter extends BaseRecyclerAdapter {
        public ScanItemAdapter(Context context, List<PaymentRiskRepository.RiskItem> items) {
            super(context, items);
        }

        @Override
        public ScanItemViewHolder createItemViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            View itemView = inflater.inflate(R.layout.pap_scan_item_layout, parent, false);
            // Passes the fragment's adapter field. onViewCreated assigns that field before
            // setAdapter, so it already holds this instance when rows are created.
            return new ScanItemViewHolder(itemView, adapter);
        }

        @Override
        public void onBindItem(BaseViewHolder holder, int position, Object item) {
            // Casts the untyped base callback's arguments to the typed overload below, so every
            // item must be a RiskItem.
            onBindItem((ScanItemViewHolder) holder, position, (PaymentRiskRepository.RiskItem) item);
        }

        public void onBindItem(ScanItemViewHolder holder, int position, PaymentRiskRepository.RiskItem item) {
            holder.nameView.setText(item.name);
            // Type codes 1 to 4 pick the icon. Any other type sets no icon, so a recycled row
            // keeps the icon it last showed.
            switch (item.type) {
                case 1:
                    holder.iconView.setImageResource(R.mipmap.payment_guard_scan_fakewifi);
                    break;
                case 2:
                    holder.iconView.setImageResource(R.mipmap.payment_guard_scan_copycat);
                    break;
                case 3:
                    holder.iconView.setImageResource(R.mipmap.payment_guard_scan_key);
                    break;
                case 4:
                    holder.iconView.setImageResource(R.mipmap.payment_guard_scan_phishing);
                    break;
                default:
                    break;
            }

            // Status 0 shows neither indicator, 1 shows the spinner, 2 the safe mark, and any
            // other value the warning mark.
            switch (item.status) {
                case 0:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.statusView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusView.setImageResource(R.mipmap.safe);
                    break;
                default:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusView.setImageResource(R.mipmap.pap_status_warning);
                    break;
            }
        }
    }

    /**
     * Called once the slide-out has finished and the fragment has been hidden.
     */
    public interface ScanFinishListener {
        void onScanFinished();
    }
}
