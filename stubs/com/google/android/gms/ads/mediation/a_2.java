// Stand-in for a library type (Google Mobile Ads is not served); only the type and its constructor are needed.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

public class a_2 {

    public a_2(Context context, String text, Bundle bundle, Bundle otherBundle, boolean flag, Location location, int number, int otherNumber, String secondText, String thirdText) {
    }
}
