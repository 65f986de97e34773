package com.zennomex.hrms.base;

/**
 * Base of screens that host fragments; the swipe-back activity already is a FragmentActivity and
 * carries setStatusBar, so this adds nothing of its own.
 */
public class BaseFragmentActivity extends BaseSwipeActivity {
}
