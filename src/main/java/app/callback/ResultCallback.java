/*
 * Callback interface that hands a BreadcrumbHandler to its implementer once available.
 */
package app.callback;

import crash.BreadcrumbHandler;

public interface ResultCallback {
   void onResult(BreadcrumbHandler handler);
}
