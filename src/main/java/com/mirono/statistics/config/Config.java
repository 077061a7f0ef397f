/*
 * Holds the report version added to statistics URLs, and two timeouts of 20*1000.
 */
package com.mirono.statistics.config;

public class Config {
	/**
	 * 版本
	 */
	public static final String version = "2.1";//版本号
	public static final Integer connectTimeout=20*1000;
	public static final Integer readTimeout=20*1000;
}
