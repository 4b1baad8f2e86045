/*
 * Parses a logistic reply, building its data record through MLogistic's JsonMode constructor and
 * rethrowing any failure unchecked.
 */
package com.privarex.freedeliver.api.mode;

import com.garvobex.utils.net.JsonMode;

/**
 * The logistic answer of one order: its record in data.
 */
public class RespLogistic extends FreeBaseResponse<MLogistic> {
	private static final long serialVersionUID = 1L;

	@Override
	protected MLogistic getT(JsonMode json) {
		try {
			return new MLogistic(json);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
