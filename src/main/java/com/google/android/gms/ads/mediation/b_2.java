/*
 * Declares one method, i, through which an implementer receives an r2.a_2 value.
 */
package com.google.android.gms.ads.mediation;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface b_2<MediationAdT, MediationAdCallbackT> {
    void i(@RecentlyNonNull r2.a_2 value);
}
