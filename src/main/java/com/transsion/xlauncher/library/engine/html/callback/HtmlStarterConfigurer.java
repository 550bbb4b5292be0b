/*
 * Lets callers configure an HtmlStarter; loadUrl also exposes it to page scripts.
 */
package com.transsion.xlauncher.library.engine.html.callback;

import com.transsion.xlauncher.library.engine.html.HtmlStarter;

public interface HtmlStarterConfigurer {

    void configure(HtmlStarter htmlStarter);
}
