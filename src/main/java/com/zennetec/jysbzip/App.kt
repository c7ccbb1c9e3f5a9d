/*
 * Stores the Application in a static field once onCreate runs; reading it earlier throws.
 */
package com.zennetec.jysbzip

import android.app.Application

class App : Application() {

    companion object {
        lateinit var sInstance: App
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
    }
}
