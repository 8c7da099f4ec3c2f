package org.zalrora.avatar3d;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "org.zalrora.app3davatarfeet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Demo3Davatarfeet";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.1.7";
}
