package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * The app's default preferences with ints and Gson-stored lists. Both versions' screens use this one
 * class (the nearby-places screen included).
 */
class TinyDB(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getInt(key: String): Int = preferences.getInt(key, 0)

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    /** The list stored under key, each element read as [type]; empty when nothing is stored. */
    fun getListObject(key: String, type: Class<*>): ArrayList<Any> {
        val json = preferences.getString(key, null) ?: return ArrayList()
        return JsonParser.parseString(json).asJsonArray.mapTo(ArrayList()) { gson.fromJson(it, type) }
    }

    fun putListObject(key: String, list: ArrayList<Any>) {
        preferences.edit().putString(key, gson.toJson(list)).apply()
    }

    fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): TinyDB = TinyDB(context.applicationContext)
    }
}
