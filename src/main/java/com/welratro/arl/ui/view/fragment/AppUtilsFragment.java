/*
 * Shows the device's launchable apps in a grid and launches the one tapped. initAppGrid first
 * binds the grid to an empty list, then a worker thread builds the app list and posts screenCode
 * through BaseFragment.postMessage2. The handler delivers that code to onMessage, which hands the
 * new list to the adapter. Clicks read the same apps field, so a grid position indexes the list
 * the adapter was last given.
 */
package com.welratro.arl.ui.view.fragment;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.welratro.arl.R;
import com.welratro.arl.session.RequestCode;
import com.welratro.arl.ui.view.adapter.AppUtilsAdapter;
import com.welratro.arl.ui.view.utils.AppUtil;

import java.util.ArrayList;

public class AppUtilsFragment extends BaseFragment {
    private View rootView;
    private Unbinder unbinder;
    private AppUtilsAdapter adapter;
    /**
     * Starts empty so the adapter and the click handler have a list before the worker thread
     * finishes; the thread replaces this reference rather than filling the list.
     */
    private ArrayList<ApplicationInfo> apps = new ArrayList<>();
    @BindView(R.id.gvAllApp)
    GridView gvAllApp;

    private void initAppGrid() {
        // 由于计算所有应用，非常耗时，因此先展示活动界面，在子线程中跑计算
        adapter = new AppUtilsAdapter(getActivity());
        gvAllApp.setAdapter(adapter);
        adapter.setApps(apps);
        adapter.notifyDataSetChanged();

        // 开启线程、计算所有应用信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 计算所有应用
                apps = AppUtil.getLaunchableApps(getActivity());
                // Posting through the handler moves the adapter refresh off this worker thread and
                // onto the handler's thread.
                postMessage2(RequestCode.screenCode);
            }
        }).start();
    }

    @Override
    public void onMessage(int message, Object... objs) {
        super.onMessage(message, objs);
        // The new list reaches the adapter only here, so the grid stays empty until this message
        // arrives.
        if (message == RequestCode.screenCode) {
            adapter.setApps(apps);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_utils, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Must follow the bind call above, since initAppGrid sets the adapter on gvAllApp.
        initAppGrid();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnItemClick(R.id.gvAllApp)
    void onItemClick(int position) {
        Log.d("openApp", apps.get(position).packageName);
        AppUtil.launchApp(getActivity(), apps.get(position).packageName);
    }
}
