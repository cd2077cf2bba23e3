/*
 * Holds the SDK version string in a public, mutable static field.
 */
package com.zaltedor.opensdk;

public class Version {
	
	public static String SDK_VERSION="v1.0.8";
}
