// Stand-in for a renamed measurement-library class; ProxyAddressAdapter only takes it as a constructor argument.
package com.google.android.gms.internal.measurement;

public class l4_2 {
}
