package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex

/**
 * Базовый класс для Activity в приложении.
 * Оборачивает базовый контекст через ContextHelper.
 */
open class ActivityBase : AppCompatActivity() {

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Сохраняем uiMode переопределения, остальное берём из конфигурации базового контекста
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            // setTo overwrites every field with the base configuration. uiMode is saved first and
            // restored afterwards so the requested night mode survives.
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Оборачиваем полученный контекст через ContextHelper
     */
    override fun attachBaseContext(newBase: Context?) {
        // When utilHelper is null, the safe call passes null to super.attachBaseContext.
        super.attachBaseContext(ApplicationClass_AppDelegatex.utilHelper?.wrap(newBase))
    }


}
