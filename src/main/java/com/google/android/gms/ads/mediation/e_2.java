/*
 * Extends a_2 with only a constructor, which passes the context, text, both bundles, flag,
 * location, both numbers and the two further strings to the superclass constructor in the same
 * order.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

import w3.vo;

@ParametersAreNonnullByDefault
public class e_2 extends a_2 {
    public e_2(Context context, String text, Bundle bundle, Bundle otherBundle, boolean flag, Location location, int number, int otherNumber, String secondText, String thirdText, vo extra) {
        super(context, text, bundle, otherBundle, flag, location, number, otherNumber, secondText, thirdText);
    }
}
