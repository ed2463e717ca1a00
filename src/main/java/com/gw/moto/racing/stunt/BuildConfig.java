package com.gw.moto.racing.stunt;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
