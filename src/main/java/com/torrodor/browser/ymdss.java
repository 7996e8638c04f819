package com.torrodor.browser;

/**
 * The second cipher layer: the same cipher as ymds, used with its own key.
 */
public class ymdss extends ymds {
	public ymdss(String strKey) {
		super(strKey);
	}
}
