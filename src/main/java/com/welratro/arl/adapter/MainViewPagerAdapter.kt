package com.welratro.arl.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainViewPagerAdapter protected constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Must be assigned before getCount or getItem runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragments:ArrayList<Fragment>

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
