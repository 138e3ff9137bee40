package com.cymetro.wankasportwristlet.wankahessian;

/**
 * User service of the server, called over Hessian (see HessianUtil.userServiceURL).
 */
public interface UService {

	/**
	 * Stores the JSON of one user setting (setId) under the given update id and returns the
	 * server's reply.
	 */
	String addUserSetting(String userId, int setId, String json, String updateId);
}
