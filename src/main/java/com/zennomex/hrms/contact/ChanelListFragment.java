package com.zennomex.hrms.contact;

import android.support.v4.app.Fragment;

import com.zennomex.hrms.fragment.GetatableSubScriptionFragment;
import com.zennomex.hrms.fragment.MySubscriptionFragment;

/**
 * The two channel lists of the subscription screen, by tab position: 0 is the subscribed
 * channels, 1 the channels that can be subscribed. Both lists live in the fragment package.
 */
public final class ChanelListFragment {

    private ChanelListFragment() {
    }

    public static Fragment newInstance(int position) {
        return position == 0 ? new MySubscriptionFragment() : new GetatableSubScriptionFragment();
    }
}
