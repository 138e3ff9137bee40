/*
 * Builds the Hessian client proxies for the user and record services and hands them out as lazily
 * created singletons. Both URLs are fixed once, when the class loads, from Constants' host, port
 * and service directory.
 */
package com.cymetro.wankasportwristlet.wankahessian;

import android.util.Log;

import com.caucho.hessian.client.HessianProxyFactory;
import com.cymetro.wankasportwristlet.Constants;

import java.net.MalformedURLException;

public class HessianUtil {

	private static UService uservice;
	private static RService rservice;

	public static final String userServiceURL = "https://" + Constants.getHost() + ":" + Constants.getHessianPort()
			+ "/" + Constants.getSportsServiceDir() + "/spsservice/uservice";
	public static final String recordServiceURL = "https://" + Constants.getHost() + ":" + Constants.getHessianPort()
			+ "/" + Constants.getSportsServiceDir() + "/spsservice/rservice";

	private static HessianProxyFactory factory = new HessianProxyFactory();

	private static HessianUtil instance = new HessianUtil();

	public static HessianUtil getInstance() {
		return instance;
	}

	/**
	 * synchronized ensures only one proxy is ever created. If creation throws, the field stays
	 * null, null is returned, and the next call tries again. getRService works the same way.
	 */
	public synchronized static UService getUService() {
		if (uservice == null) {
			try {
				uservice = (UService) factory.create(UService.class, userServiceURL, UService.class.getClassLoader());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d("dev1", "url_dev1 = "+userServiceURL);
		return uservice;
	}

	public synchronized static RService getRService() {

		if (rservice == null) {
			try {
				rservice = (RService) factory.create(RService.class, recordServiceURL, RService.class.getClassLoader());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		Log.d("dev1", "url_dev1 = "+recordServiceURL);
		return rservice;
	}

}
