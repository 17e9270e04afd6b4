package com.misavan.sdk.web;

import com.misavan.sdk.web2.BaseWebFragment;

/** The web page fragment under its older name: the same X5 page with pull-to-refresh. */
public abstract class BaseWebActivity extends BaseWebFragment {
}
