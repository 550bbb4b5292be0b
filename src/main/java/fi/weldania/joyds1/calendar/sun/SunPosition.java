/*
 * Finds the instants, as day numbers, at which a computed solar longitude in degrees reaches given
 * targets. computeSunTimes brackets each target with a date window and passes it to
 * goldenSectionSearch, which samples sunLongitude over and over. sunLongitude builds a position
 * from two ephemeris states and corrects it with applyAberration, with precession from the
 * 2451545.0 epoch and with the light-time corrector. It then turns the result into an angle. The
 * ephemeris, the corrector and the two body index fields are static and shared by every call.
 */
package fi.weldania.joyds1.calendar.sun;

public final class SunPosition {
   private static int sunIndex = 1;
   private static int planetIndex = 0;
   private static final LightTimeCorrector lightTimeCorrector = new LightTimeCorrector();
   private static final Ephemeris ephemeris = new Ephemeris();

   // 173.14463348 is the speed of light in astronomical units per day
   private static final void applyAberration(double[] sunPos_Earth, double[] v, double jd_tt, double[] sunPos_Observer) {
      // The code reads jd_tt as a light time in days and jd_lt as a distance in AU. If jd_tt is 0,
      // the distance is the length of sunPos_Earth and the light time is derived from it;
      // otherwise the distance is derived from the light time. sunLongitude passes the distance
      // divided by c, so the two agree.
      double jd_lt;
      if (jd_tt == 0.0D) {
         jd_lt = Math.sqrt(Math.pow(sunPos_Earth[0], 2.0D) + Math.pow(sunPos_Earth[1], 2.0D) + Math.pow(sunPos_Earth[2], 2.0D));
         jd_tt = jd_lt / 173.14463348D;
      } else {
         jd_lt = jd_tt * 173.14463348D;
      }

      // v must be in AU per day for beta to be the speed as a fraction of c. costh is the cosine
      // of the angle between position and velocity, so a zero-length position or velocity makes it
      // NaN.
      double speedp = Math.sqrt(Math.pow(v[0], 2.0D) + Math.pow(v[1], 2.0D) + Math.pow(v[2], 2.0D));
      double beta = speedp / 173.14463348D;
      double costh = (sunPos_Earth[0] * v[0] + sunPos_Earth[1] * v[1] + sunPos_Earth[2] * v[2]) / (jd_lt * speedp);
      // gamma here is sqrt(1 - beta^2), the reciprocal of the usual Lorentz factor. The result
      // goes into sunPos_Observer, which needs at least 3 elements.
      double gamma = Math.sqrt(1.0D - Math.pow(beta, 2.0D));
      double beta_costh = beta * costh;
      double coeff1 = (beta_costh / (gamma + 1.0D) + 1.0D) * jd_tt;
      double coeff2 = beta_costh + 1.0D;

      for(int i = 0; i < 3; ++i) {
         sunPos_Observer[i] = (sunPos_Earth[i] * gamma + v[i] * coeff1) / coeff2;
      }

   }

   /**
    * Fills sunTimes[0..23], so the array needs at least 24 slots. It returns the time found
    * between 18 and 25 December of the previous year for target 0, and dtSum is added to every
    * result.
    */
   public static final double computeSunTimes(int year, double[] sunTimes) {
      // offset in days added to every computed time, smaller before 1928
      double dtSum = year < 1928 ? 0.32337962962962963D : 0.3333333333333333D;
      double winterLongitude = goldenSectionSearch((int)CalendarUtils.julianDay(year - 1, 12, 18, (double)12.0F), (int)CalendarUtils.julianDay(year - 1, 12, 25, (double)12.0F), 0.0D);
      int day;
      int month;

      // Index i searches days start to start+9 of month i/2+1, starting on day 1 or 15, for
      // longitude 15*(i+1). For example, i=5 gives month 3, days 15 to 24 and a target of 90.
      for(day = 0; day < 24; ++day) {
         month = day / 2 + 1;
         int start = day % 2 * 14 + 1;
         int end = start + 9;
         int day_a = (int)CalendarUtils.julianDay(year, month, start, (double)12.0F);
         int day_b = (int)CalendarUtils.julianDay(year, month, end, (double)12.0F);
         sunTimes[day] = goldenSectionSearch(day_a, day_b, (double)(15 * (day + 1))) + dtSum;
      }

      return winterLongitude + dtSum;
   }

   /**
    * sunLongitude divides the result by 86400, so the value acts as seconds. Since both sines are
    * at most 1, its size never exceeds 0.001658 + 0.00002073.
    */
   private static double equationOfCenter(double jd) {
      double d = jd - (double)2451545.0F;
      // Each angle is linear in days since 2451545.0, in degrees. It is turned into arcseconds,
      // reduced modulo 1296000 (a full turn) and divided by the arcseconds per radian to give
      // radians.
      double g = AngleUtils.mod((357.51716D + 0.985599987D * d) * 3600.0D, 1296000.0D) / 206264.80624709636D;
      double q = AngleUtils.mod((280.46435D + 0.9856091D * d) * 3600.0D, 1296000.0D) / 206264.80624709636D;
      double ew = AngleUtils.mod((34.40438D + 0.083086762D * d) * 3600.0D, 1296000.0D) / 206264.80624709636D;
      double eps = Math.sin(g + 0.01671022D * Math.sin(g) + 0.00013961572622420002D * Math.sin((double)2.0F * g));
      return 0.001658D * eps + 2.073E-5D * Math.sin(q - ew);
   }

   /**
    * Minimises |sunLongitude(x) - lt| over [a, b], which assumes a single minimum in the bracket.
    * c and d sit at the golden-ratio points, and one of them is reused each round, so each round
    * costs one new sunLongitude call.
    */
   private static final double goldenSectionSearch(double a, double b, double lt) {
      double goldenRatio = (Math.sqrt((double)5.0F) - (double)1.0F) / (double)2.0F;
      double fa = Math.abs(sunLongitude(a) - lt);
      double fb = Math.abs(sunLongitude(b) - lt);
      double step = (b - a) * goldenRatio;
      double c = b - step;
      double d = a + step;
      double fc = Math.abs(sunLongitude(c) - lt);
      double fd = Math.abs(sunLongitude(d) - lt);

      // narrow the bracket until it is shorter than half a minute
      while(b - a > 0.00034722222222222224D) {
         // The search keeps [a, d] when c or a has the smallest error and keeps [c, b] otherwise.
         // Either way the width shrinks by 0.618, so a 9-day window needs 22 rounds to fall under
         // the tolerance.
         if (fc < fd && fc < fa && fc < fb || fa < fd && fa < fc && fa < fb) {
            double e = d - (d - a) * goldenRatio;
            double fe = Math.abs(sunLongitude(e) - lt);
            double oldFc = fc;
            fc = fe;
            fb = fd;
            fd = oldFc;
            b = d;
            d = c;
            c = e;
         } else {
            double e = (b - c) * goldenRatio + c;
            double fe = Math.abs(sunLongitude(e) - lt);
            fa = fc;
            fc = fd;
            fd = fe;
            a = c;
            c = d;
            d = e;
         }
      }

      return (a + b) / 2.0D;
   }

   /**
    * Returns degrees in [0, 360). atan2 gives (-180, 180], the quarter turn moves this to (-90,
    * 270], and the negative values are then wrapped.
    */
   private static final double sunLongitude(double jd) {
      double[] sunPos_Observer = new double[3];
      double[] sunPos_Earth = new double[3];
      double[] planetPos_SSB = new double[3];
      double[] planetVel_SSB = new double[3];
      double[] earthPos_SSB = new double[3];
      double[] earthVel_SSB = new double[3];
      // Both ephemeris calls and everything after them use this shifted time, not jd.
      double time = jd + equationOfCenter(jd) / (double)86400.0F;
      ephemeris.computeState(time, 3, sunIndex, earthPos_SSB, earthVel_SSB);
      ephemeris.computeState(time, 3, planetIndex, planetPos_SSB, planetVel_SSB);
      // The first state's position is negated to give sunPos_Earth, while the velocity used for
      // aberration comes from the second state.
      sunPos_Earth[0] = -earthPos_SSB[0];
      sunPos_Earth[1] = -earthPos_SSB[1];
      sunPos_Earth[2] = -earthPos_SSB[2];
      applyAberration(sunPos_Earth, planetVel_SSB, Math.sqrt(sunPos_Earth[0] * sunPos_Earth[0] + sunPos_Earth[1] * sunPos_Earth[1] + sunPos_Earth[2] * sunPos_Earth[2]) / 173.14463348D, sunPos_Observer);
      // sunPos_Earth is reused as the output buffer for precession. It then goes to the corrector
      // together with sunPos_Observer, from which the angle is read.
      CalendarUtils.precess((double)2451545.0F, sunPos_Observer, time, sunPos_Earth);
      lightTimeCorrector.apply(time, 0, sunPos_Earth, sunPos_Observer);
      // The first atan2 argument is the y-z length with the sign of y, and y = 0 counts as
      // negative. For example, (0, 1, 0) gives 90, and adding 90 gives 180.
      double lon = Math.atan2(Math.sqrt(sunPos_Observer[1] * sunPos_Observer[1] + sunPos_Observer[2] * sunPos_Observer[2]) * ((double)sunPos_Observer[1] > (double)0.0F ? (double)1.0F : (double)-1.0F), sunPos_Observer[0]);
      lon += (Math.PI / 2D);
      if (lon < 0.0D) {
         lon += (Math.PI * 2D);
      }

      return lon * (180.0D / Math.PI);
   }
}
