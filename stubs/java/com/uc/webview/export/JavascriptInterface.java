// Stand-in for the UC WebView core SDK (no public registry): its mark for methods a page may call.
// The stand-in runs on the system WebView, which reads android.webkit.JavascriptInterface.
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
