/*
 * Holds six row widgets, two TextViews and four Switches, which
 * PeopleSetAdapter$ViewHolder_ViewBinding assigns from an inflated layout by view id and sets back
 * to null on unbind.
 */
package com.welratro.arl.ui.view.adapter;

import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.welratro.arl.R;

class PeopleSetAdapter$ViewHolder {
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvAudio)
    Switch tvAudio;
    @BindView(R.id.tvVideo)
    Switch tvVideo;
    @BindView(R.id.tvIm)
    Switch tvIm;
    @BindView(R.id.tvHandUp)
    TextView tvHandUp;
    @BindView(R.id.tvHand)
    Switch tvHand;
}
