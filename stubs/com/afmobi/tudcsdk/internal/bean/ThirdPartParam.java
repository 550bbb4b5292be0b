/*
 * Stand-in for the TUDC sign-in SDK (stubs/com/afmobi/tudcsdk), which no registry serves: what a
 * third-party (Google) sign-in hands to the registration page. Its caller reads the e-mail only.
 */
package com.afmobi.tudcsdk.internal.bean;

import java.io.Serializable;

public class ThirdPartParam implements Serializable {
    public String gmail;
}
