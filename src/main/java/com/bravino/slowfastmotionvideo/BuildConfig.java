package com.bravino.slowfastmotionvideo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
