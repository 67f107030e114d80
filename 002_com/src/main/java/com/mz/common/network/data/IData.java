/*
 * Implemented by DataNTCommon, whose subclasses extend clear with their own values.
 */
package com.mz.common.network.data;

/**
 * A parsed response. clear empties its values so the object can be filled again.
 */
public interface IData {
	void clear();
}
