package com.mz.common.network.data;

/** One banner ad. */
public class DataBannerAD extends DataAD {
}
