/* Stand-in for the Google Mobile Ads SDK (an ad service no registry serves here): only the members this project calls. */
package com.google.android.gms.ads.mediation;

import java.util.Date;

public interface MediationAdRequest {

    boolean isTesting();

    Date getBirthday();

    int getGender();
}
