package prefs.data.store.premium

import android.content.Context
import android.content.SharedPreferences

/**
 * The one store of the premium state (`is_premium`) and the app's other first-launch flags.
 */
class PremiumPrefs private constructor(private val prefs: SharedPreferences) {

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val PREFS_NAME = "premium_prefs"

        @JvmStatic
        fun getInstance(context: Context): PremiumPrefs = PremiumPrefs(
            context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        )
    }
}
