package com.mz.common.network.data;

/** One ending ad. */
public class DataEndAD extends DataAD {
}
