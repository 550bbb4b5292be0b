package com.caverock.androidsvg;

/**
 * Options that control how an SVG document is rendered.
 */
public class f_2 {
   b.r a = null;              // CSS rules parsed by a(String)
   PreserveAspectRatio b_3 = null;
   String c = null;
   SVG.b d = null;
   String e = null;
   SVG.b f = null;            // Set by h(float, float, float, float)

   /**
    * Constructor
    */
   public f_2()
   {
   }

   /**
    * Copy constructor. Field c is not copied.
    */
   public f_2(f_2 f_)
   {
      // A null source leaves every field at its default of null.
      if (f_ == null)
         return;

      this.a = f_.a;
      this.b_3 = f_.b_3;
      this.d = f_.d;
      this.e = f_.e;
      this.f = f_.f;
   }


   /**
    * Parses the given CSS rules and stores them.
    *
    * @param s one or more CSS rules.
    * @return the same object.  Allows calls to this method to be chained.
    */
   public f_2 a(String s)
   {
      // Each call replaces any earlier rules instead of merging with them.
      this.a = new b(b.u.RenderOptions).d(s);
      return this;
   }


   public boolean b()
   {
      b.r a = this.a;
      // True only when rules were parsed and a.f() reports more than zero.
      return a != null && a.f() > 0;
   }


   public boolean c()
   {
      return b_3 != null;
   }


   public boolean d()
   {
      return c != null;
   }


   public boolean e()
   {
      return e != null;
   }


   public boolean f()
   {
      return d != null;
   }


   public boolean g()
   {
      return f != null;
   }


   /**
    * Sets the box stored in field f.
    *
    * @param f left edge.
    * @param f1 top edge.
    * @param f2 width.
    * @param f3 height.
    * @return the same object.  Allows calls to this method to be chained.
    */
   public f_2 h(float f, float f1, float f2, float f3)
   {
      // Each call replaces any earlier box.
      this.f = new SVG.b(f, f1, f2, f3);
      return this;
   }
}
