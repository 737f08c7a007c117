package com.gardenor.dasheng.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.dasheng.R;

public abstract class BaseDialogFragment extends DialogFragment {

    protected Context context;
    private OnResultListener listener;
    private static String FLAG_KEY = "flag";
    private String flagKey = FLAG_KEY;
    
    public String getFlagKey(){
    	return flagKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 关键代码style 改为 0
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogfragment_completely_transparent_bg);

        // The application context is kept so it stays valid after the hosting activity is gone.
        context = getActivity().getApplicationContext();
        Bundle b = getArguments();
        if (b != null)
            flagKey = b.getString(FLAG_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so setupViews is called again each time the dialog becomes
        // visible.
        setupViews();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    public void onDialogResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * you must override this method to get your contentView you can do other
     * things as you want in this method i.e.UI or data operations，for data
     * operations remember not to block UI thread so you had better code in a
     * new thread
     * 
     * @return your contentView
     */
    protected abstract View createContentView();

    /**
     * do some setting when your contentView is created, called from onStart()
     */
    protected abstract void setupViews();

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set. Otherwise it passes getFlagKey() along with the
     * bundle.
     */
    protected void notifyListener(Bundle b) {
        if (listener != null)
            listener.onResult(getFlagKey(), b);
    }

    public interface OnResultListener {
        public void onResult(String key, Bundle b);
    }
}
