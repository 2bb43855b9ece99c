package com.common.common.act.v2;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the welcome screens.
 */
public class BaseAdaptAct extends AppCompatActivity {

    public Activity getAct() {
        return this;
    }
}
