/*
 * Creates one ApiFeature when the class loads and exposes it both directly and as the only element
 * of an array.
 */
package app.ipc;

import connection.ApiFeature;

public abstract class SharedHolder {
   public static final ApiFeature DEFAULT_INSTANCE;
   public static final ApiFeature[] DEFAULT_INSTANCES;

   static {
      ApiFeature feature = new ApiFeature();
      DEFAULT_INSTANCE = feature;
      DEFAULT_INSTANCES = new ApiFeature[]{feature};
   }
}
