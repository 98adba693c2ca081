/*
 * Application subclass carrying one public mutable string field, recent_token.
 */
package com.pritara;

import android.app.Application;

public class GlobalVars extends Application {

    public String recent_token = "";
}
