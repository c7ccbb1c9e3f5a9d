/*
 * Abstract base for the app's activities that shares one log tag and leaves onCreate entirely to
 * AppCompatActivity.
 */
package com.zennetec.jysbzip.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected static final String TAG = "MyDays";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }






}
