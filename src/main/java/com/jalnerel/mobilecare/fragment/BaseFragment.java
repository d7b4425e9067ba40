/*
 * Base for fragments, adding shared helpers to the support Fragment. onCreate caches the
 * activity's fragment and loader managers, and the transaction helpers use them. Views registered
 * through setOnClickListener route their clicks to viewOnClick, and SystemMessage events go to
 * messageOnRecv; both are empty hooks for subclasses to override. It also offers toast and dialog
 * helpers, a transition animation on every activity start, and a way to run work on a new thread.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;

public class BaseFragment extends Fragment{

    protected FragmentManager mFragmentManager;

    protected LoaderManager mLoaderManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The managers belong to the host activity rather than this fragment's child manager, so
        // transactions act on the activity's containers; an attached activity is required here.
        mFragmentManager = getActivity().getSupportFragmentManager();
        mLoaderManager = getActivity().getSupportLoaderManager();
    }

    protected void addFragment(int parentLayoutId,Fragment fragment){
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, in which case the change may not be restored.
        mFragmentManager.beginTransaction().add(parentLayoutId,fragment)
                .commitAllowingStateLoss();
    }

    protected void replaceAllFragment(View rootView,int parentLayoutId,Fragment fragment){
        // Empties the container's views directly, then adds the fragment instead of replacing
        // through the manager.
        ViewGroup viewGroup = rootView.findViewById(parentLayoutId);
        viewGroup.removeAllViews();

        mFragmentManager.beginTransaction().add(parentLayoutId, fragment).commitAllowingStateLoss();
    }

    protected void replaceFragment(int layoutId, Fragment fragment, boolean addToBackStack) {
        // Defaults to no enter animation and push_down on exit.
        replaceFragment(layoutId,fragment,0,R.anim.push_down, addToBackStack);
    }

    protected void replaceFragment(int layoutId, Fragment fragment
            , int enterAnima, int outAnima, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(enterAnima, outAnima);
        fragmentTransaction.replace(layoutId, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected View setOnClickListener(int id){
        // Searches the activity's view tree, so the id must exist there once the activity's
        // content is set.
        View view = getActivity().findViewById(id);
        view.setOnClickListener(viewOnclickListener);
        return view;
    }

    protected View setOnClickListener(View parentView, int id){
        View view = parentView.findViewById(id);
        view.setOnClickListener(viewOnclickListener);
        return view;
    }

    View.OnClickListener viewOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewOnClick(v);
        }
    };
    protected void viewOnClick(View v) {
    }

    protected void registerMessageReceiver(String eventName){
        SystemMessage.getInstance().register(eventName,messageCallback);
    }

    protected void unregisterMessageReceiver(String eventName){
        SystemMessage.getInstance().unRegister(eventName,messageCallback);
    }

    /**
     * A single callback instance serves all events, so unregisterMessageReceiver removes exactly
     * what registerMessageReceiver added.
     */
    protected ISystemMessageCallback messageCallback = new ISystemMessageCallback() {
        @Override
        public void onRecv(Intent intent) {
            messageOnRecv(intent);
        }
    };

    protected void messageOnRecv(Intent intent) {
    }

    public void fragmentExit(){

    }
    /**
     * An Integer is taken as a string resource id and anything else is shown through toString; a
     * null message or a missing or finishing activity shows nothing.
     */
    protected void showTip(Object message) {
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        FreeRockToast mToast = new FreeRockToast(getActivity());


        if(message != null){
            if(message instanceof Integer){
                mToast.setMessage(Integer.valueOf(message.toString()));
            }else{
                mToast.setMessage(message.toString());
            }
            mToast.show();
        }
    }

    protected void showMessageDialog(String title, String message) {
        if (getActivity() == null) {
            return;
        }

        FreeRockDialog mDialog = new FreeRockDialog(getActivity());

        // A null title falls back to the product name, and the OK button gets no listener.
        if (title == null) {
            mDialog.setTitle(R.string.about_product_name);
        } else {
            mDialog.setTitle(title);
        }

        mDialog.setMessage(message);

        mDialog.setPositiveButton(this.getString(R.string.ok), null);

        mDialog.show();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from a fragment uses the push-left transition pair.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Starts a new thread on each call, and nothing ties that thread to the fragment's lifecycle.
     */
    protected void runChildThread(Runnable runnable){
        Thread thread = new Thread(runnable);
        thread.start();
    }


}
