package com.welsavel.adsmanager

/** Which native ad slot a load asks for. */
enum class NativeAdsIdType { MM_NATIVE_MP, SPLASH_NATIVE_MP }
