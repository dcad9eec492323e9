package com.motan.client.activity;

import android.app.Activity;

/** Declared so that the screens that open it compile; its issue fills it. */
public class PostMsgActivity extends Activity {
}
