package com.mz.common.network.data;

/** One interstitial ad. */
public class DataMutiInterAD extends DataAD {
}
