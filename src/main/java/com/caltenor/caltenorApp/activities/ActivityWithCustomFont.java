package com.caltenor.caltenorApp.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Wraps the base context with Calligraphy, so every view inflated by the activity gets the default
 * font that ApplicationCaltenor sets.
 */
public class ActivityWithCustomFont extends AppCompatActivity {

    /**
     * Calligraphy has to wrap the context before the activity inflates any view, so the wrapping
     * is done here, when the base context is attached.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
