package melrano.film.movie.actress;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "melrano.film.movie.actress";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "3.1";
  public static final String APP_API = "YUhSMGNITTZMeTkzZDNjdWJtOTNjblZ1Ym1sdVp5NWpiMjA9";
  public static final String APP_VIDEO_API1 = "YUhSMGNITTZMeTkzZDNjdVoyOXZaMnhsWVhCcGN5NWpiMjB2ZVc5MWRIVmlaUzkyTXk5elpXRnlZMmcvY0dGeWREMXpibWx3Y0dWMEptdGxlVDFCU1hwaFUzbERaMUk0Y2xCdU0yY3RUR2xqZFRRMlVYQmpWVVF0U3pOR1IwaFhWR2sxUVdzbWRIbHdaVDEyYVdSbGJ5WnhQUT09";
  public static final String APP_VIDEO_API2 = "YUhSMGNITTZMeTkzZDNjdVoyOXZaMnhsWVhCcGN5NWpiMjB2ZVc5MWRIVmlaUzkyTXk5elpXRnlZMmcvY0dGeWREMXpibWx3Y0dWMEptdGxlVDFCU1hwaFUzbEVTWGhQT1hCNGVHOUJhMlU0Wmxsa2VsWTBWR3RPU2paYVZ6WmpWMFF5VWswbWRIbHdaVDEyYVdSbGJ5WnhQUT09";
  public static final String base_url_services = "YUhSMGNEb3ZMMk52Ykd4bFkzUnBiMjV6TG5SbGMzUTRPUzVqYjIwdmMyVnlkbWxqWlhNdg==";
}
