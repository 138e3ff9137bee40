package com.cymetro.wankasportwristlet.wankahessian;

/**
 * Record service of the server, called over Hessian (see HessianUtil.recordServiceURL).
 */
public interface RService {

	/**
	 * Stores a batch of the band's records for a user. type: 0 sport, 1 sleep, 2 GPS sections;
	 * jsonArray: the rows as a JSON array. Returns a plain code ("500" server error, "0" no
	 * network, "101" time error, "2" no user) or JSON with result, dateTime and uploadId.
	 */
	String addLoadData(int type, String jsonArray, String key, String username);
}
