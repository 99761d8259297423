/*
 * Reuses the support library FileProvider unchanged under this package's own class name.
 */
package com.mivorio.dev746057.app1061770;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
