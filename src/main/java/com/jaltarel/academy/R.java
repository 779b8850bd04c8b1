package com.jaltarel.academy;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}
    public static int logo_light = 2130968583, logo_dark = 2130968582;
  }

  public static final class font {
    private font() {}
    public static int cairo_regular = 2131034113, cairo_bold = 2131034112;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 2131296256, ic_launcher_round = 2131296257;
  }

  public static final class string {
    private string() {}
    public static int app_name = 2131361795;
  }

  public static final class style {
    private style() {}
    public static int Theme_JaltarelAcademy = 2131427337;
  }
}
