/*
 * Shows the device's launchable apps in a grid and starts the one the user taps. Each time the
 * fragment resumes it asks AppLauncherHelper for two groups of apps and merges them into one list.
 * It then attaches a fresh four-column grid adapter to that list. A tap looks up the package at
 * the tapped position and launches it.
 */
package com.welratro.arl.ui.fragment

import android.content.pm.ApplicationInfo
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratro.arl.R
import com.welratro.arl.adapter.AppListAdapter
import com.welratro.arl.AppLauncherHelper
import com.welratro.arl.util.Logger
import com.elrerel.app.base.BaseFragment
import com.elrerel.app.base.BasePresenter

class AppFragment : BaseFragment<AppFragment, BasePresenter<AppFragment>>() {
    override fun createPresenter(): BasePresenter<AppFragment> {
        return BasePresenter()
    }

    override fun onResume() {
        super.onResume()
        Logger.d("AppFragment", "onresume")
        // Reloading on every resume rebuilds the list, so apps installed or removed while the
        // fragment was hidden show up on return.
        loadAppList()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_app_list
    }

    private fun loadAppList() {
        Log.e("------1",AppLauncherHelper.instance.hashCode().toString())
        Log.e("------2",AppLauncherHelper.instance.hashCode().toString())

        val apps_android= AppLauncherHelper.instance.getAndroidLauncherApps(context)
        val personalApps_user = AppLauncherHelper.instance.getUserLauncherApps(context)
        // The Android group is added before the user group, so grid positions follow that order.
        val allPackage = arrayListOf<ApplicationInfo>()
        allPackage.addAll(apps_android)
        allPackage.addAll(personalApps_user)
        val appListView = requireView().findViewById<RecyclerView>(R.id.appList)
        // With four columns, ten apps fill two full rows and two cells of a third row.
        appListView.layoutManager = GridLayoutManager(context, 4)
          val adapter = AppListAdapter(context, allPackage, R.layout.layout_item_main_tab)
        appListView.adapter = adapter
        // Launch the tapped app
        adapter.setOnItemClick { _, _, pos ->
            val packageName: String = allPackage[pos].packageName
           // The package name comes from the same list given to the adapter, so a tap at position
           // 2 launches the third collected app.
           AppLauncherHelper.instance.launchApp(getHostContext()!!, packageName)
        }
    }



}
