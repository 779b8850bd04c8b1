package com.jaltarel.academy;

public final class BuildConfig {
  public static final String FLAVOR = "parent";
  public static final String ROLE = "PARENT";
  public static final String ROLE_LABEL = "ولي أمر";
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "3.0.0";
  public static final int VERSION_CODE = 301;
  public static final String API_BASE_URL = "https://backend.example";
  public static final String APPLICATION_ID = "com.jaltarel.academic.parent";
  public static final String BUILD_TYPE = "release";
}
