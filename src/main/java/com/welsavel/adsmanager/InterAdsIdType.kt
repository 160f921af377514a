package com.welsavel.adsmanager

/** Which interstitial slot a load asks for. */
enum class InterAdsIdType { INTER_MP, INTER_AM, SPLASH_INTER_MP }
