/*
 * Fragment base that inflates the subclass's layout, creates a loading dialog and then calls
 * initView. As a result, subclasses can look up views and show loading from inside initView.
 */
package com.teltetra.cloud.lib.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetra.cloud.lib.widget.LoadingDialog;

/**
 * @desc: Fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root.
        rootView = inflater.inflate(getLayoutId(), null, false);
        loadingDialog = new LoadingDialog(getContext());
        initView(savedInstanceState);
        return rootView;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        if (rootView == null) {
            // Returns null before onCreateView has inflated the root view.
            return null;
        }
        return rootView.findViewById(id);
    }

    public void showLoading() {
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);


}
