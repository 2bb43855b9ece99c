// Stand-in for the share SDK (a ShareProvider): not in this build; it logs and keeps that it was
// initialised.
package com.common.route.stub;

import android.util.Log;

import com.common.route.share.ShareProvider;

public class ShareProviderStub implements ShareProvider {
    public boolean initialised;

    @Override
    public void init() {
        initialised = true;
        Log.d("ShareProviderStub", "init: no share service");
    }
}
