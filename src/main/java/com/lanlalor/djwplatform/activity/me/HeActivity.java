/*
 * Declares an activity that adds nothing to BaseActivity: creation only calls the superclass and
 * sets no layout.
 */
package com.lanlalor.djwplatform.activity.me;

import android.os.Bundle;

import com.lanlalor.djwplatform.base.BaseActivity;

public class HeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
